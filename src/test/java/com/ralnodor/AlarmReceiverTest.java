/*
 * Checks the note reminder: a note whose alert time is the current minute gets a dialog on the
 * next time tick. The first button clears the alert time, and a later tick shows no new dialog.
 * The second button also clears it, opens DetailNote with the note's title and alert time, and
 * closes the dialog.
 */
package com.ralnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.ralnodor.activity.DetailNote;
import com.ralnodor.activity.Note;
import com.ralnodor.util.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AlarmReceiverTest extends AppTest {

	private static void saveDueNote(String title) {
		Note.NoteEntity note = new Note.NoteEntity();
		note.Title = title;
		note.Content = "内容";
		note.CreateTime = Common.getTime();
		// The first 16 characters of yyyy-MM-dd HH:mm:ss drop the seconds, so the alert falls due
		// on this minute's tick.
		note.AlertTime = Common.getTime().substring(0, 16);
		MyApplication.getNoteDBInstance().insertnote(note);
	}

	private static Dialog tick() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String alertOf(String title) {
		Cursor cur = MyApplication.getNoteDBInstance().getnotelist(title);
		cur.moveToFirst();
		String alert = cur.getString(cur.getColumnIndex("AlertTime"));
		cur.close();
		return alert;
	}

	@Test
	public void dueNoteRemindsOnTheTickCancelAndConfirmClearIt() {
		saveDueNote("提醒一");
		MyDialog dialog = (MyDialog) tick();
		dialog.but1.performClick();
		assertEquals("", alertOf("提醒一"));
		// The same dialog object still being the latest shows that the cleared note did not remind
		// again.
		assertSame(dialog, tick());

		saveDueNote("提醒二");
		dialog = (MyDialog) tick();
		// The alert time is read before the click, because the click empties AlertTime.
		String due = alertOf("提醒二");
		dialog.but2.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailNote.class.getName(), intent.getComponent().getClassName());
		assertEquals("提醒二", intent.getStringExtra("title"));
		assertEquals(due, intent.getStringExtra("time"));
		assertEquals("", alertOf("提醒二"));
		assertTrue(!dialog.isShowing());
	}
}

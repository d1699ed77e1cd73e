/*
 * Covers the note editor Note and the note viewer DetailNote. pickAlert drives the alert button's
 * date and time dialogs. Note requires both title and content, then stores the note with its alert
 * time and finishes. DetailNote shows the passed note, hides the alert label when "time" is empty,
 * and passes title and content to ShareList only when both are filled in.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoteTest extends AppTest {

	/** Picks 2026-12-24 09:30 through the alert button's date and time pickers. */
	static void pickAlert(android.app.Activity activity) {
		click(activity, R.id.ivalert);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 is December.
		date.updateDate(2026, 11, 24);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date listener, which opens the time dialog before getLatestDialog
		// fetches it.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titleAndContentRequiredAlertTimeSaved() {
		Note activity = Robolectric.buildActivity(Note.class).setup().get();
		((EditText) activity.findViewById(R.id.edt1)).setText("开会");
		// With only the title filled in, saving is refused with the incomplete-form toast.
		click(activity, R.id.ivsubmit);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		pickAlert(activity);
		// The label shows the picked time as yyyy-MM-dd HH:mm.
		assertEquals("*将于2026-12-24 09:30提醒您", ((TextView) activity.findViewById(R.id.tvalerttime)).getText().toString());
		((EditText) activity.findViewById(R.id.edt2)).setText("带上合同");
		click(activity, R.id.ivsubmit);
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The saved note is looked up by its title through NoteDB.
		Cursor cur = MyApplication.getNoteDBInstance().getnotelist("开会");
		assertTrue(cur.moveToFirst());
		assertEquals("2026-12-24 09:30", cur.getString(cur.getColumnIndex("AlertTime")));
		assertEquals("带上合同", cur.getString(cur.getColumnIndex("content")));
		cur.close();
	}

	@Test
	public void detailShowsNotePicksAlertAndShares() {
		// An empty "time" extra means no alert is set, so the label starts hidden.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNote.class)
				.putExtra("title", "开会").putExtra("content", "带上合同").putExtra("time", "");
		DetailNote activity = Robolectric.buildActivity(DetailNote.class, intent).setup().get();
		assertEquals("开会", ((EditText) activity.findViewById(R.id.edt1)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tvalerttime).getVisibility());
		pickAlert(activity);
		assertEquals("*将于2026-12-24 09:30提醒您", ((TextView) activity.findViewById(R.id.tvalerttime)).getText().toString());
		click(activity, R.id.ivshare);
		Intent share = nextStarted();
		assertEquals(ShareList.class.getName(), share.getComponent().getClassName());
		assertEquals("开会", share.getStringExtra("title"));
		assertEquals("带上合同", share.getStringExtra("content"));
		((EditText) activity.findViewById(R.id.edt2)).setText("");
		click(activity, R.id.ivshare);
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

		// Reusing the intent with a preset time shows that the label is filled from the extra at
		// startup.
		intent.putExtra("time", "2026-12-20 09:30");
		activity = Robolectric.buildActivity(DetailNote.class, intent).setup().get();
		assertEquals("*将于2026-12-20 09:30提醒您", ((TextView) activity.findViewById(R.id.tvalerttime)).getText().toString());
	}
}

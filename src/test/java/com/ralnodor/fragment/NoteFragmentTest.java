package com.ralnodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.activity.DetailNote;
import com.ralnodor.activity.Note;
import com.ralnodor.activity.NoteList;
import com.ralnodor.adapter.NoteAdapter;
import com.ralnodor.util.HttpPostLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NoteFragmentTest extends AppTest {

	static void saveNote(String title, String content, String alert) {
		Note.NoteEntity note = new Note.NoteEntity();
		note.Title = title;
		note.Content = content;
		note.CreateTime = "2026-12-01 08:00:00";
		note.AlertTime = alert;
		MyApplication.getNoteDBInstance().insertnote(note);
	}

	/** 13900000001 shares a note with the contact id 202 (13900000002) through the app's client. */
	void shareWith202(String title) throws Exception {
		login("13900000001", "123456");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Title", title);
		map.put("Content", "共享内容");
		map.put("ShareIds", new JSONArray().put("202"));
		new HttpPostLog().donPost("Note", map);
		server.markPaid("13900000002");
		login("13900000002", "123456");
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listSearchSharedNotesDeleteAndOpen() throws Exception {
		saveNote("周一开会", "带上合同", "2026-12-20 09:30");
		saveNote("报税", "月底前", "");
		shareWith202("共享的便签");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		NoteAdapter adapter = (NoteAdapter) list.getAdapter();
		assertEquals("共享的便签", adapter.datalist.get(0).Title);
		View row = adapter.getView(0, null, list);
		assertEquals("分享来源:王律师", ((TextView) row.findViewById(R.id.tvfrom)).getText().toString());
		// the shared note's crimson row reused for one's own note is plain again
		adapter.getView(1, row, list);
		assertTrue(((TextView) row.findViewById(R.id.tvcontent)).getCurrentTextColor() != Color.rgb(220, 20, 60));
		Cursor stored = MyApplication.getNoteDBInstance().getnotelist("共享");
		assertEquals(1, stored.getCount());
		stored.close();

		EditText edt = (EditText) activity.findViewById(R.id.edt);
		edt.setText("开会");
		assertEquals(1, list.getAdapter().getCount());
		edt.getText().clear();
		edt.append("报");
		activity.findViewById(R.id.ivsearch).performClick();
		assertEquals("报税", ((NoteAdapter) list.getAdapter()).datalist.get(0).Title);

		edt.setText("");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm();
		assertEquals(2, list.getAdapter().getCount());
		Cursor left = MyApplication.getNoteDBInstance().getnotelist("");
		assertEquals(2, left.getCount());
		left.close();

		shadowOf(list).performItemClick(0);
		Intent intent = waitForStarted(DetailNote.class);
		assertEquals("周一开会", intent.getStringExtra("title"));
		assertEquals("带上合同", intent.getStringExtra("content"));
		assertEquals("2026-12-20 09:30", intent.getStringExtra("time"));
	}

	@Test
	public void noteListShowsNotesAndSharedOnesAndDeletesOnConfirm() throws Exception {
		saveNote("周一开会", "带上合同", "");
		shareWith202("共享的便签");
		NoteList activity = Robolectric.buildActivity(NoteList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("共享的便签", ((NoteAdapter) list.getAdapter()).datalist.get(0).Title);
		shadowOf(list).performItemClick(1);
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		activity.findViewById(R.id.ivadd).performClick();
		assertEquals(Note.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(!activity.isFinishing());
	}
}

/*
 * Checks ShareList. It loads contacts into a checkbox list, and submitting sends the note to the
 * ticked contacts. Each recipient then fetches pending notes through HttpPostLog, logged in as
 * that user. The results show who received the note and that a second fetch returns nothing.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralnodor.AppTest;
import com.ralnodor.R;
import com.ralnodor.adapter.ShareAdapter;
import com.ralnodor.bean.NewNoteMessage;
import com.ralnodor.util.HttpPostLog;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareListTest extends AppTest {

	/**
	 * Logs in as the given user and posts "Note" with that session, parsing the reply into
	 * NewNoteMessage.
	 */
	private static NewNoteMessage fetchAs(String username) throws Exception {
		login(username, "123456");
		return new Gson().fromJson(new HttpPostLog().donPost("Note"), NewNoteMessage.class);
	}

	@Test
	public void tickedContactsGetTheNote() throws Exception {
		login("13900000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareList.class)
				.putExtra("title", "开会").putExtra("content", "带上合同");
		ShareList activity = Robolectric.buildActivity(ShareList.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		waitFor(() -> list.getAdapter() != null);
		ShareAdapter adapter = (ShareAdapter) list.getAdapter();
		// The fake server returns three contacts for this user.
		assertEquals(3, adapter.getCount());
		assertEquals("李会计", adapter.datalist.get(1).Name);
		View row = adapter.getView(1, null, list);
		((CheckBox) row.findViewById(R.id.cb)).performClick();
		((CheckBox) adapter.getView(2, null, list).findViewById(R.id.cb)).performClick();
		// a reused row shows its own contact's tick
		assertFalse(((CheckBox) adapter.getView(0, row, list).findViewById(R.id.cb)).isChecked());
		// A row view built for position 0 and reused for position 2 must show position 2's tick.
		assertTrue(((CheckBox) adapter.getView(2, adapter.getView(0, null, list), list).findViewById(R.id.cb)).isChecked());
		click(activity, R.id.ivsubmit);
		// The progress dialog closing marks the end of the send.
		waitFor(() -> !activity.progressDialog.isShowing());

		assertEquals(1, fetchAs("13900000002").Result.size());

		NewNoteMessage forZhao = fetchAs("13900000003");
		assertEquals("开会", forZhao.Result.get(0).Title);
		assertEquals("王律师", forZhao.Result.get(0).From);
		// The sender received nothing, and a second fetch by a recipient is empty, so each note is
		// delivered once.
		assertTrue(fetchAs("13900000001").Result.isEmpty());
		assertTrue(fetchAs("13900000003").Result.isEmpty());
	}
}

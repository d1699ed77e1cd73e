package com.ralnodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.bean.CalledEntity;
import com.ralnodor.db.CalledUpdate;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CallFragmentTest extends AppTest {

	static void saveCall(String cid, String name, int type) {
		ContentValues values = new ContentValues();
		values.put("title", "10:00");
		values.put("cid", cid);
		values.put("name", name);
		values.put("orgname", "法律顾问" + name);
		values.put("type", type);
		values.put("riqi", "12/01");
		new CalledUpdate(RuntimeEnvironment.getApplication()).saveData(values);
	}

	private static ListView callList(MainActivity activity) {
		click(activity, R.id.tv_guid2);
		return (ListView) activity.findViewById(R.id.call_frag_listView);
	}

	private static void choose(ListView list, int position, int action) {
		shadowOf(list).performItemClick(position);
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
	}

	@Test
	public void callBackNeedsAUsableServiceThenPostsDialsAndRecords() throws Exception {
		saveCall("201", "王律师", 1);
		saveCall("202", "李会计", 0);
		login("13900000002", "123456");
		ListView list = callList(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李会计", ((CalledEntity) list.getAdapter().getItem(0)).getName());
		// the missed call's red row reused for a plain one is plain again
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertTrue(((TextView) row.findViewById(R.id.call_item_people_tex)).getCurrentTextColor() != Color.RED);
		choose(list, 1, R.id.addimgdialog_text1);
		assertEquals("抱歉!您的服务时间已到期，请续费谢谢!",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		// paid: FriendFragment stores isuserable "true" from the server
		server.markPaid("13900000002");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity, R.id.tv_guid3);
		waitFor(() -> "true".equals(MyApplication.getInstance().getString("isuserable", "")));
		list = callList(Robolectric.buildActivity(MainActivity.class).setup().get());
		choose(list, 1, R.id.addimgdialog_text1);
		Intent call = waitForCall();
		assertEquals("tel:010000000000", call.getDataString());
		assertEquals("[201, 13900000002]", Arrays.toString(server.callIns().get(0)));
		List<CalledEntity> calls = new CalledUpdate(RuntimeEnvironment.getApplication()).adapterData("data");
		assertEquals(3, calls.size());
		assertEquals(2, calls.get(0).getType());
		assertEquals("王律师", calls.get(0).getName());

		choose(list, 0, R.id.addimgdialog_text2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("王律师", ((CalledEntity) list.getAdapter().getItem(1)).getName());
		choose(list, 0, R.id.addimgdialog_text3);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new CalledUpdate(RuntimeEnvironment.getApplication()).adapterData("data").isEmpty());
	}

	static Intent waitForCall() throws Exception {
		return waitForStarted(intent -> Intent.ACTION_CALL.equals(intent.getAction()));
	}
}

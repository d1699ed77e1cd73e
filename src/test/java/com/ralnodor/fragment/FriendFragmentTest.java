package com.ralnodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.FriendAdapter;
import com.ralnodor.bean.CalledEntity;
import com.ralnodor.bean.FriendChild;
import com.ralnodor.chat.activity.ChatActivity;
import com.ralnodor.db.CalledUpdate;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FriendFragmentTest extends AppTest {

	private static FriendAdapter staff(String isuserable) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity, R.id.tv_guid3);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.frag_friend_listview);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(isuserable, MyApplication.getInstance().getString("isuserable", ""));
		return (FriendAdapter) list.getExpandableListAdapter();
	}

	@Test
	public void unpaidUserGetsTheExpiryDialog() throws Exception {
		login("13900000002", "123456");
		FriendAdapter adapter = staff("false");
		assertEquals(2, adapter.getGroupCount());
		adapter.getChildView(0, 0, false, null, null).findViewById(R.id.friend_child_callimg).performClick();
		assertEquals("抱歉!您的服务时间已到期，请续费谢谢!",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void emptyAndUnnamedGroupsLeaveStaffUnderTheirOwnGroup() throws Exception {
		FriendAdapter adapter = new FriendAdapter(RuntimeEnvironment.getApplication(), new JSONArray(
				"[{role:null,slist:[{sid:'9',sname:'无名'}]},{role:'法律顾问',slist:[]},"
						+ "{role:'财税顾问',slist:[{sid:'202',sname:'李会计'}]}]"));
		assertEquals(2, adapter.getGroupCount());
		assertEquals(0, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		assertEquals("李会计", ((FriendChild) adapter.getChild(1, 0)).getUsername());
	}

	@Test
	public void groupsStaffCallAndChat() throws Exception {
		server.markPaid("13900000002");
		login("13900000002", "123456");
		FriendAdapter adapter = staff("true");
		View group = adapter.getGroupView(1, false, null, null);
		assertEquals("财税顾问", ((TextView) group.findViewById(R.id.friend_group_text)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(1));
		View child = adapter.getChildView(1, 1, false, null, null);
		assertEquals("赵顾问", ((TextView) child.findViewById(R.id.friend_child_name)).getText().toString());

		child.findViewById(R.id.friend_child_callimg).performClick();
		assertEquals("tel:010555010000", CallFragmentTest.waitForCall().getDataString());
		assertEquals("203", server.callIns().get(0)[0]);
		List<CalledEntity> calls = new CalledUpdate(RuntimeEnvironment.getApplication()).adapterData("data");
		assertEquals(1, calls.size());
		assertEquals("财税顾问赵顾问", calls.get(0).getOrgname());

		child.findViewById(R.id.friend_child_liaotimg).performClick();
		Intent chat = waitForStarted(ChatActivity.class);
		assertEquals("203", chat.getStringExtra("userId"));
		assertEquals("赵顾问", chat.getStringExtra("nickname"));
	}
}

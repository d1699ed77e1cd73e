/*
 * Checks NewsList as opened from the home screens. Once the server's items arrive, the list
 * adapter is set, and the header and each row open NewsDetail with their own URL and the tab.
 * Logged out, consult and phone redirect to Login. Logged in, phone dials a fixed number and
 * consult either opens a group chat, shows a refusal dialog when no advisor exists, or does
 * nothing when the server is unreachable.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.R;
import com.ralnodor.adapter.NewsAdapter;
import com.ralnodor.chat.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewsListTest extends AppTest {

	/** Opens a category from the home screen that the user sees: MainLog, or Main once logged in. */
	private NewsList open(Class<? extends Activity> home, int button) {
		// The intent comes from the real home-screen button, so NewsList gets exactly the extras
		// that button sets.
		click(Robolectric.buildActivity(home).setup().get(), button);
		return Robolectric.buildActivity(NewsList.class, nextStarted()).setup().get();
	}

	@Test
	public void categoryNewsArriveAndRowOpensDetail() throws Exception {
		NewsList activity = open(MainLog.class, R.id.btn1);
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		// The adapter is set only after the news reply arrives, so its presence marks the load as
		// done.
		waitFor(() -> list.getAdapter() != null);
		// The header shows a headline that is neither of the two adapter rows; its image opens
		// Id=1 further down.
		assertEquals("合同纠纷的常见问题", ((TextView) activity.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("法律咨询", ((TextView) activity.findViewById(R.id.newlist_tvzixu)).getText().toString());
		NewsAdapter adapter = (NewsAdapter) list.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("劳动法新规解读", adapter.datalist.get(0).Title);
		assertEquals("企业如何应对诉讼", adapter.datalist.get(1).Title);
		// Row 1 opens Id=3 with the category as "tab".
		shadowOf(list).performItemClick(1);
		Intent intent = nextStarted();
		assertEquals(NewsDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://consult.example/news/appdetails?Id=3", intent.getStringExtra("url"));
		assertEquals("法律", intent.getStringExtra("tab"));
		activity.findViewById(R.id.iv).performClick();
		assertEquals("http://consult.example/news/appdetails?Id=1", nextStarted().getStringExtra("url"));
	}

	@Test
	public void consultAndPhoneNeedLogin() throws Exception {
		NewsList activity = open(MainLog.class, R.id.btn2);
		click(activity, R.id.newslist_phone);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		click(activity, R.id.newslist_zixu);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		// By the end of both redirects the list has finished itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedInConsultOpensChatOrShowsRefusalAndPhoneDials() throws Exception {
		login("13900000001", "123456");
		NewsList activity = open(Main.class, R.id.btn5);
		click(activity, R.id.newslist_phone);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());
		click(activity, R.id.newslist_zixu);
		Intent chat = waitForStarted(ChatActivity.class);
		assertEquals("203", chat.getStringExtra("userId"));
		// Consult from a list opens a chat with chatType 1 and advisor 203 for this category.
		assertEquals(1, chat.getIntExtra("chatType", 0));

		// The fake server has no advisor for this second category, so a dialog with its message is
		// shown instead of a chat.
		NewsList other = open(Main.class, R.id.btn2);
		click(other, R.id.newslist_zixu);
		waitFor(() -> "暂无该类咨询顾问".equals(
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));

		// no reply at all: the screen stays
		server.stop();
		click(other, R.id.newslist_zixu);
		// Waits up to 500 × 20 ms = 10 s for the failed request to post work to the main looper,
		// then runs that work.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A request that gets no reply must not close the screen.
		assertFalse(other.isFinishing());
	}
}

/*
 * Checks NewsDetail. It loads the "url" extra into its WebView and labels the consult bar from the
 * "tab" extra. Logged out, both the consult and phone buttons send the user to Login. Logged in,
 * phone starts an ACTION_CALL intent, and consult looks up an advisor and opens ChatActivity.
 */
package com.ralnodor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnodor.AppTest;
import com.ralnodor.R;
import com.ralnodor.chat.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailTest extends AppTest {

	/**
	 * Supplies the two extras NewsDetail reads: the page URL and the category tab.
	 */
	private NewsDetail open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetail.class)
				.putExtra("url", "http://consult.example/news/appdetails?Id=6").putExtra("tab", "财税");
		return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
	}

	@Test
	public void pageLoadsAndConsultNeedsLogin() throws Exception {
		NewsDetail activity = open();
		assertEquals("http://consult.example/news/appdetails?Id=6",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		// The label is the tab text followed by the word for consulting.
		assertEquals("财税咨询", ((TextView) activity.findViewById(R.id.newdetail_tvzixu)).getText().toString());
		click(activity, R.id.newsdetail_zixu);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		click(activity, R.id.newsdetail_phone);
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedInConsultOpensChatAndPhoneDials() throws Exception {
		login("13900000001", "123456");
		NewsDetail activity = open();
		click(activity, R.id.newsdetail_phone);
		assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
		click(activity, R.id.newsdetail_zixu);
		// The advisor lookup is asynchronous, so the test waits for a ChatActivity start. The fake
		// server maps this tab to user 202.
		Intent chat = waitForStarted(ChatActivity.class);
		assertEquals("202", chat.getStringExtra("userId"));
	}
}

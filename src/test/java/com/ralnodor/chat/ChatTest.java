/*
 * Checks ChatActivity and the incoming-call receiver. Sending ignores whitespace-only text, and
 * sent text is listed, cleared from the input and added to the conversation. Reopening the chat
 * keeps that history and titles it with the user id when there is no nickname. A call broadcast is
 * logged under "CallReceiver" only when chat credentials are stored.
 */
package com.ralnodor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.chat.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ChatTest extends AppTest {

	@Test
	public void typedTextIsSentAndListedEmptyIsNot() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", 1).putExtra("userId", "chat-test-202").putExtra("nickname", "李会计");
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("李会计", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		EditText text = (EditText) activity.findViewById(R.id.et_sendmessage);
		// Whitespace-only text is not sent; the single list item below proves it.
		text.setText("   ");
		click(activity, R.id.btn_send);
		text.setText("你好");
		click(activity, R.id.btn_send);
		assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("你好", ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(0));
		assertEquals("", text.getText().toString());
		// The conversation's text form lists its messages, so this checks that only the typed text
		// was stored.
		assertEquals("[你好]", EMChatManager.getInstance().getConversation("chat-test-202").toString());

		// Without a nickname the title falls back to the userId. The conversation from the first
		// activity is still listed.
		intent.removeExtra("nickname");
		activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("chat-test-202", ((TextView) activity.findViewById(R.id.name)).getText().toString());
		assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void incomingCallIsLoggedOnlyWhileLoggedIn() {
		// The action comes from EMChatManager, so it matches the receiver's registration.
		Intent call = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction()).putExtra("from", "201");
		RuntimeEnvironment.getApplication().sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is logged while no chat user is stored.
		assertEquals(0, ShadowLog.getLogsForTag("CallReceiver").size());
		MyApplication.getMInstance().setUserName("13900000001");
		MyApplication.getMInstance().setPassword("123456");
		RuntimeEnvironment.getApplication().sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
	}
}

/*
 * One-to-one chat screen. The partner id comes from the userId extra, and the title shows the
 * nickname extra, or the id when that extra is missing. The list shows the SDK conversation for
 * that id, and the send button sends non-blank text and then redraws the list.
 */
package com.ralnodor.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ralnodor.R;

/**
 * 单聊：对方是 userId，标题显示昵称
 */
public class ChatActivity extends Activity {
	String toChatUsername;
	ArrayAdapter<String> adapter;
	EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		String nickname = getIntent().getStringExtra("nickname");
		((TextView) findViewById(R.id.name)).setText(nickname != null ? nickname : toChatUsername);
		// The adapter is built over the object the SDK returns for the conversation. Sending adds
		// nothing to the adapter; notifyDataSetChanged only redraws from that object.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				EMChatManager.getInstance().getConversation(toChatUsername));
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				// Input made only of spaces is not sent, but sent text keeps its surrounding
				// spaces, because only the check trims.
				if (content.trim().length() > 0) {
					EMChatManager.getInstance().sendTextMessage(toChatUsername, content);
					adapter.notifyDataSetChanged();
					mEditTextContent.setText("");
				}
			}
		});
	}
}

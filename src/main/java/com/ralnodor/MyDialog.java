/*
 * Shows a reminder dialog for one note, using the shared NoteDB from MyApplication. Each button
 * clears the note's alert time, passes the note to updatenote and dismisses the dialog. The second
 * button first opens DetailNote with the note's title, content and alert time.
 */
package com.ralnodor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnodor.activity.DetailNote;
import com.ralnodor.activity.Note;
import com.ralnodor.db.NoteDB;

public class MyDialog extends Dialog {

	Context context;
	TextView tvStr;
	public Button but1, but2;
	NoteDB notedb;
	Note.NoteEntity noteentity;

	public MyDialog(Context context, Note.NoteEntity noteentity) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.noteentity = noteentity;
		notedb = MyApplication.getNoteDBInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		tvStr = (TextView) findViewById(R.id.str);
		but1 = (Button) findViewById(R.id.butqx);
		but2 = (Button) findViewById(R.id.butqd);
		but1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty AlertTime can no longer match in AlarmReceiver, so the reminder is not
				// shown again on later broadcasts.
				noteentity.AlertTime="";
				notedb.updatenote(noteentity);
				dismiss();
			}
		});

		but2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailNote.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从广播弹出，context 不是 Activity
				intent.putExtra("title", noteentity.Title);
				intent.putExtra("content", noteentity.Content);
				// The alert time goes into the intent before it is cleared below; reversing the
				// order would send an empty time, and DetailNote would hide its alert label.
				intent.putExtra("time", noteentity.AlertTime);
				context.startActivity(intent);
				noteentity.AlertTime="";
				notedb.updatenote(noteentity);
				dismiss();
			}
		});

	}

}

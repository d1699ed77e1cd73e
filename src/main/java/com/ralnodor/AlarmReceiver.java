/*
 * On each broadcast, reads every note from a new NoteDB into a list, closes the cursor and
 * database, then opens a dialog through Common.showdialog for each note whose stored alert time
 * equals the current time cut to minutes.
 */
package com.ralnodor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ralnodor.activity.Note;
import com.ralnodor.db.NoteDB;
import com.ralnodor.util.Common;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	NoteDB db1;
	List<Note.NoteEntity> NoteEntitylist;
	SharedPreferences userInfo;
	@Override
	public void onReceive(Context context, Intent intent) {
		userInfo=context.getSharedPreferences("user_info", Context.MODE_PRIVATE); 
		db1 = new NoteDB(context);
		Cursor cur = db1.getnotelist("");
		NoteEntitylist = new ArrayList<Note.NoteEntity>();
		while (cur.moveToNext()) {
			Note.NoteEntity noteentity = new Note.NoteEntity();
			noteentity.Id = cur.getInt(cur.getColumnIndex("noteid"));
			noteentity.Title = cur.getString(cur.getColumnIndex("title"));
			noteentity.CreateTime = cur.getString(cur.getColumnIndex("time"));
			noteentity.Content = cur.getString(cur.getColumnIndex("content"));
			noteentity.From = cur.getString(cur.getColumnIndex("from"));
			noteentity.AlertTime = cur.getString(cur.getColumnIndex("AlertTime"));
			NoteEntitylist.add(noteentity);
		}
		// The list holds copied field values, so the cursor and database can be closed before any
		// dialog is shown.
		cur.close();
		db1.close();
		
		// show a reminder for every note whose alert time matches the current minute
		for(int i=0;i<NoteEntitylist.size();i++)
		{
			// Only the first 16 characters of Common.getTime() are compared, the length of a
			// yyyy-MM-dd HH:mm string (10 + 1 + 5); an empty AlertTime can never equal this
			// prefix, so cleared notes are skipped.
			if(Common.getTime().subSequence(0, 16).equals(NoteEntitylist.get(i).AlertTime))
			{
				Common.showdialog(context,NoteEntitylist.get(i));
			}
		}
	}
}

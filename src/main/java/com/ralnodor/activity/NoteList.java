/*
 * Shows the notes stored in the local database as a list, lets the user delete one by tapping it,
 * and on start pulls newly shared notes from the server into both the database and the list.
 * onCreate first calls getnotelist, which sets the notedb and noteadapter fields, and only then
 * starts NewNoteListTask, whose onPostExecute relies on both. NoteEntitylist is the one list
 * behind the adapter, and each change to it is followed by handing it back to the adapter. Coming
 * back from the note screen with result code 100 reloads everything from the database.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.adapter.NoteAdapter;
import com.ralnodor.bean.NewNoteMessage;
import com.ralnodor.db.NoteDB;
import com.ralnodor.util.Common;
import com.ralnodor.util.HttpPostLog;

import java.util.ArrayList;
import java.util.List;

public class NoteList extends Activity {
	ImageView ivadd;
	NoteDB notedb;
	EditText login_username;
	EditText login_password;
	NewNoteListTask nnlt;
	ProgressDialog progressDialog;
	NoteAdapter noteadapter;
	/**
	 * Replaced by a new list in getnotelist, so the delete and download paths write it back into
	 * the adapter's datalist to keep the two the same.
	 */
	List<Note.NoteEntity> NoteEntitylist = new ArrayList<Note.NoteEntity>();
	ListView mListView;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notelist);
		mListView = (ListView) findViewById(R.id.listView);
		ivadd = (ImageView) findViewById(R.id.ivadd);
		getnotelist();
		nnlt = new NewNoteListTask();
		nnlt.execute("Note");

		ivadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoteList.this, Note.class);
				// Request code 0 is not checked in onActivityResult; only the result code decides
				// whether the list reloads.
				startActivityForResult(intent, 0);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				showdialog(position);

			}
		});

	}

	/**
	 * position indexes NoteEntitylist directly, which matches the row order because the adapter is
	 * built over this same list.
	 */
	void showdialog(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setCancelable(false)
				.setMessage("您要删除此条目吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								NoteDB notedb = MyApplication
										.getNoteDBInstance();
								if (notedb
										.deletenote(NoteEntitylist.get(position).Id)) {
									Common.alert(NoteList.this, "删除成功");
									NoteEntitylist.remove(position);
									noteadapter.datalist = NoteEntitylist;
									// Setting the adapter again redraws the list from the
									// shortened data.
									mListView.setAdapter(noteadapter);
								} else {
									Common.alert(NoteList.this, "删除失败");
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {

			getnotelist();

		}
	}

	/**
	 * Reads every row that the database query returns for an empty argument into new NoteEntity
	 * objects by column name, closes the cursor, and binds a fresh NoteAdapter; calling it again
	 * replaces any in-memory changes with database content.
	 */
	void getnotelist() {
		NoteEntitylist = new ArrayList<Note.NoteEntity>();
		notedb = MyApplication.getNoteDBInstance();
		Cursor cur = notedb.getnotelist("");
		while (cur.moveToNext()) {
			Note.NoteEntity ne = new Note.NoteEntity();
			ne.Id = cur.getInt(cur.getColumnIndex("noteid"));
			ne.Title = cur.getString(cur.getColumnIndex("title"));
			ne.CreateTime = cur.getString(cur.getColumnIndex("time"));
			ne.Content = cur.getString(cur.getColumnIndex("content"));
			ne.From = cur.getString(cur.getColumnIndex("from"));
			NoteEntitylist.add(ne);
		}
		cur.close();

		noteadapter = new NoteAdapter(NoteList.this, NoteEntitylist);
		mListView.setAdapter(noteadapter);
	}

	// 获取新的分享便签并保存到本地
	class NewNoteListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = new HttpPostLog().donPost(params[0]);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				// null means the request threw or returned nothing, since doInBackground swallows
				// exceptions.
				if (result == null) {
					Toast.makeText(NoteList.this, "请检查您的网络", Toast.LENGTH_SHORT)
							.show();
				} else {

					NewNoteMessage nm = new Gson().fromJson(result,
							NewNoteMessage.class);
					if (nm.ErrorCode == 0) {
						// Each received note is stored, then inserted at index 0, so the batch
						// lands reversed at the top: Result [a, b] turns a list [x] into [b, a,
						// x].
						for (int i = 0; i < nm.Result.size(); i++) {
							notedb.insertnote(nm.Result.get(i));
							NoteEntitylist.add(0, nm.Result.get(i));
						}
						noteadapter.datalist = NoteEntitylist;
						noteadapter.notifyDataSetChanged();
					} else {
						Toast.makeText(NoteList.this, nm.Message,
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(NoteList.this);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, so onPostExecute is not
							// called for it.
							nnlt.cancel(true);
						}
					});

			progressDialog.setMessage("接受新的分享便签...");
			progressDialog.show();
		}
	}

	public class Result {
		public String Content;
		public String Title;
		public String From;

	}

}

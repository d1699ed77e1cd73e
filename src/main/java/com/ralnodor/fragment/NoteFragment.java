/*
 * Lists notes from the app's single NoteDB and filters them as the user types or taps search.
 * Tapping a note opens DetailNote, and a long press asks to delete it. At creation it also starts
 * NewNoteListTask, which posts "Note" through HttpPostLog behind a progress dialog. On ErrorCode 0
 * it stores each returned note in NoteDB and puts it at the top of the current list.
 * NoteEntitylist and noteadapter are shared state: getnotelist replaces both, while the task and
 * the delete dialog change the list in place and point the adapter at it. onResume reloads the
 * unfiltered list.
 */
package com.ralnodor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.activity.DetailNote;
import com.ralnodor.activity.Note;
import com.ralnodor.activity.Note.NoteEntity;
import com.ralnodor.adapter.NoteAdapter;
import com.ralnodor.bean.NewNoteMessage;
import com.ralnodor.db.NoteDB;
import com.ralnodor.util.Common;
import com.ralnodor.util.HttpPostLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 便签列表 fragment：store note 和 search note detailNote
 *
 */
public class NoteFragment extends Fragment {

	  ListView mListView;
	  ImageView ivadd,ivsearch;
	  EditText edt;
	  
	  /**
	   * Created in onPreExecute and dismissed in onPostExecute, so it exists only while
	   * NewNoteListTask runs.
	   */
	  ProgressDialog progressDialog;
	  EditText login_username;
	  EditText login_password;
	  /**
	   * Row positions in the ListView match indexes here, because each adapter is built on this
	   * list.
	   */
	  List<NoteEntity>NoteEntitylist=new ArrayList<NoteEntity>();
	  NewNoteListTask nnlt;
	  NoteDB notedb;
	  NoteAdapter noteadapter;
	  

	public NoteFragment() {	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view                 =   inflater.inflate(R.layout.notelist, container,false);
		mListView       =   (ListView)view.findViewById(R.id.listView);
		ivadd               =  (ImageView)view.findViewById(R.id.ivadd);
		ivsearch         = (ImageView) view.findViewById(R.id.ivsearch);
		edt          = (EditText) view.findViewById(R.id.edt);
		// Loads local notes before the task starts, so onPostExecute already has a list and an
		// adapter to put new notes into.
		getnotelist("");
		edt.addTextChangedListener(watcher);
		nnlt = new NewNoteListTask();
		nnlt.execute("Note");
	
		ivadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(),Note.class));
			}
		});

		
		ivsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Runs the same filter as typing, using the current search text.
				getnotelist(edt.getText().toString());
				
			}
		});
		
	
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			int listViewScrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				listViewScrollState=scrollState;
				
				switch(scrollState)
	            {
	            // A fling hides the soft keyboard and the cursor; idle and touch scrolling do
	            // nothing.
	            case AbsListView.OnScrollListener.SCROLL_STATE_FLING://快速滑动时隐藏软键盘
	            	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			edt.setCursorVisible(false);
	    			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	                
	                break;
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://空闲状态

	                break;
	            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸后滚动
	    			
	            	
	                break;

	            }
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
			
		});
		
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {    
						
				Intent intent =new Intent(getActivity(),DetailNote.class);
				// DetailNote receives the note's title, content and AlertTime, with AlertTime
				// under the key "time".
				intent.putExtra("title", NoteEntitylist.get(position).Title);
				intent.putExtra("content", NoteEntitylist.get(position).Content);
				intent.putExtra("time", NoteEntitylist.get(position).AlertTime);
				getActivity().startActivity(intent);
				
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {     
						
				showdialog(position);
				
				// Returning true consumes the long press, so the item click does not also open
				// DetailNote.
				return true;
			}
			
			
		});
		
	
		
		return view;
	}
	
	public void onResume() {
	
		super.onResume();
		// Reloads with an empty filter so notes added in Note appear; this shows all notes even if
		// search text remains.
		getnotelist("");
	};
	
	
	void showdialog(final int position) {
		// setCancelable(false) means only the two buttons can close this dialog.
		new AlertDialog.Builder(getActivity())
		.setTitle("温馨提示")
		.setCancelable(false)
		.setMessage("您要删除此条目吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NoteDB notedb =  MyApplication.getNoteDBInstance();
				// On success the entry is removed at the same position and the adapter is re-set
				// to redraw; on failure the list is left unchanged.
				if(notedb.deletenote(NoteEntitylist.get(position).Id)){
					Common.alert(getActivity(), "删除成功");
					NoteEntitylist.remove(position);
					noteadapter.datalist=NoteEntitylist;
					mListView.setAdapter(noteadapter);
					
				}else{
					Common.alert(getActivity(), "删除失败");
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
		
	
		
	};
	
	
	
	/**
	 * Each call replaces the list and the adapter, reading the app's one NoteDB. An empty string
	 * lists all notes, and any other text goes to NoteDB as the filter.
	 */
	void getnotelist(String str){
		
		NoteEntitylist=new ArrayList<NoteEntity>();
		notedb = MyApplication.getNoteDBInstance();
		// The columns read are noteid, title, time, content, from and AlertTime; time fills
		// CreateTime.
		Cursor cur=notedb.getnotelist(str);
		
		while(cur.moveToNext()){
			
			NoteEntity noteentity =new  NoteEntity();
			noteentity.Id=cur.getInt(cur.getColumnIndex("noteid"));
			noteentity.Title=cur.getString(cur.getColumnIndex("title"));
			noteentity.CreateTime=cur.getString(cur.getColumnIndex("time"));
			noteentity.Content=cur.getString(cur.getColumnIndex("content"));
			noteentity.From=cur.getString(cur.getColumnIndex("from"));
			noteentity.AlertTime=cur.getString(cur.getColumnIndex("AlertTime"));
			
			NoteEntitylist.add(noteentity);
			
		}
		// The cursor is closed once all rows are copied, so no entity keeps a reference to it.
		cur.close();
		
		noteadapter =new NoteAdapter(getActivity(), NoteEntitylist);
		mListView.setAdapter(noteadapter);
		
		
		
		
	}
	
	
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String str  = edt.getText().toString();
			// Each keystroke re-runs the database query and rebuilds the adapter with the full
			// text of the field.
			getnotelist(str);
		}
	};

	
	class NewNoteListTask extends
	AsyncTask<String, String, String> {
			@Override
			protected String doInBackground(String... arg) {
				String msg = null;
				try {
					msg = new HttpPostLog().donPost(arg[0]);
				} catch (Exception e) {

				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				try {
					// Dismissed first, so the dialog closes whether the reply is missing, rejected
					// or accepted.
					progressDialog.dismiss();
					if (msg == null) {
						Toast.makeText(getActivity(), "请检查您的网络",Toast.LENGTH_SHORT).show();
					} else {
						NewNoteMessage message = new Gson().fromJson(msg,
								NewNoteMessage.class);

						if (message.ErrorCode == 0) {
							
							// Each note is inserted into NoteDB and added at index 0, so results
							// A, B, C end up at the top as C, B, A.
							for(int i = 0 ;i<message.Result.size();i++){
								
								notedb.insertnote(message.Result.get(i));
								NoteEntitylist.add(0,message.Result.get(i));
							}
							
							// The list was changed in place, so notifying the existing adapter
							// redraws the rows.
							noteadapter.datalist=NoteEntitylist;				
							noteadapter.notifyDataSetChanged();
							
							
						} else {
							Toast.makeText(getActivity(),message.Message, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task; a cancelled AsyncTask gets
						// onCancelled instead of onPostExecute, so no notes are added.
						nnlt.cancel(true);
					}
				});
				progressDialog.setMessage("接受新的分享便签...");
				progressDialog.show();
				
			}
		}

	public class Result {

		public String Title;
		public String Content;
		public String From;

	}
	
	
}

/*
 * Lets the user write a note with a title, content and an optional reminder time, then save or
 * share it. Save builds a NoteEntity with the current time and the reminder string, inserts it
 * through the shared NoteDB, and on success returns result code 100 and closes. The reminder is
 * picked in two steps. The alert icon opens a date picker, whose callback writes the date and, on
 * the first pick after a tap, opens a time picker. The time callback then appends the time and
 * shows the full reminder text. Share requires both fields and passes them to ShareList in a
 * Bundle.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.db.NoteDB;
import com.ralnodor.util.Common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Note extends Activity {
	ImageView ivsubmit, ivshare, ivalert, imgback;
	EditText edt1, edt2;
	/**
	 * An empty string means no reminder. After both pickers it holds "yyyy-MM-dd HH:mm", and after
	 * a date pick alone it holds just the date.
	 */
	String stralerttime = "";
	SharedPreferences spf;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note);
		spf = MyApplication.getInstance();
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		ivsubmit = (ImageView) findViewById(R.id.ivsubmit);
		ivshare = (ImageView) findViewById(R.id.ivshare);
		ivalert = (ImageView) findViewById(R.id.ivalert);
		// tvalerttime is declared further down the class, next to the picker callbacks that write
		// to it.
		tvalerttime = (TextView) findViewById(R.id.tvalerttime);
		imgback = (ImageView) findViewById(R.id.ivtitle1);

		ivsubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = edt1.getText().toString();
				String content = edt2.getText().toString();
				// Both title and content are required; if either is empty, an alert is shown and
				// nothing is saved.
				if (title.equals("") || content.equals("")) {
					Common.alert(Note.this, "请填写完整");
				} else {
					NoteEntity noteentity = new NoteEntity();
					noteentity.CreateTime = Common.getTime();
					noteentity.Title = title;
					noteentity.Content = content;
					noteentity.AlertTime = stralerttime;
					NoteDB notedb = MyApplication.getNoteDBInstance();
					// insertnote reports success as a boolean; the screen closes only when it
					// returns true.
					if (notedb.insertnote(noteentity)) {
						Common.alert(Note.this, "新增成功");
						// The caller receives code 100 together with this activity's own launching
						// intent.
						setResult(100, getIntent());
						finish();
					} else {
						Common.alert(Note.this, "新增失败");
					}
				}

			}
		});

		imgback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivalert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before opening the date dialog so that its callback chains to the time
				// picker once per tap.
				isfirst = true;
				showDateDialog();
			}
		});

		ivshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = edt1.getText().toString();
				String content = edt2.getText().toString();
				if (title.equals("") || content.equals("")) {
					Common.alert(Note.this, "请填写完整");
				} else {
					Bundle bd = new Bundle();
					bd.putString("title", edt1.getText().toString());
					bd.putString("content", edt2.getText().toString());
					startActivity(new Intent(Note.this, ShareList.class).putExtras(bd));
				}

			}
		});

	}

	/**
	 * The same insert, alert and close sequence as the save button, for an entity built by the
	 * caller.
	 */
	public void savealert(NoteEntity noteentity) {
		NoteDB notedb = MyApplication.getNoteDBInstance();
		if (notedb.insertnote(noteentity)) {
			Common.alert(Note.this, "新增成功");
			setResult(100, getIntent());
			finish();
		} else {
			Common.alert(Note.this, "新增失败");
		}
	}

	/**
	 * Shared by both pickers and starting at the current time. It keeps the last picked values, so
	 * each dialog reopens at the previous choice.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");

	boolean isfirst;
	DateCallBack gbdateLis = new DateCallBack();
	TextView tvalerttime;

	class DateCallBack implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// "yyyy-MM-dd" formats to 10 characters for a four-digit year, so substring(0, 10)
			// keeps the whole date. This replaces any earlier reminder text, including a
			// previously appended time.
			stralerttime = fmtDateAndTime.format(dateAndTime.getTime())
					.substring(0, 10);
			// Cleared after the time dialog opens, so a further onDateSet in the same round only
			// updates the date.
			if (isfirst) {
				showTimeDialog();
				isfirst = false;
			}
		}
	}

	boolean istimeok = false;
	DateFormat fmtDateAndTime1 = new SimpleDateFormat("HH:mm");
	TpgCallBack tpg = new TpgCallBack();

	class TpgCallBack implements TimePickerDialog.OnTimeSetListener {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			// istimeok is set only by showTimeDialog and cleared here, so exactly one time is
			// appended per dialog. For example, picking 9:05 appends " 09:05" to the date.
			if (istimeok) {
				stralerttime += " "
						+ fmtDateAndTime1.format(dateAndTime.getTime());
				tvalerttime.setText("*将于" + stralerttime + "提醒您");
				istimeok = false;
			}
		}
	}

	private void showDateDialog() {
		// Opens at the date currently held in dateAndTime.
		new DatePickerDialog(this, gbdateLis, dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showTimeDialog() {
		// Set before the dialog opens so that the next onTimeSet appends its time.
		istimeok = true;
		// The final true selects 24-hour mode, which matches the "HH:mm" format.
		new TimePickerDialog(this, tpg,
				dateAndTime.get(Calendar.HOUR_OF_DAY),
				dateAndTime.get(Calendar.MINUTE), true).show();
	}

	/**
	 * The record passed to NoteDB. From defaults to "" and iscome to false, and neither is set on
	 * this screen.
	 */
	public static class NoteEntity {
		public int Id;
		public String Title;
		public String Content;
		public String From = "";
		public String AlertTime;
		public boolean iscome = false;
		public String CreateTime;
	}

}

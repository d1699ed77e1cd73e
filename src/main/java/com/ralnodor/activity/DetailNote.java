/*
 * Displays a note's title and content from intent extras and, if an alert time is given, a label
 * showing it. The share button passes title and content to ShareList once both are filled. The
 * alert button chains a date picker and a time picker over one Calendar, building a yyyy-MM-dd
 * HH:mm string that replaces the label text. The flags isfirst and istimeok make each chain open
 * the time picker once and append the time once.
 */
package com.ralnodor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnodor.R;
import com.ralnodor.util.Common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DetailNote extends Activity {
	EditText edt1, edt2;
	TextView tvalerttime;
	ImageView ivshare, imgback, ivsubmit, ivalert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note);
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		tvalerttime=(TextView) findViewById(R.id.tvalerttime);
		ivshare = (ImageView) findViewById(R.id.ivshare);
		ivalert=(ImageView) findViewById(R.id.ivalert);
		imgback = (ImageView) findViewById(R.id.ivtitle1);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String time = intent.getStringExtra("time");
		edt1.setText(title);
		edt2.setText(content);
		// An empty time hides the label instead of showing a blank reminder.
		if(time.equals(""))
		{
			tvalerttime.setVisibility(View.GONE);
		}else
		{
			tvalerttime.setText("*将于"+time+"提醒您");
		}
	
		imgback.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivalert.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				isfirst=true;
				showDateDialog();
			}
			
		});
		ivshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = edt1.getText().toString();
				String content = edt2.getText().toString();
				// Both fields must be non-empty; values are read from the fields, so edits made on
				// this screen are what gets shared.
				if (title.equals("") || content.equals("")) {
					Common.alert(DetailNote.this, "请填写完整");
				} else {
					Bundle bd = new Bundle();
					bd.putString("title", edt1.getText().toString());
					bd.putString("content", edt2.getText().toString());
					startActivity(new Intent(DetailNote.this, ShareList.class)
							.putExtras(bd));
				}
			}

		});
	}
	
	

	/**
	 * Holds the date part from the date picker, then date plus time: 10 characters for yyyy-MM-dd
	 * plus " HH:mm" gives 16.
	 */
	String stralerttime = "";
	boolean isfirst;
	DateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One Calendar feeds both pickers' starting values and collects their choices, so reopening
	 * starts from the last picked date and time.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	DatePickerDialog.OnDateSetListener gbdateLis = new DatePickerDialog.OnDateSetListener() {
		// The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Each date pick resets stralerttime to the date alone, so running the chain again
			// replaces the old time instead of adding to it.
			stralerttime = fmtDateAndTime.format(dateAndTime.getTime()).substring(0, 10);
			if (isfirst) {
				showTimeDialog();
				// Cleared so a later date callback without a new press of the alert button does
				// not open another time picker.
				isfirst = false;
			}
		}
	};

	private void showDateDialog() {
		new DatePickerDialog(DetailNote.this,gbdateLis,
				dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
	}
	/**
	 * Set just before the time picker opens and cleared after the first append, so only one time
	 * is added per chain.
	 */
	boolean istimeok=false;
	DateFormat fmtDateAndTime1 = new SimpleDateFormat("HH:mm");
	TimePickerDialog.OnTimeSetListener tpg = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			if(istimeok)
			{
				// HH:mm is 24-hour, e.g. hour 9 and minute 5 append " 09:05" after the date.
				stralerttime=stralerttime+" "+fmtDateAndTime1.format(dateAndTime.getTime());
				tvalerttime.setText("*将于"+stralerttime+"提醒您");
				istimeok=false;
			}
		}
	};
	private void showTimeDialog() {
		istimeok=true;
		// The true flag selects a 24-hour picker, matching the HH pattern.
		new TimePickerDialog(DetailNote.this, tpg, dateAndTime.get(Calendar.HOUR_OF_DAY),
				dateAndTime.get(Calendar.MINUTE), true).show();
	}
}

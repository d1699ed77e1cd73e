/*
 * Reads and writes the data table of called.db through MyDataHelper. Each method opens its own
 * connection and closes it before returning. Rows come back as CalledEntity objects, newest _id
 * first. Inserts take ready-made ContentValues, and deletes go by _id or clear a whole named
 * table.
 */
package com.ralnodor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnodor.bean.CalledEntity;

import java.util.ArrayList;
import java.util.List;

public class CalledUpdate {
	private MyDataHelper myDataHelper;
	private Context context;

	public CalledUpdate(Context context) {
		this.context = context;
		myDataHelper = new MyDataHelper(context);
	}

	public void deleteData(long datalist, Context cot) {
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// _id is the primary key, so this deletes at most one row; an id with no matching row
		// deletes nothing.
		db.delete("data", "_id=?", new String[] { String.valueOf(datalist) });
		db.close();
	}

	public void deleteAll(Context cot, String table_name) {
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// Every row is removed but the table stays; under AUTOINCREMENT, new ids keep counting up
		// from the old highest _id.
		db.execSQL("delete from " + table_name);
		db.close();
	}

	public List<CalledEntity> adapterData(String wherestr) {
		List<CalledEntity> list = new ArrayList<CalledEntity>();
		SQLiteDatabase db = myDataHelper.getReadableDatabase();
		// Sorting by _id descending lists the latest inserts first, because AUTOINCREMENT ids only
		// grow.
		Cursor cursor = db.query("data", null, null, null, null, null,"_id"+" desc");
		while (cursor.moveToNext()) {
			CalledEntity entity = new CalledEntity(cursor.getInt(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("title")),
						cursor.getString(cursor.getColumnIndex("cid")),
						cursor.getString(cursor.getColumnIndex("name")),
						cursor.getString(cursor.getColumnIndex("orgname")),
						cursor.getInt(cursor.getColumnIndex("type")),
						cursor.getString(cursor.getColumnIndex("riqi")));
			list.add(entity);
		}
		cursor.close();
		db.close();
		return list;
	}
	public void saveData(ContentValues values) {
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// Every column except _id is NOT NULL, so values must hold title, cid, name, orgname, type
		// and riqi for a row to be stored.
		db.insert("data", null, values);
		db.close();
	}
	
	public long getCount() {
		long count = 0;
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// count(*) always yields exactly one row, 0 for an empty table, so moveToFirst succeeds
		// and column 0 holds the count.
		Cursor cursor = db.rawQuery("select count(*)from data", null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		db.close();	
		return count;
	}

}

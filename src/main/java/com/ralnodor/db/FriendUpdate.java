/*
 * Reads and writes the friend table of friend.db through MyFriendHelper. Each method opens its own
 * connection and closes it before returning. Rows map to FriendEntity objects in descending _id
 * order, saves take prepared ContentValues, and deletes go by _id.
 */
package com.ralnodor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnodor.bean.FriendEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendUpdate {
	private MyFriendHelper myDataHelper;
	private Context context;

	public FriendUpdate(Context context) {
		this.context = context;
		myDataHelper = new MyFriendHelper(context);
	}

	public void deleteData(long del, Context cot) {
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// _id is the primary key, so at most one row goes; an unknown id removes nothing.
		db.delete("friend", "_id=?", new String[] { String.valueOf(del) });
		db.close();
	}


	public List<FriendEntity> adapterData(String wherestr) {
		List<FriendEntity> list = new ArrayList<FriendEntity>();
		SQLiteDatabase db = myDataHelper.getReadableDatabase();
		// Descending _id puts the most recently saved friend first.
		Cursor cursor = db.query("friend", null, null, null, null, null,"_id"+" desc");
		while (cursor.moveToNext()) {
		    FriendEntity entity  = new FriendEntity(
					cursor.getInt(cursor.getColumnIndex("_id")),
					cursor.getString(cursor.getColumnIndex("gsid")),
					cursor.getString(cursor.getColumnIndex("gsname")),
					cursor.getString(cursor.getColumnIndex("userid")),
					cursor.getString(cursor.getColumnIndex("username")),
					cursor.getString(cursor.getColumnIndex("userjob")));
			list.add(entity);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void saveData(ContentValues values) {
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// gsid, gsname, userid, username and userjob are all NOT NULL, so values needs each of
		// them for the row to be stored.
		db.insert("friend", null, values);
		db.close();
	}
	
	public long getCount() {
		long count = 0;
		SQLiteDatabase db = myDataHelper.getWritableDatabase();
		// count(*) returns one row even on an empty table (value 0), so reading column 0 after
		// moveToFirst is valid.
		Cursor cursor = db.rawQuery("select count(*)from friend", null);
		cursor.moveToFirst();
		count = cursor.getLong(0);
		cursor.close();
		db.close();	
		return count;
	}

}

/*
 * Creates and versions friend.db, whose single friend table has an autoincrement _id and five
 * required text columns declared VARCHAR(50). SQLite does not enforce that length.
 */
package com.ralnodor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MyFriendHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "friend.db";
	private static final String TABLE_NAME = "friend";
	private static final int DB_VERSION = 1;

	/**
	 * Whitespace inside the definitions is ignored by SQLite, so the padding only aligns the text.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ BaseColumns._ID + "\t\t INTEGER\t     PRIMARY KEY AUTOINCREMENT,"
			+"gsid"+" \t VARCHAR(50) \t NOT NULL ,"
			+"gsname"+"    VARCHAR(50)     NOT NULL ,"
			+"userid"+"    VARCHAR(50)     NOT NULL ,"
			+"username"+"  VARCHAR(50)     NOT NULL ,"
			+"userjob"+"   VARCHAR(50)     NOT NULL"
			+ ")";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public MyFriendHelper(Context context) {
		// The default cursor factory is used because null is passed.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every friend row by dropping the table and rebuilding it empty.
		db.execSQL(DROP_TABLE);
		onCreate(db);

	}

}

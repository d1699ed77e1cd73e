/*
 * Creates and versions called.db, whose single data table holds an autoincrement _id and six
 * required columns. Five are text declared VARCHAR(50), a length SQLite does not enforce, and one
 * is the integer type.
 */
package com.ralnodor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MyDataHelper extends SQLiteOpenHelper {

	private static final String DB_NAME ="called.db";

	private static final String TABLE_NAME = "data";
	private static final int DB_VERSION = 1;

	/**
	 * The tabs and spaces inside the column definitions are only whitespace to SQLite and do not
	 * change the schema.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
			+ BaseColumns._ID + "\t\tINTEGER\t\t\tPRIMARY KEY AUTOINCREMENT,"
			+"title"+" \tVARCHAR(50) \tNOT NULL ,"
			+"cid"+"      VARCHAR(50)     NOT NULL ,"
			+"name"+"     VARCHAR(50)     NOT NULL ,"
			+"orgname"+"  VARCHAR(50)     NOT NULL ,"
			+"type"+"     INTEGER         NOT NULL ,"
			+"riqi"+"     VARCHAR(50)     NOT NULL "

			+ ")";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public MyDataHelper(Context context) {
		// A null CursorFactory makes queries return the default cursor type.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On upgrade the table is dropped and recreated empty, so raising DB_VERSION erases all
		// stored rows.
		db.execSQL(DROP_TABLE);
		onCreate(db);

	}

}

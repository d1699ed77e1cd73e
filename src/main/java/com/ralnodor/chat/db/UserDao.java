/*
 * Opens user.db at version 1 and creates the contact table. saveContactList writes each user with
 * replace into, so a user name that is already stored gets its nick and header overwritten instead
 * of failing on the primary key. An empty list opens and closes the database without writing
 * anything.
 */
package com.ralnodor.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnodor.chat.domain.User;

import java.util.List;

/**
 * Owns user.db, with one contact table keyed by username.
 */
public class UserDao extends SQLiteOpenHelper {

	public UserDao(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contact (username text PRIMARY KEY, nick text, header text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase sd = this.getWritableDatabase();
		for (User user : contactList) {
			sd.execSQL("replace into contact values(?,?,?)",
					new Object[] { user.getUsername(), user.getNick(), user.getHeader() });
		}
		sd.close();
	}
}

/*
 * Checks the app's local tables. FriendUpdate skips a row lacking a column, lists rows newest
 * first and deletes by id. CalledUpdate counts saved calls and deletes by an id taken from its own
 * listing. NoteDB.TransactSQLInjection is checked on sample strings.
 */
package com.ralnodor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.ralnodor.AppTest;
import com.ralnodor.MyApplication;
import com.ralnodor.bean.FriendEntity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends AppTest {

	/**
	 * Builds a friend row with all five columns; the test removes one to make an incomplete row.
	 */
	private static ContentValues friend(String username) {
		ContentValues values = new ContentValues();
		values.put("gsid", "1");
		values.put("gsname", "法律顾问");
		values.put("userid", "201");
		values.put("username", username);
		values.put("userjob", "律师");
		return values;
	}

	@Test
	public void friendsSaveListNewestFirstDeleteAndCount() {
		Context context = RuntimeEnvironment.getApplication();
		FriendUpdate friends = new FriendUpdate(context);
		friends.saveData(friend("王律师"));
		friends.saveData(friend("李会计"));
		ContentValues missing = friend("赵顾问");
		missing.remove("userjob");
		// This row lacks "userjob" and is not stored, so the count stays at 2.
		friends.saveData(missing);
		assertEquals(2, friends.getCount());
		List<FriendEntity> list = friends.adapterData("");
		// The newest row comes first; its id 2 and username are checked through toString.
		assertTrue(list.get(0).toString().contains("id=2,"));
		assertTrue(list.get(0).toString().contains("username=李会计"));
		friends.deleteData(2, context);
		assertEquals(1, friends.getCount());
		assertTrue(friends.adapterData("").get(0).toString().contains("username=王律师"));
	}

	@Test
	public void callsCountAfterSavesAndADelete() {
		Context context = RuntimeEnvironment.getApplication();
		CalledUpdate calls = new CalledUpdate(context);
		assertEquals(0, calls.getCount());
		for (int i = 0; i < 3; i++) {
			ContentValues values = new ContentValues();
			values.put("title", "10:0" + i);
			values.put("cid", "201");
			values.put("name", "王律师");
			values.put("orgname", "法律顾问");
			values.put("type", i);
			values.put("riqi", "12/01");
			calls.saveData(values);
		}
		// Deletes whichever row adapterData("data") lists first, leaving two of three.
		calls.deleteData(calls.adapterData("data").get(0).getId(), context);
		assertEquals(2, calls.getCount());
	}

	@Test
	public void sqlInjectionCleanUp() {
		NoteDB db = MyApplication.getNoteDBInstance();
		// As asserted: a line containing a quote, a semicolon or "--" becomes a single space,
		// lines after a newline are kept separately, and clean text is unchanged.
		assertEquals(" ", db.TransactSQLInjection("a'b"));
		assertEquals("ab", db.TransactSQLInjection("ab"));
		assertEquals(" \nz", db.TransactSQLInjection("x;y\nz"));
		assertEquals(" ", db.TransactSQLInjection("1 -- drop"));
	}
}

/*
 * Process-wide holder of shared objects. onCreate stores the application in instance, opens the
 * note database and registers the tick and incoming-call receivers. The static accessors only work
 * after that, since instance and noteDB are set there. The account user name and password live in
 * the logon preferences file that getInstance returns.
 */
package com.ralnodor;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.ralnodor.chat.DemoHXSDKHelper;
import com.ralnodor.chat.receiver.CallReceiver;
import com.ralnodor.db.NoteDB;

/**
 * The app: one preferences file, one NoteDB, the chat helper and the receivers nothing else
 * registers.
 */
public class MyApplication extends Application {

	public static MyApplication instance;
	public static String currentUserNick = "";
	/**
	 * Building it when the class loads makes it the object HXSDKHelper.getInstance returns, so
	 * logout calls made through DemoHXSDKHelper.getInstance reach it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	private static NoteDB noteDB;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		noteDB = new NoteDB(this);
		// AlarmReceiver checks the current minute on every tick
		registerReceiver(new AlarmReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
		registerReceiver(new CallReceiver(), new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction()));
	}

	public static MyApplication getMInstance() {
		return instance;
	}

	/**
	 * Returns the logon preferences, not the application; getMInstance returns the application.
	 */
	public static SharedPreferences getInstance() {
		return instance.getSharedPreferences("logon", MODE_PRIVATE);
	}

	public static NoteDB getNoteDBInstance() {
		return noteDB;
	}

	public String getUserName() {
		return getInstance().getString("username", null);
	}

	public void setUserName(String username) {
		getInstance().edit().putString("username", username).commit();
	}

	public String getPassword() {
		return getInstance().getString("password", null);
	}

	/**
	 * Storing null removes the key, which is how HXSDKHelper.logout makes isLogined return false.
	 */
	public void setPassword(String pwd) {
		getInstance().edit().putString("password", pwd).commit();
	}
}

/*
 * Sends the stored service id as a UDP datagram to the host in Constant.HTTP_HEART on port 4567,
 * repeating on a timer that each start command sets up. The service id is read from the
 * preferences returned by MyApplication.getInstance(). Each timer tick hands the network work to a
 * worker thread. On destroy, the timer is cancelled on a background thread, and when the stored
 * state is 2 the service starts itself again.
 */
package com.ralnodor.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralnodor.MyApplication;
import com.ralnodor.util.Constant;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each tick starts a new thread with a new socket, closed once sent, so sendThread only holds the
 * latest send.
 */
public class HeartService extends Service {

	String serid;
	int port;
	Timer timer;
	Thread sendThread;
	InetAddress address;
	DatagramSocket socket;
	SharedPreferences spf;
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {	
		super.onCreate();		
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Preferences are read again on every start command, so each restart of the timer uses the
		// current serId.
		spf=MyApplication.getInstance();
		serid=spf.getString("serId","");
		port=4567;
		// a further start command replaces the running timer
		if(timer!=null)
			timer.cancel();
		timer= new Timer();
		/* send the service id as a UDP heartbeat every 20 seconds */
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				// The send runs on a worker thread, not on the timer's thread. Each tick
				// overwrites the shared address and socket fields.
				sendThread = new Thread(new Runnable() {							
					@Override
					public void run() {
						try {
							address=InetAddress.getByName(Constant.HTTP_HEART);
							// getBytes() encodes the id with the platform default charset.
							byte []data=serid.getBytes();
							socket=new DatagramSocket();
							DatagramPacket packet=new DatagramPacket(data, data.length,address, port);
							socket.send(packet);
							socket.close();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
				});
				sendThread.start();
			}
		}, 0,20000);
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean stopService(Intent name) {
		timer.cancel();
		sendThread.stop();
		return super.stopService(name);
	}

	public void onDestroy() {
		super.onDestroy();
		// The cleanup runs off the calling thread. sendThread is whichever send thread was started
		// last.
		new Thread(){
			public void run() {
				timer.cancel();
				sendThread.interrupt();
				sendThread=null;
			}
		}.start();
		spf=MyApplication.getInstance();
		// State 2 is the same stored value at which PhoneServier registers its call listener.
		if(spf.getInt("state", 0)==2)
		{
			stopForeground(true);
			Intent servier = new Intent(this, HeartService.class);
			startService(servier);
		}
	}

}

/*
 * Runs as a foreground service and, when the stored state is 2, listens to call states to drive a
 * free/busy status on the server and to track calls from the number held in strPhone. Every state
 * change goes through creatThread, which posts 0 on IDLE and 1 on RINGING or OFFHOOK; a nonzero
 * ErrorCode retries the post every 5 s. A RINGING call from strPhone sets rMyPhone and starts a
 * thread that fetches caller info and hands it to handler2 for a dialog. If the phone then goes
 * OFFHOOK, a call record is saved and the info is fetched again. If it goes straight to IDLE, a
 * record is saved and a missed-call notification is shown. onDestroy interrupts the worker threads
 * and unregisters the listener.
 */
package com.ralnodor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralnodor.MainActivity;
import com.ralnodor.MyApplication;
import com.ralnodor.R;
import com.ralnodor.db.CalledUpdate;
import com.ralnodor.util.Common;
import com.ralnodor.util.Constant;
import com.ralnodor.util.HttpCallback;
import com.ralnodor.util.HttpPostChange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PhoneServier extends Service {

	TelephonyManager tm;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Last call state seen; it tells a missed call (IDLE right after RINGING) from an answered one
	 * (RINGING, then OFFHOOK).
	 */
	private int lastState;
	/**
	 * Each *threadflag becomes true once its thread has been started; onDestroy interrupts only
	 * the threads whose flag is set.
	 */
	boolean fOff=true,fIDEL=true,fRing=true,offthreadflag,ringthreadflag,callthreadflag;
	Thread qdthread,offthread,ringthread,callthread;
	String strPhone = "000000000000";
	/**
	 * True from a RINGING event for strPhone until the next IDLE, so the OFFHOOK and IDLE branches
	 * know that the call came from that number.
	 */
	boolean rMyPhone;
	String  textName, sId;
	Handler handler,handler2;
	HttpCallback httpGetInfo = new HttpCallback();
	/**
	 * Registered in onStartCommand and unregistered in onDestroy.
	 */
	MyPhoneStateListener listener = new MyPhoneStateListener();

	SharedPreferences spf;
	int code;


	private static final String ACTION="send.phone.not";
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
 
	@Override
	public void onCreate() {
		super.onCreate();
		// clean() and notification() use the same id 1 as this foreground notification.
		Notification notification=new Notification(R.drawable.icon_logo, "在后台运行", System.currentTimeMillis());
		PendingIntent pi=PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), 0);
		notification.setLatestEventInfo(this, "示例", "正在运行", pi);
		startForeground(1, notification);
		Log.i("PhoneService", "onCreate");	
	}

	/*取消通知*/
	private void clean(){
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	/*消息通知方法*/
	@SuppressWarnings("deprecation")
	private void notification(String content,String number,String data){
		notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);	
		Notification.Builder builder=new Notification.Builder(getApplicationContext());
		builder.setContentText(content).
		setContentTitle(data).
		setSmallIcon(R.drawable.img02_11).
		setTicker(number).
		setWhen(System.currentTimeMillis()).
		setAutoCancel(true);	
		notification=builder.build();
		notification.defaults =Notification.DEFAULT_ALL; 
		notification.sound =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
		// Assigning the flags replaces any flags the builder set, leaving only auto-cancel.
		notification.flags =Notification.FLAG_AUTO_CANCEL;	
		Intent intent =new Intent(getApplicationContext(),MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi=PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent=pi;
		notificationManager.notify(1, notification);	 
	}

	/*修改服务人员状态值方法*/
	public void creatThread(final int state){	
		final HttpPostChange httpPostChange=new HttpPostChange();
		// qdthread is reassigned before the new thread starts. An older thread that wakes from its
		// 5 s sleep then sees a different qdthread and stops retrying.
		qdthread=new Thread(){
			public void run() {
				if(state==0){
					String result=httpPostChange.postChange(Constant.HTTP_CHANGESTATE_FREE,"0");
					JSONObject jsonObject;
					try {
						// No reply, or one that is not JSON or has no ErrorCode, throws, which is
						// only logged, so no retry follows.
						jsonObject=new JSONObject(result);
						int code=jsonObject.getInt("ErrorCode");
						// A nonzero ErrorCode posts the same state again after 5 s, unless a newer
						// state has been posted meanwhile or the service is destroyed.
						if(code!=0){
							sleep(5000);
							if(qdthread==this)
								creatThread(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(state==1){
					// Same handling as state 0, but it posts to the busy URL. Any state other than
					// 0 or 1 posts nothing.
					String result=httpPostChange.postChange(Constant.HTTP_CHANGESTATE_BUSY,"1"); 
					JSONObject jsonObject;
					try {
						jsonObject=new JSONObject(result);
						int code=jsonObject.getInt("ErrorCode");
						if(code!=0){
							sleep(5000);
							if(qdthread==this)
								creatThread(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		qdthread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("PhoneService", "onStartCommand");
		spf=MyApplication.getInstance();
		sId=spf.getString("serId","");
		// Read on each start command, so a service started while the stored state is not 2 never
		// receives call events.
		code=spf.getInt("state", 0);
		// The listener is registered only when stored state is 2; further start commands register
		// the same listener again, which adds none.
		if(code==2){
			tm=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		return super.onStartCommand(intent, flags, startId);
	}
     /*关闭服务方法*/
	public boolean stopService(Intent name) {
		Log.i("STOP", "stop");
		qdthread.stop();
		offthread.stop();
		ringthread.stop();
		callthread.stop();
		return super.stopService(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		spf=MyApplication.getInstance();
		code=spf.getInt("state", 0);
		Log.i("DESTROY", code+"");
		Log.i("DESTROY", "destroy");
		// Interrupting qdthread while it sleeps throws InterruptedException, which is caught and
		// logged, so no retry follows. Nulling qdthread also makes the qdthread==this check fail.
		new Thread(){
			public void run() {
				if(qdthread!=null){
					qdthread.interrupt();
					qdthread=null;
				}
				if(offthreadflag){
					offthread.interrupt();
					offthread=null;
				}
				if(ringthreadflag){
					ringthread.interrupt();
					ringthread=null;
				}
				if(callthreadflag){
					callthread.interrupt();
					callthread=null;
				}	
			}
		}.start();
		if(tm!=null){
			tm.listen(listener, PhoneStateListener.LISTEN_NONE);
			tm=null;
		}
	}

	/*获取来电客户信息，交给 handler2 弹出*/
	private Thread clientInfoThread() {
		return new Thread() {
			public void run() {
				try {
					JSONObject object = new JSONObject(httpGetInfo.donLog(Constant.HTTP_GETCLIENTINFO));
					textName = object.getString("name");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", textName);
					map.put("gsname", object.getString("gsname"));
					handler2.sendMessage(handler2.obtainMessage(1, map));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/*继承手机类*/
	class MyPhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, final String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Log.i("Phone1", incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				creatThread(0);		
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				lastState=TelephonyManager.CALL_STATE_RINGING;
				// equals returns false for a null incomingNumber, so only an exact match marks the
				// call.
				if(strPhone.equals(incomingNumber)){
					lastState=state;
					rMyPhone=true;					
				}
				creatThread(1);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				lastState=TelephonyManager.CALL_STATE_OFFHOOK;
				fOff=false;
				if(rMyPhone){
					Log.i("OFFHOOK", "offhook");
					
					// The record stores the current time as HH:mm in title and the date as MM/dd
					// in riqi, with fixed cid, name, orgname and type 0.
					SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
					SimpleDateFormat sdmt=new SimpleDateFormat("MM/dd");
					String riqi=sdmt.format(new Date());
					String title=sdf.format(new Date());
					ContentValues cValues=new ContentValues();
					cValues.put("title", title);
					cValues.put("cid", "002");
					cValues.put("name", "示例服务平台");
					cValues.put("orgname", "律师服务");
					cValues.put("type", 0);
					cValues.put("riqi", riqi);
					CalledUpdate calledUpdate=new CalledUpdate(getApplicationContext());
					calledUpdate.saveData(cValues);
					
					Log.i("NAME", String.valueOf(textName));
					// This fetch relies on handler2, which was created when this call rang.
					offthread = clientInfoThread();
					offthread.start();
					offthreadflag=true;
					
				}
					
				// The busy status is posted on OFFHOOK for every call, not only for calls from
				// strPhone.
				creatThread(1);
				break;
			}

			// This runs after the switch. A matching ringing call is recorded once, when it is
			// answered (OFFHOOK) or missed (IDLE); here only the caller info is fetched.
			if(state==TelephonyManager.CALL_STATE_RINGING&&strPhone.equals(incomingNumber)){
				lastState=state;
				rMyPhone=true;
				
				ringthreadflag=true;
				// The Handler is bound to the Looper of the thread running this callback, so
				// calldialog runs there and not on the fetch thread.
				handler2=new Handler(){
					@SuppressWarnings("unchecked")
					@SuppressLint("HandlerLeak")
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							HashMap<String, String> map=(HashMap<String, String>) msg.obj;
							String name=map.get("name");
							String gs=map.get("gsname");
							Common.calldialog(getApplicationContext(),name, gs);
							break;
						default:
							break;
						}
					}
				};
				ringthread = clientInfoThread();
				ringthread.start();
			}
			if(state==TelephonyManager.CALL_STATE_IDLE){
				// Trace: RINGING from strPhone sets lastState to RINGING and rMyPhone to true, and
				// a direct IDLE then lands here. If the call was answered, OFFHOOK has already set
				// lastState to OFFHOOK, so this block is skipped.
				if(lastState==TelephonyManager.CALL_STATE_RINGING&&state==TelephonyManager.CALL_STATE_IDLE&&rMyPhone){
					SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
					SimpleDateFormat sdmt=new SimpleDateFormat("MM/dd");
					String riqi=sdmt.format(new Date());
					String title=sdf.format(new Date());
					ContentValues cValues=new ContentValues();
					cValues.put("title", title);
					cValues.put("cid", "002");
					cValues.put("name", "示例服务平台");
					cValues.put("orgname", "律师服务");
					cValues.put("type", 0);
					cValues.put("riqi", riqi);
					CalledUpdate calledUpdate=new CalledUpdate(getApplicationContext());
					calledUpdate.saveData(cValues);

					clean();
					// Shows a generic missed-call notification at once. The message handled below
					// replaces it under the same id.
					notification("有未接服务","有未接服务","有示例服务平台的服务");	
					
					callthreadflag=true;
					handler=new Handler(){
						@SuppressLint("HandlerLeak")
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								String texphone=(String) msg.obj;
								// Cancels id 1 before notifying again, so the notification with
								// the number replaces the generic one.
								clean();
								notification(texphone, "有未接服务", "有"+texphone+"的服务");					
								break;
							default:
								break;
							}
						}
					};
					// 未接的来电号码即平台号码（IDLE 时不带号码）
					callthread = new Thread() {
						public void run() {
							handler.sendMessage(handler.obtainMessage(0, strPhone));
						}
					};
					callthread.start();
				}
				// Runs on every IDLE, so the next call starts without a match.
				lastState=state;
				rMyPhone=false;
			}
		}
	}
}

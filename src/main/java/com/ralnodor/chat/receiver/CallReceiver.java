/*
 * Receives incoming-call broadcasts and acts only while the chat helper reports a logged-in user,
 * writing one debug log line.
 */
package com.ralnodor.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.ralnodor.chat.DemoHXSDKHelper;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives while logged out returns before anything is read or logged.
        if (!DemoHXSDKHelper.getInstance().isLogined()){
            return;
        }
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");

        EMLog.d("CallReceiver", "app received a incoming call");

    }

}

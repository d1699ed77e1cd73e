/*
 * Provides two network helpers: a connectivity check that warns the user with a toast when no
 * network is active, and a blocking GET that decodes the response body into a Bitmap.
 */
package com.ralnodor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetInfo {


    /**
     * Returns false without a toast when context is null. With no active network it shows the
     * toast and returns false; otherwise it reports whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }else {
                Toast.makeText(context,"网络异常，请检查网络！",Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * This is a blocking network call, so on Android it must run off the main thread. It returns
     * null when the status is not 200, when an IOException occurs, or when the stream cannot be
     * decoded.
     */
    public Bitmap donLog(String urlString){
        InputStream is=null;
        URL myLog=null;
        Bitmap bitmap=null;
        HttpURLConnection conn=null;
        try {
            //使用HttpURLConnection
            myLog=new URL(urlString);
            conn=(HttpURLConnection) myLog.openConnection();
            // The read timeout is 10 seconds and the connect timeout 6 seconds. Exceeding either
            // throws an IOException, which ends in a null result.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(6000);
            conn.setRequestMethod("GET");
            if(conn.getResponseCode()==200){
                is=conn.getInputStream();
                //根据数据类型利用BitmapFactory转换成Bitmap数据类型
                bitmap=BitmapFactory.decodeStream(is);
            }else{
                conn.disconnect();
                Log.i("INFO","sb:NULL");
            }
            Log.i("BITMAP",String.valueOf(bitmap));
        } catch (IOException e) {
            Log.i("DownLoad", "--------error--------------");
            e.printStackTrace();
        }finally{
            try {
                if(is!=null) is.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}

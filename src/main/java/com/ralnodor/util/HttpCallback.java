/*
 * Sends a GET to the given URL with the saved session cookie and returns the body, or null when
 * anything fails. The error is printed and the result is logged in either case.
 */
package com.ralnodor.util;

import android.util.Log;

import com.ralnodor.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpCallback {
    public String donLog(String url){
        String result=null;
        DefaultHttpClient httpClient=new DefaultHttpClient();
        HttpGet httpGet=new HttpGet(url);
        try{
            httpGet.addHeader("cookie", SaveCookies.getPreference(MyApplication.instance, "cook"));
            HttpResponse httpResponse=httpClient.execute(httpGet);
            // With no charset given, the body is decoded by the charset the response declares, or
            // by the library default if it declares none.
            result= EntityUtils.toString(httpResponse.getEntity());//返回客户信息(json)
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("getcookinfo",String.valueOf(result));
        return result;
    }
}

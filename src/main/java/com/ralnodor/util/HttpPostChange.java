/*
 * Sends a JSON string as the body of a POST with the stored cookie attached. Returns the response
 * body text, or null if anything throws.
 */
package com.ralnodor.util;

import android.util.Log;

import com.ralnodor.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpPostChange{

    public String postChange(String url,String state) {
        String strResult = null;
        HttpPost httpRequest=new HttpPost(url);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            StringEntity se=new StringEntity(state,"UTF-8");
            se.setContentType("application/json");
            //将Cookie添加到请求头部
            httpRequest.addHeader("cookie",SaveCookies.getPreference(MyApplication.instance,"cook"));
            httpRequest.setEntity(se);
            HttpResponse httpResponse=httpclient.execute(httpRequest);
            strResult =EntityUtils.toString(httpResponse.getEntity());//返回
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.i("INFO",String.valueOf(strResult));
        return strResult;

    }
}

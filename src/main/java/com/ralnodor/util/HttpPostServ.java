/*
 * Posts a JSON object holding a service id and a client id to the given URL. Returns the response
 * body as text, or null on any exception; unlike HttpPostChange, it sends no cookie.
 */
package com.ralnodor.util;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPostServ {
    public String donPost(String url,String sid,String cid){
        String urlRespon = null;
        HttpPost httpRequest=new HttpPost(url);
        JSONObject object=new JSONObject();
        try {
            // For sid "7" and cid "42" the body becomes {"ServiceId":"7","ClientId":"42"}.
            object.put("ServiceId",sid);//添加键值对
            object.put("ClientId",cid);//添加键值对
            //将加入数据的JSONObject放到实体中
            StringEntity se=new StringEntity(object.toString(),"UTF-8");
            se.setContentType("application/json");
            httpRequest.setEntity(se);
            HttpResponse httpResponse= new DefaultHttpClient().execute(httpRequest);
            urlRespon=EntityUtils.toString(httpResponse.getEntity());//返回
        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.i("INFOSER",String.valueOf(urlRespon));
        return urlRespon;
    }
}

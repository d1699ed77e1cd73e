/*
 * Collects the app's shared constants: server endpoint strings built from base addresses, the
 * intent key for passing data, and external-storage paths for the avatar image and downloaded
 * files.
 */
package com.ralnodor.util;

import android.os.Environment;

public class Constant {
	
	public final static String KEY_DATA="key_data";


	public static String HTTP_URI = "http://phone.company.example:81/Api/";
	public static String HTTP_URI_YHX="http://company.example/Api/";
	public static String URI = "http://company.example/";

	/**
	 * These endpoint strings are joined once, when the class is initialized. Assigning a new value
	 * to HTTP_URI afterwards does not change them. The two change-state entries hold the same
	 * string.
	 */
	public static String HTTP_CHANGESTATE_FREE = HTTP_URI + "ChangeState";
	public static String HTTP_CHANGESTATE_BUSY = HTTP_URI + "ChangeState";
	public static String HTTP_GETCLIENTINFO = HTTP_URI + "GetClientInfo?";
	public static String HTTP_CALLBACK = HTTP_URI + "CallBack";
	public static String HTTP_CALLIN = HTTP_URI + "AppServicer?clientid=";

	public static String HTTP_UPDATE = HTTP_URI + "VersionUpdate";
	/**
	 * 登陆接口
	 */
    public static String HTTP_LOGIN="http://203.0.113.10:81/api/login";


    public static String HTTP_GET_LOGIN="http://203.0.113.10:81/api/login?type=0";
    public static String HTTP_GET_XIA="http://203.0.113.10:81/api/login?type=1";//下班功能接口，登陆三个功能切换（在线、忙碌、下班）
    public static String HTTP_GET_CLIENT="http://203.0.113.10:81/api/Client?ServiceId="; //	获得登录客户具体信息(业务员)
    /**
     * Resolved at class load from the external storage root. It is the same location
     * SaveBitmap.saveMyBitmap writes to when called with the name IMG_Logon.jpg.
     */
    public static String IMG_SD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/TABIMG/"+"IMG_Logon"+".jpg";   //存储头像路径

    public static String HTTP_HEART="203.0.113.10"; //心跳地址
    public static String HTTP_CONSULTATION="http://call.consult.example:81/Api/Consultation?custumer="; //咨询接口

    public static String HTTP_CUS_URL="http://phone.company.example:81/Api/"; //	公共URL，主要用户第三方处理
	
	/**
	 * 	SD卡根目录
	 */
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * 应用数据存储目录
	 */
	public static final String APP_DATA_ROOT = SDCARD_ROOT + "/Ralnodor";
	
	/**
	 * 下载文件保存目录
	 */
	public static final String DOWNLOAD_PATH = APP_DATA_ROOT + "/download";
	

}

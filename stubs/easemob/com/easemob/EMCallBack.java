/*
 * Stand-in for the chat SDK's callback type (the chat service and its SDK can't be had here).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

/*
 * Declares one instance method taking a message; its body is empty.
 */
package com.ralnodor.util;

public class DialogUtil {

	public void setDialog(String msg){}
}

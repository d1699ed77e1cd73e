/*
 * Response holder with just an integer error code and a message string.
 */
package com.ralnodor.bean;

public class SertoBackMessage {
   public int ErrorCode;
   public String Message;
}

/*
 * Response holder with only a result string and a message string.
 */
package com.ralnodor.bean;

public class OnLineMessage {
   public String result;
   public String message;
   
}

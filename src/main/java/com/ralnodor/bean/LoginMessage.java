/*
 * Login response fields: a result string, a message string and an ispay string.
 */
package com.ralnodor.bean;

public class LoginMessage {
   public String result;
   public String message;
   public String ispay;
}

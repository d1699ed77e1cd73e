/*
 * Response holder with an error code, a message and a list of share results kept in the field
 * Reslut.
 */
package com.ralnodor.bean;

import com.ralnodor.activity.ShareList;

import java.util.List;

public class ShareMessage {
    public int ErrorCode;
    public String Message;
    public List<ShareList.Result> Reslut;
}

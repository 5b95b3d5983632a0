package com.veldavan.face.api;

/**
 * The result of one verify as handed to the caller.
 */
public class DTResponse {
    public int code;
    public String reason;
    public String msg;
    public String id;
    public String deviceToken;
    public String retMessageSub;
}

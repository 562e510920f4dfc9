package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the chat app's open SDK: the chat app's answer to a request. */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}

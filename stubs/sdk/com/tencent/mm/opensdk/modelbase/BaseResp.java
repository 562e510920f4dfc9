package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the chat app's SDK: the chat app's answer, with its error code (0 is success).
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}

package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the chat app's SDK: a request sent to the chat app.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

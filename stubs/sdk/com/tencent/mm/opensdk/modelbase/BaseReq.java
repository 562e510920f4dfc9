package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the chat app's open SDK: a request the app hands to the chat app. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}

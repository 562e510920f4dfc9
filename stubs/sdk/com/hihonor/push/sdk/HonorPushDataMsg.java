package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's data message (the SDK isn't served): called members only.
 */
public class HonorPushDataMsg {
    private final long msgId;
    private final String data;

    public HonorPushDataMsg(long msgId, String data) {
        this.msgId = msgId;
        this.data = data;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HonorPushDataMsg{msgId=" + msgId + ", data=" + data + "}";
    }
}

package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the chat app's open SDK (com.tencent.mm.opensdk), written from the app's callers:
 * the request type numbers the app compares with.
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;

    private ConstantsAPI() {
    }
}

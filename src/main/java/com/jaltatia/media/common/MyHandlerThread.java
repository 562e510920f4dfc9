package com.jaltatia.media.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A HandlerThread whose Handler (mHandler) is set once its Looper runs; callers poll mHandler
 * after start().
 */
public class MyHandlerThread extends HandlerThread {

    public volatile Handler mHandler;

    public MyHandlerThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        mHandler = new Handler(getLooper());
    }

    @Override
    public boolean quit() {
        mHandler = null;
        return super.quit();
    }
}

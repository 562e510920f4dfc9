/*
 * Wraps an app share listener for the share SDK: each of the four SDK callbacks converts its
 * platform with fromUmeng and calls the listener's method of the same name, passing an error's
 * throwable on unchanged.
 */
package com.jaltatia.share.ui;

import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.listener.TPUMShareListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Passes the share SDK's callbacks on in the app's types; a null listener hears none.
 */
class ShareListenerAdapter implements UMShareListener {
    private final TPUMShareListener listener;

    ShareListenerAdapter(TPUMShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        if (listener != null) {
            // fromUmeng matches by constant name, so a null platform arrives as null, and an SDK
            // platform with no app constant of that name makes valueOf throw
            // IllegalArgumentException.
            listener.onStart(TPUmengShare.fromUmeng(platform));
        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        if (listener != null) {
            listener.onResult(TPUmengShare.fromUmeng(platform));
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (listener != null) {
            listener.onError(TPUmengShare.fromUmeng(platform), t);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (listener != null) {
            listener.onCancel(TPUmengShare.fromUmeng(platform));
        }
    }
}

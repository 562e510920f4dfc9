package com.jaltatia.share.listener;

import com.jaltatia.share.bean.TP_SHARE_MEDIA;

/**
 * How sharing to a social platform went.
 */
public interface TPUMShareListener {
    void onStart(TP_SHARE_MEDIA platform);

    void onResult(TP_SHARE_MEDIA platform);

    void onError(TP_SHARE_MEDIA platform, Throwable throwable);

    void onCancel(TP_SHARE_MEDIA platform);
}

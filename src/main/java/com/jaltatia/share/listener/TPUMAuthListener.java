package com.jaltatia.share.listener;

import com.jaltatia.share.bean.TP_SHARE_MEDIA;

import java.util.Map;

/**
 * How an authorisation with a social platform went (action tells which request: sign-in,
 * fetching the user's profile, revoking).
 */
public interface TPUMAuthListener {
    void onStart(TP_SHARE_MEDIA platform);

    /**
     * @param data what the platform handed back (ids, tokens, profile fields)
     */
    void onComplete(TP_SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(TP_SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(TP_SHARE_MEDIA platform, int action);
}

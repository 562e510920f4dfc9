package com.hihonor.push.sdk;

import android.content.Context;

/**
 * Stand-in for the Honor push SDK's client (the SDK isn't served): called members only. Push is
 * supported on an Honor phone (HonorPushStandIn: the maker is Honor). The token is the one the
 * phone's push service has issued this app; a request fails while the service has issued none,
 * and on other phones every request fails.
 */
public class HonorPushClient {
    /** No Honor push service on this phone. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -1;
    /** The push service has issued this app no token yet. */
    public static final int ERROR_NO_TOKEN = -2;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return HonorPushStandIn.isHonorPhone();
    }

    public void init(Context context, boolean isAutoInitEnabled) {
        if (context != null && checkSupportHonorPush(context)) {
            HonorPushStandIn.register(context.getApplicationContext());
        }
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (!HonorPushStandIn.isRegistered()) {
            fail(callback, ERROR_SERVICE_NOT_AVAILABLE, "Honor push service not available");
        } else if (HonorPushStandIn.token() == null) {
            fail(callback, ERROR_NO_TOKEN, "no push token issued yet");
        } else if (callback != null) {
            callback.onSuccess(HonorPushStandIn.token());
        }
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        if (!HonorPushStandIn.isRegistered()) {
            fail(callback, ERROR_SERVICE_NOT_AVAILABLE, "Honor push service not available");
            return;
        }
        HonorPushStandIn.deleteToken();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        setNotifications(true, callback);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        setNotifications(false, callback);
    }

    private static void setNotifications(boolean on, HonorPushCallback<Void> callback) {
        if (!HonorPushStandIn.isRegistered()) {
            fail(callback, ERROR_SERVICE_NOT_AVAILABLE, "Honor push service not available");
            return;
        }
        HonorPushStandIn.setNotificationsOn(on);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    private static void fail(HonorPushCallback<?> callback, int code, String text) {
        if (callback != null) {
            callback.onFailure(code, text);
        }
    }
}

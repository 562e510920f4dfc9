package com.jaltatia.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jaltatia.push.bean.BasePushCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts the push service of the phone's maker and reads the parameters a push notification
 * brings when it opens the app. A maker's push centre is found by class name, so the app runs
 * (without pushes) where that maker's SDK is not part of the build.
 */
public final class TPMsgPushManager {
    private static final String TAG = "TPMsgPushManager";
    private static final String HONOR_CENTER = "com.jaltatia.push.honor.HonorPushCenter";
    /**
     * The extra a push notification carries its parameters in, as JSON text.
     */
    public static final String EXTRA_PUSH_PARAMS = "pushMsgParams";

    private static volatile TPMsgPushManager sInstance;

    private final List<BasePushCenter> centers = new ArrayList<>();

    private TPMsgPushManager() {
    }

    public static TPMsgPushManager getInstance() {
        if (sInstance == null) {
            synchronized (TPMsgPushManager.class) {
                if (sInstance == null) {
                    sInstance = new TPMsgPushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers with the push service of the phone's maker, when the build has it.
     */
    public synchronized void init(Context context) {
        if (!centers.isEmpty() || context == null) {
            return;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("honor")) {
            addCenter(HONOR_CENTER, context.getApplicationContext());
        }
        for (BasePushCenter center : centers) {
            if (center.isEnabled()) {
                center.registerPush();
            }
        }
    }

    private void addCenter(String className, Context context) {
        try {
            Object center = Class.forName(className).getConstructor(Context.class).newInstance(context);
            if (center instanceof BasePushCenter) {
                centers.add((BasePushCenter) center);
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.d(TAG, "push centre " + className + " is not in this build");
        }
    }

    /**
     * Unregisters from the push services.
     */
    public synchronized void deInit() {
        for (BasePushCenter center : centers) {
            center.unregisterPush();
        }
        centers.clear();
    }

    public synchronized void turnOnOrOffPush(boolean isOn) {
        for (BasePushCenter center : centers) {
            center.turnOnOrOffPush(isOn);
        }
    }

    /**
     * The parameters of the push notification that opened the app: the JSON text in
     * EXTRA_PUSH_PARAMS, else the intent's extras when they hold a msgType; null when the intent
     * is no push.
     */
    public JSONObject getPushMsgParamsData(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        String params = extras.getString(EXTRA_PUSH_PARAMS);
        if (!TextUtils.isEmpty(params)) {
            try {
                return new JSONObject(params);
            } catch (JSONException e) {
                return null;
            }
        }
        if (!extras.containsKey("msgType")) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (String key : extras.keySet()) {
            try {
                json.put(key, JSONObject.wrap(extras.get(key)));
            } catch (JSONException e) {
                // a value JSON cannot hold is left out
            }
        }
        return json;
    }
}

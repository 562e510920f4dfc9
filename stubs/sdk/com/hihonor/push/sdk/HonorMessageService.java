package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Honor push SDK's message service (the SDK isn't served): called members only.
 * The phone's push service (HonorPushStandIn) starts the app's subclass, declared in the
 * manifest for ACTION_MESSAGING_EVENT, with what it delivers: a new token or a data message.
 */
public class HonorMessageService extends Service {
    /** The action the app's message service is declared for. */
    public static final String ACTION_MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";
    static final String EXTRA_TOKEN = "push_token";
    static final String EXTRA_MSG_ID = "push_msg_id";
    static final String EXTRA_MSG_DATA = "push_msg_data";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (intent.hasExtra(EXTRA_MSG_DATA)) {
                onMessageReceived(new HonorPushDataMsg(intent.getLongExtra(EXTRA_MSG_ID, 0),
                        intent.getStringExtra(EXTRA_MSG_DATA)));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    public void onNewToken(String token) {
    }
}

/*
 * Receives push-channel events and uploads the device token to the message server when the account
 * is remembered; the other events are only logged. A failed upload is retried after 5 s on the
 * main looper. retryCount and mainHandler are instance state shared by every attempt, and
 * onReceiveToken resets that state before the first upload.
 */
package com.melsaro.ipc.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jaltatia.log.TPLog;
import com.jaltatia.push.bean.TPCommandMsg;
import com.jaltatia.push.bean.TPMobilePhoneBrand;
import com.jaltatia.push.bean.TPPushMsgInfo;
import com.jaltatia.push.receiver.BasePushReceiver;
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp;
import com.jaltatia.tpmsgimplmodule.bean.PostChannelInfoBean;
import com.jaltatia.tpmsgimplmodule.bean.PushTokenBean;

import callbacks.ResponseHandler;

import app.account.cloud.AccountManagerImpl;

public class TPMsgPushReceiver extends BasePushReceiver {
    public static final String TAG = "TPMsgPushReceiver";
    /**
     * Counts retries since the last onReceiveToken; reaching 10 ends the chain, so one token gets
     * at most 11 attempts.
     */
    public int retryCount;
    public Handler mainHandler;

    @Override
    public void onReceiveToken(Context context, TPPushMsgInfo msg) {
        TPLog.d(TAG, "onReceiveToken, msg = " + msg);
        // The brand and a non-empty token are both required; any other message is dropped without
        // an upload.
        if (msg != null && msg.getMobilePhoneBrand() != null
                && msg.getContent() != null && !msg.getContent().isEmpty()) {
            mainHandler = new Handler(Looper.getMainLooper());
            retryCount = 0;
            if (AccountManagerImpl.INSTANCE.isRemembered()) {
                // The Xiaomi brand is sent as "MI"; any other brand is sent under its own name.
                String brand = msg.getMobilePhoneBrand().getId() == TPMobilePhoneBrand.Xiaomi.getId() ? "MI" : msg.getMobilePhoneBrand().getName();
                uploadPushToken(brand, msg.getContent());
            }
        }
    }

    @Override
    public void onCommandResult(Context context, TPCommandMsg msg) {
        TPLog.d(TAG, "onCommandResult, command = " + msg);
    }

    @Override
    public void onNotificationMessageArrived(Context context, TPPushMsgInfo msg) {
        TPLog.d(TAG, "onNotificationMessageArrived, msg = " + msg);
    }

    @Override
    public void onNotificationMessageClicked(Context context, TPPushMsgInfo msg) {
        TPLog.d(TAG, "onNotificationMessageClicked, msg = " + msg);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, TPPushMsgInfo msg) {
        TPLog.d(TAG, "onReceivePassThroughMessage, msg = " + msg);
    }

    public final void uploadPushToken(String brand, String token) {
        // A single channel entry, brand plus token, is wrapped with the fixed platform value
        // "ANDROID".
        PushTokenBean pushTokenBean = new PushTokenBean(
                new PostChannelInfoBean[]{
                        new PostChannelInfoBean(brand, token)
                },
                "ANDROID");
        ((MessageManagerProxyImp) MessageManagerProxyImp.Companion.getInstance()).requestPushToken(pushTokenBean, new ResponseHandler<String>() {
            @Override
            public void onResponse(int errorCode, String info, String result) {
                if (errorCode == 0) {
                    Log.d(TAG, "upload push token to server success");
                } else {
                    Log.d(TAG, "upload token retry times = " + retryCount);
                    // Example: the first failure sees count 0 and schedules a retry that raises it
                    // to 1; the failure at count 10 returns, after 11 attempts in total.
                    if (retryCount >= 10) {
                        return;
                    } else {
                        Log.d(TAG, "upload push token to server failed, just retry after 5s");
                        // Only onReceiveToken creates the handler, so a direct call to
                        // uploadPushToken can reach this point without one.
                        if (mainHandler == null) {
                            mainHandler = new Handler(Looper.getMainLooper());
                        }
                        mainHandler.postDelayed(() -> {
                            retryUpload(brand, token);
                        }, 5000);
                    }
                }
            }

            @Override
            public void onRequest() {
            }

            // Retries only while the account is remembered; otherwise stops further retries.
            private void retryUpload(String brand, String token) {
                if (AccountManagerImpl.INSTANCE.isRemembered()) {
                    // Incremented before resending so that the next failure sees the new count.
                    retryCount++;
                    uploadPushToken(brand, token);
                } else {
                    retryCount = 10;
                }

            }
        });
    }
}

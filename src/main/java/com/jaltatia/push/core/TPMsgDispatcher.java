/*
 * Turns push events into broadcasts addressed to this app's own package, and turns those
 * broadcasts back into message objects on the receiving side. Each intent carries
 * ACTION_PUSH_MESSAGE, a type code and a brand id. Message events add the notify id, title,
 * description and content; command results add the command, result code and reason. A receiver
 * calls typeOf first to choose between messageOf and commandOf.
 */
package com.jaltatia.push.core;

import android.content.Context;
import android.content.Intent;

import com.jaltatia.push.bean.TPCommandMsg;
import com.jaltatia.push.bean.TPMobilePhoneBrand;
import com.jaltatia.push.bean.TPPushMsgInfo;

/**
 * Hands what the push services deliver to the app's push receiver (a BasePushReceiver declared
 * in the manifest for ACTION_PUSH_MESSAGE), as a broadcast within the app.
 */
public final class TPMsgDispatcher {
    public static final String ACTION_PUSH_MESSAGE = "com.jaltatia.push.action.PUSH_MESSAGE";
    /**
     * These keys are package-private, so outside this package the extras are read only through
     * typeOf, messageOf and commandOf.
     */
    static final String EXTRA_TYPE = "push_type";
    static final String EXTRA_BRAND = "push_brand";
    static final String EXTRA_NOTIFY_ID = "push_notify_id";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_DESCRIPTION = "push_description";
    static final String EXTRA_CONTENT = "push_content";
    static final String EXTRA_COMMAND = "push_command";
    static final String EXTRA_RESULT_CODE = "push_result_code";
    static final String EXTRA_REASON = "push_reason";

    /**
     * Values of the type extra. The reader's default of 0 matches none of them, so an intent
     * without a type can be told apart.
     */
    public static final int TYPE_TOKEN = 1;
    public static final int TYPE_PASS_THROUGH = 2;
    public static final int TYPE_NOTIFICATION_ARRIVED = 3;
    public static final int TYPE_NOTIFICATION_CLICKED = 4;
    public static final int TYPE_COMMAND_RESULT = 5;

    private TPMsgDispatcher() {
    }

    public static void onReceiveToken(Context context, TPPushMsgInfo msg) {
        send(context, TYPE_TOKEN, msg);
    }

    public static void onReceivePassThroughMessage(Context context, TPPushMsgInfo msg) {
        send(context, TYPE_PASS_THROUGH, msg);
    }

    public static void onNotificationMessageArrived(Context context, TPPushMsgInfo msg) {
        send(context, TYPE_NOTIFICATION_ARRIVED, msg);
    }

    public static void onNotificationMessageClicked(Context context, TPPushMsgInfo msg) {
        send(context, TYPE_NOTIFICATION_CLICKED, msg);
    }

    public static void onCommandResult(Context context, TPCommandMsg msg) {
        // A null context or message sends nothing, as in send.
        if (context == null || msg == null) {
            return;
        }
        Intent intent = newIntent(context, TYPE_COMMAND_RESULT, msg.getMobilePhoneBrand());
        intent.putExtra(EXTRA_COMMAND, msg.getCommand());
        intent.putExtra(EXTRA_RESULT_CODE, msg.getResultCode());
        intent.putExtra(EXTRA_REASON, msg.getReason());
        context.sendBroadcast(intent);
    }

    private static void send(Context context, int type, TPPushMsgInfo msg) {
        if (context == null || msg == null) {
            return;
        }
        Intent intent = newIntent(context, type, msg.getMobilePhoneBrand());
        // Only the message's string fields travel; messageOf rebuilds the object from them.
        intent.putExtra(EXTRA_NOTIFY_ID, msg.getNotifyId());
        intent.putExtra(EXTRA_TITLE, msg.getTitle());
        intent.putExtra(EXTRA_DESCRIPTION, msg.getDescription());
        intent.putExtra(EXTRA_CONTENT, msg.getContent());
        context.sendBroadcast(intent);
    }

    /**
     * setPackage limits delivery to receivers in this app. A null brand is sent as id 0, which
     * ofId maps back to null because no brand has id 0.
     */
    private static Intent newIntent(Context context, int type, TPMobilePhoneBrand brand) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_BRAND, brand == null ? 0 : brand.getId());
        return intent;
    }

    /**
     * Reads a push message back from a dispatched intent.
     */
    public static TPPushMsgInfo messageOf(Intent intent) {
        // Missing extras read back as null strings and a null brand.
        return new TPPushMsgInfo.Builder()
                .setBrand(TPMobilePhoneBrand.ofId(intent.getIntExtra(EXTRA_BRAND, 0)))
                .setNotifyId(intent.getStringExtra(EXTRA_NOTIFY_ID))
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setDescription(intent.getStringExtra(EXTRA_DESCRIPTION))
                .setContent(intent.getStringExtra(EXTRA_CONTENT))
                .build();
    }

    /**
     * Reads a command result back from a dispatched intent.
     */
    public static TPCommandMsg commandOf(Intent intent) {
        // A missing result code reads back as 0.
        return new TPCommandMsg(TPMobilePhoneBrand.ofId(intent.getIntExtra(EXTRA_BRAND, 0)),
                intent.getStringExtra(EXTRA_COMMAND), intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                intent.getStringExtra(EXTRA_REASON));
    }

    public static int typeOf(Intent intent) {
        // Returns 0 when the intent carries no type.
        return intent.getIntExtra(EXTRA_TYPE, 0);
    }
}

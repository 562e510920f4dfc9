/*
 * Receives the push broadcasts that TPMsgDispatcher sends and turns each one into a call on one of
 * five abstract callbacks that the app's subclass implements. The intent's type, read through
 * TPMsgDispatcher.typeOf, chooses the callback. Command results are read with commandOf as a
 * TPCommandMsg, and every other type is read with messageOf as a TPPushMsgInfo.
 */
package com.jaltatia.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltatia.push.bean.TPCommandMsg;
import com.jaltatia.push.bean.TPPushMsgInfo;
import com.jaltatia.push.core.TPMsgDispatcher;

/**
 * Base of the app's push receiver: declared in the manifest for TPMsgDispatcher.ACTION_PUSH_MESSAGE,
 * it gets each push the dispatcher hands on through the matching method.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than the dispatcher's push action, is dropped before
        // its type is read.
        if (intent == null || !TPMsgDispatcher.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            return;
        }
        // Types not listed here reach default and are ignored. Every callback runs in onReceive,
        // on the main thread, so it should return quickly.
        switch (TPMsgDispatcher.typeOf(intent)) {
            case TPMsgDispatcher.TYPE_TOKEN:
                onReceiveToken(context, TPMsgDispatcher.messageOf(intent));
                break;
            case TPMsgDispatcher.TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, TPMsgDispatcher.messageOf(intent));
                break;
            case TPMsgDispatcher.TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, TPMsgDispatcher.messageOf(intent));
                break;
            case TPMsgDispatcher.TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, TPMsgDispatcher.messageOf(intent));
                break;
            case TPMsgDispatcher.TYPE_COMMAND_RESULT:
                onCommandResult(context, TPMsgDispatcher.commandOf(intent));
                break;
            default:
                break;
        }
    }

    /**
     * A push service gave the app its token (in the message's content).
     */
    public abstract void onReceiveToken(Context context, TPPushMsgInfo msg);

    /**
     * Handed the outcome of a command, read from the intent as a TPCommandMsg rather than a push
     * message.
     */
    public abstract void onCommandResult(Context context, TPCommandMsg msg);

    public abstract void onNotificationMessageArrived(Context context, TPPushMsgInfo msg);

    public abstract void onNotificationMessageClicked(Context context, TPPushMsgInfo msg);

    public abstract void onReceivePassThroughMessage(Context context, TPPushMsgInfo msg);
}

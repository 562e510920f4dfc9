package app.push

import com.jaltatia.tplibcomm.bean.PushMsgBean

/**
 * A screen that takes pushes. Screens register with [PushNotificationManager] while they live;
 * a clicked push is offered to them, newest first, until one takes it.
 */
interface PushHandler {
    /**
     * Returns true when this screen took the push. A screen that takes none keeps the default.
     */
    fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean = false

    /**
     * A clicked push (system notification or in-app popup). Unless a screen handles clicks its
     * own way, it takes a clicked push as it takes a pushed one.
     */
    fun handleClick(pushInfoBean: PushMsgBean): Boolean = handlePushMessage(pushInfoBean)
}

/*
 * Callbacks for receiving a push message bean and for being told pushes were cleared.
 */
package app.push.listener;

import com.jaltatia.tplibcomm.bean.PushMsgBean;

public interface PushListener {
    void onPushMessage(PushMsgBean msg);
    void onPushCleared();
}

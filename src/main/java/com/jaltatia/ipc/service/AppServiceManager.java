package com.jaltatia.ipc.service;

import android.app.Activity;

import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;

/**
 * The members PushService calls: they hand the older core's pushes to the live app's push handling.
 * A push goes first to the screen in front (the live screens' base shows it in-app); a clicked push
 * notification goes to the live push manager, which routes it to a screen or opens the app with it;
 * logging out stops a ringing call push.
 */
public class AppServiceManager {

    /**
     * Returns true when the screen in front took the push.
     */
    public boolean handlePushMsg(PushMsgBean pushMsgBean) {
        Activity activity = IPCApplication.instance.getTopActivity();
        return activity instanceof CommonBaseActivity
                && ((CommonBaseActivity<?>) activity).handlePushMsg(toLivePushMsg(pushMsgBean));
    }

    public void openPushMsg(PushMsgBean pushMsgBean) {
        IPCApplication.instance.getPushMessageCache().onPushClicked(toLivePushMsg(pushMsgBean));
    }

    public void clearPushState() {
        IPCApplication.instance.getPushMessageCache().stopRing();
    }

    private static com.jaltatia.tplibcomm.bean.PushMsgBean toLivePushMsg(PushMsgBean bean) {
        com.jaltatia.tplibcomm.bean.PushMsgBean push = new com.jaltatia.tplibcomm.bean.PushMsgBean();
        push.setMPushType(bean.mPushType);
        push.setMDeviceID(bean.mDeviceID == null ? "" : bean.mDeviceID);
        push.setMPushMsg(bean.mPushMsg == null ? "" : bean.mPushMsg);
        push.setMShareStatus(bean.mShareStatus);
        push.setMPushID(bean.mPushID);
        push.setMPushTime(bean.mPushTime);
        push.setMChannelID(bean.mChannelID);
        push.setMPushTitle(bean.mPushTitle == null ? "" : bean.mPushTitle);
        push.setMWebPageUrl(bean.mWebPageUrl == null ? "" : bean.mWebPageUrl);
        push.setMIconUrl(bean.mIconUrl == null ? "" : bean.mIconUrl);
        push.setMActionType(bean.mActionType == null ? "" : bean.mActionType);
        push.setMIsNeedPopup(bean.mIsNeedPopup);
        push.setDeviceMsgType(bean.deviceMsgType);
        push.setMessageSubType(bean.messageSubType == null ? new int[0] : bean.messageSubType);
        return push;
    }
}

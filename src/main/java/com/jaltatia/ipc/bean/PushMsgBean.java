/*
 * Holds one push message: its device, channel, content, type, ID, time, popup flag, links, action
 * code, message group and subgroups, and share status. The constructor sets every field and all
 * are public. Because the class is Serializable, an instance can be written to a stream whole,
 * including the int array of subgroups.
 */
package com.jaltatia.ipc.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送消息Bean
 */

public class PushMsgBean implements Serializable {

    // 消息所属设备ID
    public String mDeviceID;
    // 消息所属通道号
    public int mChannelID;
    // 消息内容
    public String mPushMsg;
    // 推送类型
    public int mPushType;
    // 消息ID
    public int mPushID;
    // 推送消息时间
    public long mPushTime;
    // 是否需要弹出推送
    public boolean mIsNeedPopup;
    // 推送标题
    public String mPushTitle;
    // 页面Url
    public String mWebPageUrl;
    // 图片Url
    public String mIconUrl;
    // 动作码
    public String mActionType;
    public int deviceMsgType;//消息分组
    /**
     * The constructor stores the array it is given by reference, so the caller and this bean share
     * it.
     */
    public int[] messageSubType;//消息子分组

    public int mShareStatus;//分享状态

    public PushMsgBean(int pushType, String deviceID, String pushMsg, int shareStatus, int pushID, long pushTime,
                       int channelID, String pushTitle, String webPageUrl, String iconUrl, String actionType,
                       boolean isNeedPopup, int deviceMsgType, int[] messageSubType) {
        this.mPushType = pushType;
        this.mDeviceID = deviceID;
        this.mPushMsg = pushMsg;
        this.mShareStatus = shareStatus;
        this.mPushID = pushID;
        this.mPushTime = pushTime;
        this.mPushTitle = pushTitle;
        this.mChannelID = channelID;
        this.mIsNeedPopup = isNeedPopup;
        this.mWebPageUrl = webPageUrl;
        this.mIconUrl = iconUrl;
        this.mActionType = actionType;
        this.deviceMsgType = deviceMsgType;
        this.messageSubType = messageSubType;
    }

    public String getPushTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // mPushTime is treated as milliseconds since the epoch and is formatted in the default
        // locale and time zone. A new formatter is built on each call.
        return df.format(new Date(mPushTime));
    }
}

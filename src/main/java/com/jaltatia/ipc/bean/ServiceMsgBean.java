/*
 * Serializable data holder for one service message pushed to the user, carrying its identity,
 * text, timestamp, read state, images, page link and the device and channel it concerns. Fields
 * are public and set either directly or all at once by the full constructor.
 */
package com.jaltatia.ipc.bean;

import java.io.Serializable;

public class ServiceMsgBean implements Serializable {

    public String msgId;                               //消息ID
    public int msgType;                                //消息类型
    public String title;                               //标题
    public String content;                             //信息内容
    public long cloudTime;                             //时间戳
    public boolean read;                               //是否已读
    public String actionType;                          //动作消息类型
    public String miconUrl;                            //小图片
    /**
     * Starts as 20 zeros; the full constructor replaces it with whatever array the caller passes,
     * which may differ in length or be null.
     */
    public int subType[] = new int[20];                //信息类型
    public String webPageUrl;                          //展示的页面
    public String deviceId;                            //设备id
    public int channelId;                              //通道id

    public ServiceMsgBean() {
    }

    public ServiceMsgBean(String msgId, int msgType, String title, String content, long cloudTime,
                          boolean read, String actionType, String miconUrl, int[] subType,
                          String webPageUrl, String deviceId, int channelId) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.title = title;
        this.content = content;
        this.cloudTime = cloudTime;
        this.read = read;
        this.actionType = actionType;
        this.miconUrl = miconUrl;
        // Stores the caller's array reference, so later changes to that array show up in this
        // bean.
        this.subType = subType;
        this.webPageUrl = webPageUrl;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }
}

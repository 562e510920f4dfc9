/*
 * Holds one device message for display and playback, built either from an NVRChannelMessageBean or
 * from separate values whose int flags count as true only when equal to 1. Several checks test for
 * messageType 1 together with a subtype code in messageSubType through CommonHelper.containsInt,
 * and getMessageForPlay gathers their results into a MessageForPlay. Cloud file URLs are joined
 * from baseUrl and names, and several getters read through mMessageExtend, so it must be non-null
 * before they are called.
 */
package com.jaltatia.ipc.bean;

import android.text.TextUtils;

import com.jaltatia.tplibcomm.bean.MessageForPlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.CommonHelper;

public class MessageBean implements Serializable {
    public String messageId;
    public long messageIndex;
    public long time;
    public long devTime;
    public int messageType;
    public int[] messageSubType;
    public boolean read;
    public boolean select;
    public boolean showDate;
    public List<String> resources;
    public boolean supportCloudStorage;
    public boolean mIsAIAssistantMsg;
    public boolean mHumanDetectedByAIAssistant;
    public String baseUrl;
    private List<String> names;
    private final String mContent;
    private MessageExtendBean mMessageExtend;

    /**
     * Stays -1 unless the full constructor or setChannelId sets it; the NVR constructor leaves it
     * at -1.
     */
    private int channelId = -1;

    // for nvr
    public MessageBean(NVRChannelMessageBean nvrChannelMessageBean) {
        messageId = nvrChannelMessageBean.getMessageId();
        messageIndex = nvrChannelMessageBean.getMessageIndex();
        time = nvrChannelMessageBean.getTime();
        devTime = nvrChannelMessageBean.getDevTime();
        messageType = nvrChannelMessageBean.getMessageType();
        messageSubType = nvrChannelMessageBean.getMessageSubType();
        read = nvrChannelMessageBean.isRead();
        select = nvrChannelMessageBean.isSelect();
        // showDate, mHumanDetectedByAIAssistant and mContent get fixed defaults here instead of
        // being read from the source bean.
        showDate = false;
        // The list is assigned exactly as getResources returns it, unlike the other constructor,
        // which copies entries into a new ArrayList.
        resources = nvrChannelMessageBean.getResources();
        supportCloudStorage = nvrChannelMessageBean.isSupportCloudStorage();
        mIsAIAssistantMsg = nvrChannelMessageBean.isAIAssistantMsg();
        mHumanDetectedByAIAssistant = false;
        baseUrl = nvrChannelMessageBean.getBaseUrl();
        names = nvrChannelMessageBean.getCloudNames();
        mContent = "";
        mMessageExtend = nvrChannelMessageBean.getMessageExtend();
    }

    public MessageBean(String messageId, long messageIndex, long time, long devTime, int messageType, int[] messageSubType, int read, int select, int showDate, List<String> resources, int supportCloudStorage, boolean aiAssistantMsg, boolean mHumanDetectedByAIAssistant, String mContent, String baseUrl, List<String> names, int channelId, MessageExtendBean mMessageExtend) {
        this.messageId = messageId;
        this.messageIndex = messageIndex;
        this.time = time;
        this.devTime = devTime;
        this.messageType = messageType;
        this.messageSubType = messageSubType;
        // Each int flag becomes true only when it is exactly 1, so 0, 2 or -1 all give false.
        this.read = read == 1;
        this.select = select == 1;
        this.showDate = showDate == 1;
        // Copying into a fresh list lets setResource append without touching the caller's list; a
        // null resources argument makes addAll throw NullPointerException.
        this.resources = new ArrayList<>();
        this.resources.addAll(resources);
        this.supportCloudStorage = supportCloudStorage == 1;
        this.mIsAIAssistantMsg = aiAssistantMsg;
        this.mHumanDetectedByAIAssistant = mHumanDetectedByAIAssistant;
        this.baseUrl = baseUrl;
        this.names = names;
        this.mContent = mContent;
        this.channelId = channelId;
        this.mMessageExtend = mMessageExtend;
    }

    /**
     * True only for messageType 1 with subtype 73 present; the other type-1 checks below follow
     * the same pattern with their own codes.
     */
    public boolean isVoiceMessage() {
        return messageType == 1
                && CommonHelper.containsInt(messageSubType, 73);
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Like the other getters that read through mMessageExtend, this throws NullPointerException
     * when mMessageExtend is null.
     */
    public String getDisk() {
        return mMessageExtend.getDisk();
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageSubType(int[] messageSubType) {
        this.messageSubType = messageSubType;
    }

    /**
     * Every field takes whatever the getters of a freshly constructed NVRChannelMessageBean
     * return, and channelId stays -1.
     */
    public static MessageBean getDefaultMessageBean() {
        return new MessageBean(new NVRChannelMessageBean());
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * For messageIndex 5 and resources [a, b] this builds "messageIndex = 5; resources[0] = a;
     * resources[1] = b".
     */
    public String toResourcesString() {
        StringBuilder builder = new StringBuilder("messageIndex = " + messageIndex);
        for (int i = 0; i < resources.size(); i++) {
            builder.append("; resources[" + i + "] = " + resources.get(i));
        }
        return builder.toString();
    }

    public int[] getMessageSubType() {
        return messageSubType;
    }

    public int getGuideType() {
        return mMessageExtend.getGuideType();
    }

    public String getFaceComment() {
        return mMessageExtend.getFaceComment();
    }

    public String getContent() {
        return mContent;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    public long getTime() {
        return time;
    }

    public long getDevTime() {
        return devTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<String> getResources() {
        return resources;
    }

    public boolean isTimeMiniatureMessage() {
        return messageType == 1
                && CommonHelper.containsInt(messageSubType, 69);
    }

    public boolean isHumanDetectedByAIAssistant() {
        return mHumanDetectedByAIAssistant;
    }

    public boolean isPetMessage() {
        return messageType == 1 && CommonHelper.containsInt(messageSubType, 41);
    }

    public boolean isAIAssistantMsg() {
        return mIsAIAssistantMsg;
    }

    /**
     * Appends to the current list instead of replacing it, so calling twice with the same list
     * repeats its entries.
     */
    public void setResource(List<String> resources) {
        this.resources.addAll(resources);
    }

    public String getSpkName() {
        return mMessageExtend.getSpkName();
    }

    public boolean isSecurityBulletinMessage() {
        return messageType == 1 && CommonHelper.containsInt(messageSubType, 70);
    }

    /**
     * True when either the subtype 70 check or the subtype 41 check passes, and both of them need
     * messageType 1.
     */
    public boolean isHighLightMessage() {
        return isSecurityBulletinMessage() || isPetMessage();
    }

    public void setDevTime(long devTime) {
        this.devTime = devTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Unlike the type-1 checks, this looks only at the subtype array, whatever messageType is.
     */
    private Boolean isVideoMessage() {
        return CommonHelper.containsInt(this.messageSubType, 20);
    }

    /**
     * Returns null when baseUrl is null or empty or names is null, and an empty names list gives
     * an empty list. For baseUrl b and names [n1, n2] the result is [b/n1, b/n2]; the local list
     * shadows the resources field and leaves it unchanged.
     */
    public ArrayList<String> getCloudResource() {
        if (TextUtils.isEmpty(baseUrl) || names == null) {
            return null;
        }
        ArrayList<String> resources = new ArrayList<>();
        for (String name : names) {
            resources.add(baseUrl + "/" + name);
        }
        return resources;
    }

    /**
     * The name is the list's hashCode, so the same URLs in the same order always give the same
     * name; an empty list yields "1", and an empty string comes back when there are no cloud
     * resources.
     */
    public String generateCloudResourceFileName() {
        ArrayList<String> cloudResource = getCloudResource();
        if (cloudResource != null) {
            return String.valueOf(cloudResource.hashCode());
        }
        return "";
    }

    public MessageExtendBean getMessageExtend() {
        return mMessageExtend;
    }

    public String getMsgComment() {
        return mMessageExtend.getMsgComment();
    }

    public String getMsgTitle() {
        return mMessageExtend.getMsgTitle();
    }

    /**
     * Bundles the id, device time, cloud flag and each subtype check into a MessageForPlay, so it
     * fails wherever isTimelapseMsg does.
     */
    public MessageForPlay getMessageForPlay() {
        return new MessageForPlay(messageId, devTime, CommonHelper.isStatusTipType(messageType, messageSubType),
                supportCloudStorage, isPetMessage(), isSecurityBulletinMessage(), isTimelapseMsg(), isVideoMessage(), isTimeMiniatureMessage());
    }

    private Boolean isTimelapseMsg(){
        // mMessageExtend is read only when subtype 59 is present, because && short-circuits; the
        // event status must then equal 1.
        return CommonHelper.containsInt(messageSubType, 59)
                && getMessageExtend().getEventStatus() == 1;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // baseUrl, names, mContent, channelId and mMessageExtend are left out of this text.
        return "MessageBean{" +
                "messageId=" + messageId +
                ", messageIndex=" + messageIndex +
                ", time=" + time +
                ", devTime=" + devTime +
                ", messageType=" + messageType +
                ", messageSubType=" + Arrays.toString(messageSubType) +
                ", read=" + read +
                ", select=" + select +
                ", showDate=" + showDate +
                ", resources=" + resources +
                ", supportCloudStorage=" + supportCloudStorage +
                ", mIsAIAssistantMsg=" + mIsAIAssistantMsg +
                ", mHumanDetectedByAIAssistant=" + mHumanDetectedByAIAssistant +
                '}';
    }
}

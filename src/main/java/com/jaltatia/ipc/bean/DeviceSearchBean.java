/*
 * Wraps one search result that is either a device, a channel or a group, tagged by a Type value.
 * Each constructor fills one bean reference and leaves the other two null; the channel and group
 * constructors fix the type, while the device constructor takes it from the caller. The setters
 * change the type and the beans independently, so callers must keep the tag and the filled bean in
 * step.
 */
package com.jaltatia.ipc.bean;

public class DeviceSearchBean {
    private Type mType;
    private DeviceBean mDeviceBean;
    private ChannelBean mChannelBean;
    private GroupBean mGroupBean;

    /**
     * Defaults to false until setIsShowTitle is called.
     */
    private boolean mIsShowTitle;

    /**
     * The device constructor is the only path that sets IPC or NVRONLY, since the other two
     * constructors hard-code their types.
     */
    public DeviceSearchBean(DeviceBean deviceBean, Type type) {
        mType = type;
        mDeviceBean = deviceBean;
    }

    public DeviceSearchBean(ChannelBean channelBean) {
        mType = Type.CHANNEL;
        mChannelBean = channelBean;
    }

    public DeviceSearchBean(GroupBean groupBean) {
        mType = Type.GROUP;
        mGroupBean = groupBean;
    }

    public Type getType() {
        return mType;
    }

    /**
     * No bean field is cleared or checked here, so getType can then name a bean that is still
     * null.
     */
    public void setType(Type type) {
        this.mType = type;
    }

    public DeviceBean getDeviceBean() {
        return mDeviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        mDeviceBean = deviceBean;
    }

    public ChannelBean getChannelBean() {
        return mChannelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        mChannelBean = channelBean;
    }

    public GroupBean getGroupBean() {
        return mGroupBean;
    }

    public void setGroupBean(GroupBean groupBean) {
        mGroupBean = groupBean;
    }

    public boolean isShowTitle() {
        return mIsShowTitle;
    }

    public void setIsShowTitle(boolean isShowTitle) {
        mIsShowTitle = isShowTitle;
    }

    public enum Type {
        IPC,
        CHANNEL,
        GROUP,
        NVRONLY
    }

}

package com.jaltatia.devmanager.ui.bean;

import com.jaltatia.devicelistmanagerexport.bean.ChannelForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneListBean;

/**
 * One row of the device list search (DeviceListSearchActivity): a device, an NVR channel, a group
 * or a linkage scene, in the form of the older app's com.jaltatia.ipc.bean copy, which holds the
 * older device beans. Only the bean passed to the constructor is set; the others stay null.
 */
public class DeviceSearchBean {
    private Type mType;
    private DeviceForList mDeviceBean;
    private ChannelForList mChannelBean;
    private GroupBean mGroupBean;
    private LinkageSceneListBean mLinkageBean;

    private boolean mIsShowTitle;

    public DeviceSearchBean(DeviceForList deviceBean, Type type) {
        mType = type;
        mDeviceBean = deviceBean;
    }

    public DeviceSearchBean(ChannelForList channelBean) {
        mType = Type.CHANNEL;
        mChannelBean = channelBean;
    }

    public DeviceSearchBean(GroupBean groupBean) {
        mType = Type.GROUP;
        mGroupBean = groupBean;
    }

    public DeviceSearchBean(LinkageSceneListBean linkageBean) {
        mType = Type.LINKAGE;
        mLinkageBean = linkageBean;
    }

    public Type getType() {
        return mType;
    }

    public DeviceForList getDeviceBean() {
        return mDeviceBean;
    }

    public ChannelForList getChannelBean() {
        return mChannelBean;
    }

    public GroupBean getGroupBean() {
        return mGroupBean;
    }

    public LinkageSceneListBean getLinkageBean() {
        return mLinkageBean;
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
        NVRONLY,
        LINKAGE,
        CONTROLLER,
        ROUTER,
        SMARTLIGHT,
        SMARTCENTERCONTROL,
        SMARTLIGHTGROUP,
        SMARTRELAY,
        PANELSWITCH,
        DOORSENSOR,
        SMOKESENSOR,
        GASSENSOR,
        CHARGINGSTATION
    }
}

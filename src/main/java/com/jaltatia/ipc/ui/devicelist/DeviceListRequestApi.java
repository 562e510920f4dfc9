/*
 * Declares the device-list calls as an interface, so the screens can be handed these methods
 * alone. Listeners are registered and unregistered as plain Objects, so the interface imposes no
 * listener type.
 */
package com.jaltatia.ipc.ui.devicelist;

import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCDeviceForPreview;

import java.util.ArrayList;

/**
 * The device-list requests the older device-list screens make, and the event listeners they
 * register. IPCAppContext implements it.
 */
public interface DeviceListRequestApi {
    void registerEventListener(Object listener);

    void unregisterEventListener(Object listener);

    int devReqLoadList(int removeDeviceReload, boolean isLogin, String cloudDeviceID);

    DeviceBean devGetDeviceBeanById(long deviceId, int requestId);

    /**
     * This getter, like devGetDeviceBeanById, takes the int a request returned.
     */
    ArrayList<DeviceBean> devGetDeviceList(int requestId);

    ArrayList<GroupBean> devGetGroupList();

    DeviceBean devGetGroupDevice(String groupId, String deviceId, boolean getSelectCameraList);

    IPCDeviceForPreview devGetFirstDeviceForPreviewInCurrentGroupByListType(int listType);

    ArrayList<DeviceBean> devGetGroupDeviceListForMainActivity(String groupId);

    ArrayList<DeviceBean> devGetGroupDeviceList(String groupId);
}

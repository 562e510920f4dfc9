/*
 * Builds the filter options for a device's message list as one flat list of rows. Each row is
 * either a group header or a child entry that holds a message type and one or more subtype codes,
 * with an optional label read from string resources. getTypeList clears the shared mTypeList, then
 * picks one or more private builders by device type, subType and channelID, and each builder
 * appends its rows in display order. getTypeList returns that same list object.
 * getAllSubtypes4FilterByType rebuilds the list and reduces it to the distinct subtypes of one
 * message type, sorted ascending. Every call reuses the one list, so a list returned earlier
 * changes when either public method runs again.
 */
package com.jaltatia.ipc.bean;

import android.content.Context;

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.tplibcomm.bean.ChannelForCover;

import com.melsaro.ipc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 消息列表类型工厂类
 */
public class MessageTypeListFactory {
    /**
     * Row kinds passed to every wrapper: ITEM_GROUP marks a header row and ITEM_CHILD a selectable
     * entry. ITEM_TYPE_COUNT is the number of these two kinds.
     */
    public static final int ITEM_CHILD = 1;
    public static final int ITEM_GROUP = 0;
    public static final int ITEM_TYPE_COUNT = 2;
    /**
     * Used only to read labels from string resources while rows are built.
     */
    private final Context mContext;
    /**
     * Output buffer shared by every builder, cleared at the start of each getTypeList call, and
     * handed out directly rather than copied.
     */
    private final List<MessageTypeBeanForFilterWrapper> mTypeList = new ArrayList<>();

    public MessageTypeListFactory(Context context) {
        this.mContext = context;
    }

    /**
     * 获取指定筛选类型下的全部子类型（去重并升序排列）
     *
     * @param devID       设备ID
     * @param type        设备type
     * @param subType     设备subType
     * @param channelID   通道ID，非通道为-1
     * @param filterType  待筛选类型
     */
    public int[] getAllSubtypes4FilterByType(String devID, int type, int subType, int channelID, int filterType) {
        // Refills mTypeList for this device first. The scan below reads the field, so the returned
        // list is not needed here.
        getTypeList(devID, type, subType, channelID);
        List<Integer> result = new ArrayList<>();
        for(MessageTypeBeanForFilterWrapper typeBeanForFilter: mTypeList) {
            // The rows are matched on their message type, such as 1, 2, 11 or 13 as the builders
            // pass it to each bean. Rows of any other type add nothing. If nothing matches, or the
            // device type has no builder, the result is an empty array.
            if(typeBeanForFilter.getType() == filterType) {
                int[] subTypes = typeBeanForFilter.getSubType();
                for(int subTypeValue: subTypes) {
                    // Keeps the first copy of each code so duplicates across rows or inside one
                    // row count once. contains is a linear search, which is fine for these short
                    // lists. Example: for device type 26 and filterType 13, subtype 10 appears
                    // twice in one row and 5 appears in two rows, and each ends up in the result
                    // once.
                    if(!result.contains(subTypeValue)) {
                        result.add(subTypeValue);
                    }
                }
            }
        }
        // Unboxes the collected Integers into a primitive array of exactly the distinct count.
        int[] array = new int[result.size()];
        int index = 0;
        for(int value: result) {
            array[index++] = value;
        }
        // Sorting makes the result independent of the order the builders listed codes in. For the
        // charging-station example above this gives [1, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 19,
        // 20, 21, 22, 23, 24, 25, 26, 27, 28].
        Arrays.sort(array);
        return array;
    }

    /**
     * 获取需要的消息列表类型
     *
     * @param devID     设备ID
     * @param type      设备type
     * @param subType   设备subType
     * @param channelID 通道ID，非通道为-1
     */
    public final List<MessageTypeBeanForFilterWrapper> getTypeList(String devID, int type, int subType, int channelID) {
        // Clearing first stops rows from an earlier device piling up. Any type not handled below
        // has no default branch, so it returns this empty list.
        mTypeList.clear();
        switch(type) {
            case 0:
                // For device type 0, subType 13 gets the robot option set only. Every other
                // subType gets the camera groups below.
                if(subType == 13) {
                    executeRobotItem();
                }
                else {
                    // Looks up the device record by devID through the service registered at this
                    // route. It is needed only to decide whether per-channel rows are shown.
                    DeviceForList deviceForList = ((DeviceListService) ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation()).getDeviceByMac(devID);
                    // The channel group is added only when the record exists and is both a strict
                    // IPC device and multi-sensor. A missing record skips the channel group but
                    // still adds the three groups after it.
                    if(deviceForList != null && deviceForList.isStrictIPCDevice() && deviceForList.isSupportMultiSensor()) {
                        executeIPCChannelItem(deviceForList);
                    }
                    // These appends run in a fixed order, and that order is the order the groups
                    // appear in the list.
                    executeIPCIntelligentItem();
                    executeEventItem();
                    executeIPCDeviceItem();
                }
                break;
            case 1:
                // A channelID of -1 means the device itself rather than one of its channels. Only
                // then does subType 3 choose the camera-display set over the NVR set.
                if(channelID == -1) {
                    if(subType == 3) {
                        executeCameraDisplayDeviceItem();
                    }
                    else {
                        executeNVRDeviceItem();
                    }
                }
                else {
                    // A single channel of a type 1 device gets the same intelligent and event
                    // groups as a camera, but its own device group.
                    executeIPCIntelligentItem();
                    executeEventItem();
                    executeChannelDeviceItem();
                }
                break;
            case 5:
                executeSolarControllerItem();
                break;
            case 6:
                executeSmartLockItem();
                break;
            case 7:
                executeBatteryDoorbellItem();
                break;
            case 8:
                executeNVRConsoleItem();
                break;
            case 14:
                executeSmbRouterItem();
                break;
            case 16:
                executeCenterControlItem();
                break;
            case 26:
                executeChargingStationItem();
                break;
        }
        return mTypeList;
    }

    /**
     * Device group for the device itself when device type is 1 and subType is not 3. Several
     * subtype codes are merged into one entry under a single label. The rows for 8 and 41 get no
     * label here.
     */
    private void executeNVRDeviceItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP)
                .setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{5, 29}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDevice5)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{1, 2, 3, 4, 6, 7}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelNvr1)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 8),
                ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{9, 10, 11, 12}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelNvr9)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 41),
                ITEM_CHILD));
    }

    /**
     * Device group for one channel of a type 1 device. Its first entry combines subtype -1 with 13
     * under the general label.
     */
    private void executeChannelDeviceItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP)
                .setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{-1, 13}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDeviceGeneral)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{14, 15, 16}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDaltaVel)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 41),
                ITEM_CHILD));
    }

    /**
     * Device group for type 5: subtype 5 alone, then 14 and 15 together under one label.
     */
    private void executeSolarControllerItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 5), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{14, 15}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDaltaVel)));
    }

    /**
     * Device group for type 1, subType 3 with no channel. It reuses the NVR entries for {5, 29},
     * {1, 2, 3, 4, 6, 7} and 41, but gives {1, 2, 3, 4, 6, 7} the general label instead of the NVR
     * one, and places {26, 28} first.
     */
    private void executeCameraDisplayDeviceItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP)
                .setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{26, 28}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDaltaVel)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{5, 29}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDevice5)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{1, 2, 3, 4, 6, 7}),
                ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDeviceGeneral)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 41),
                ITEM_CHILD));
    }

    /**
     * 各通道及主设备的筛选项
     */
    private void executeIPCChannelItem(DeviceForList deviceForList) {
        // Header for the per-channel choices, added before any channel rows.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP)
                .setGroupContent(mContext.getResources().getString(R.string.groupChannel)));
        // One row per channel in the order getChannelList returns them. Each row carries the
        // channel's ID and alias.
        for(ChannelForCover channel : deviceForList.getChannelList()) {
            // The visible number is the channel ID plus one, so channel 0 is shown as 1 and
            // channel 3 as 4.
            mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageChannelBeanForFilter(channel.getChannelID(), channel.getAlias(), false),
                    ITEM_CHILD)
                    .setChildContent(mContext.getResources().getString(R.string.labelChannelNumber, channel.getChannelID()+1)));
        }
        // A last row uses ID -1 for the main device itself and is labelled with the device's alias
        // rather than a resource string.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageChannelBeanForFilter(-1, deviceForList.getAlias(), false),
                ITEM_CHILD)
                .setChildContent(deviceForList.getAlias()));
    }

    /**
     * Intelligent group under message type 1, shared by type 0 cameras and type 1 channels. The
     * row for {21, 17, 24, 27, 58} merges five codes under one label. Rows without setChildContent
     * are left unlabelled here.
     */
    private void executeIPCIntelligentItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupIntelligent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 20), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{21, 17, 24, 27, 58}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelIntelligent27)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{22, 29}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelIntelligent22)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 69), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 41), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 59), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 70), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 65), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelIntelligent65)));
    }

    /**
     * Event group under message type 1. Its last entry pairs -1 with 30 under one label, the same
     * pairing the NVR console list uses.
     */
    private void executeEventItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupEvent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 2), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 3), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 5), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 4), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 25), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{-1, 30}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelEvent30)));
    }

    /**
     * Device group for type 0 cameras. -1 and 5 are separate entries, and six codes from 14 to 28
     * share one label.
     */
    private void executeIPCDeviceItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, -1), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 5), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{14, 15, 16, 26, 27, 28}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelDaltaVel)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 41), ITEM_CHILD));
    }

    /**
     * Type 6 has two groups. Its device group mixes message type 1 entries (43, 44, 42 and {56,
     * 57, 67}) with one message type 2 entry. As a result, filtering that list by type 1 or by
     * type 2 draws codes from both headers.
     */
    private void executeSmartLockItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupIntelligent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{48, 45, 46, 47, 51, 52, 53, 54, 55, 60}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelLock48)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 61), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{65, 68}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelSubtype65)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 43), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 44), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 42), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{26, 28, 30, 31, 32, 33, 42, 43}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelLock26)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{56, 57, 67}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelLock56)));
    }

    /**
     * Type 7 has two groups. Its device group also mixes message types: 30 is listed as type 1,
     * while the rows around it are type 2.
     */
    private void executeBatteryDoorbellItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupIntelligent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{27, 58}), ITEM_CHILD)
                .setChildContent(mContext.getResources().getString(R.string.labelIntelligent27)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 24), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 65), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelSubtype65)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{63, 64}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDoorbell63)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 73), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDoorbell73)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{1, 3, 6, 25}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDeviceGeneral)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 5), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{26, 28}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDaltaVel)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 30), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, 41), ITEM_CHILD));
    }

    /**
     * Robots (device type 0, subType 13) use message type 11 for every row. The code arrays are
     * not in ascending order, which getAllSubtypes4FilterByType sorts out.
     */
    private void executeRobotItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupIntelligent)));
        // Merges five codes into one labelled entry. In the same way, the next rows merge fifteen,
        // ten and sixteen codes each.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{2, 24, 25, 45, 74}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot2)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{22, 23, 29, 30, 31, 38, 42, 43, 63, 44, 10, 12, 67, 75, 76}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot22)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{1, 4, 9, 26, 27, 62, 7, 64, 65, 66}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot1)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{46, 47, 49, 50, 51, 52, 56, 55, 54, 53, 68, 69, 77, 81, 83, 84}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot46)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        // Device group rows for robots, each a large merged set under one label.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{6, 14, 15, 16, 17, 18, 19, 20, 21, 32, 33, 35, 36, 37, 39, 40, 41, 61, 72, 73, 82}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot6)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(11, new int[]{34, 48, 57, 58, 59, 60, 70, 71, 78, 79, 80, 85, 86}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRobot34)));
    }

    /**
     * Type 14 uses message type 22 under two different headers: one labelled entry for code 1,
     * then unlabelled entries 3 and 2 in that order.
     */
    private void executeSmbRouterItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupRouter)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(22, 1), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelRouter1)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupRouterDevice)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(22, 3), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(22, 2), ITEM_CHILD));
    }

    /**
     * Type 26 uses message type 13 throughout. Codes 27 and 28 are separate labelled entries in
     * the intelligent group.
     */
    private void executeChargingStationItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupIntelligent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, 27), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelCharging27)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, 28), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelCharging28)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
        // This merged set lists 10 twice and also holds 5, which has its own entry next. Because
        // of this, the subtype query has to remove duplicates.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, new int[]{23, 19, 21, 22, 9, 10, 11, 12, 5, 6, 8, 14, 7, 13, 20, 4, 25, 10}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDeviceGeneral)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, 5), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDevice5)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, 26), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelCharging26)));
        // 24 and 1 share one label, with 24 listed first.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(13, new int[]{24, 1}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelCharging24)));
    }

    /**
     * Type 16 has a single event header and one entry: message type 16, code 1.
     */
    private void executeCenterControlItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupEvent)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(16, 1), ITEM_CHILD));
    }

    /**
     * Type 8 console list. The first six entries repeat the event codes as message type 1, with 32
     * in place of 25.
     */
    private void executeNVRConsoleItem() {
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupConsole)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 2), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 3), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 5), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 4), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, 32), ITEM_CHILD));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(1, new int[]{-1, 30}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelEvent30)));
        // One general-labelled message type 2 entry covers -1, 5 and 29 together.
        mTypeList.add(new MessageTypeBeanForFilterWrapper(new MessageTypeBeanForFilter(2, new int[]{-1, 5, 29}), ITEM_CHILD).setChildContent(mContext.getResources().getString(R.string.labelDeviceGeneral)));
        mTypeList.add(new MessageTypeBeanForFilterWrapper(ITEM_GROUP).setGroupContent(mContext.getResources().getString(R.string.groupDevice)));
    }
}

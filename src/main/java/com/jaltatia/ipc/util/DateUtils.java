package com.jaltatia.ipc.util;

import android.content.Context;

import app.message.text.MessageTextHelper;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tplibcomm.ui.view.devicecover.BaseDeviceCover;
import com.jaltatia.util.TPTimeUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The older app's small helpers that the legacy classes call.
 */
public class DateUtils {

    /**
     * A device model for the cloud's client info: trimmed, never null.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * A share's creation time (UTC seconds, as the share beans hold it) as a date, through the
     * app's time helper.
     */
    public static String formatTime(long timeUTC) {
        return TPTimeUtils.formatTimeStamp2DateString(timeUTC * 1000L);
    }

    /**
     * Whether the device's cloud-storage plan is in use (state 1), for the covers' cloud icon; a
     * device without a channel reads channel 0.
     */
    public static boolean isCloudServiceEnabled(DeviceBean deviceBean) {
        return isCloudServiceEnabled(deviceBean.getCloudDeviceID(), deviceBean.getChannelID());
    }

    public static boolean isCloudServiceEnabled(ChannelBean channelBean) {
        return isCloudServiceEnabled(channelBean.getDeviceCloudID(), channelBean.getChannelID());
    }

    private static boolean isCloudServiceEnabled(String cloudDeviceID, int channelID) {
        CloudStorageServiceInfo info = IPCApplication.instance.getAppContext()
                .cloudStorageGetCurServiceInfo(cloudDeviceID, channelID < 0 ? 0 : channelID);
        return info != null && info.getState() == 1;
    }

    /**
     * Draws the device on its card; the card keeps it for its refresh (listType 0 is the cloud
     * list, 1 the local one).
     */
    public static void bindDeviceCover(BaseDeviceCover cover, DeviceBean device, int listType) {
        cover.bindDevice(device);
    }

    /**
     * The account's own device is being shared with others.
     */
    public static boolean isShared(DeviceBean device) {
        return device.isSharing();
    }

    /**
     * One channel of the account's device (by its cloud ID, from the cloud list) is being shared.
     */
    public static boolean isChannelShared(String cloudDeviceID, int channelID) {
        DeviceBean device = IPCApplication.instance.getAppContext().devGetDeviceBeanByCloudId(cloudDeviceID, 0);
        if (device == null) {
            return false;
        }
        for (ChannelBean channel : device.getChildren()) {
            if (channel.getChannelID() == channelID) {
                return channel.isSharing();
            }
        }
        return false;
    }

    /**
     * The share-service flag on a card: an own device of the cloud list (listType 0) whose paid
     * share service is in use (state 1); local devices have no share service.
     */
    public static boolean needShowShareFlag(DeviceBean device, int listType) {
        if (listType != 0 || device.isOthers()) {
            return false;
        }
        CloudStorageServiceInfo info = IPCApplication.instance.getAppContext().paidShareGetCurServiceInfo(
                device.getCloudDeviceID(), device.getChannelID() < 0 ? 0 : device.getChannelID());
        return info != null && info.getState() == 1;
    }

    /**
     * Now, in the app's time zone (the month pages of the message date picker count from it).
     */
    public static Calendar getCalendar() {
        return TPTimeUtils.getCalendarInGMTByTimeZone();
    }

    /**
     * The title of one message sub type (the message type filter's rows), from the app's message
     * texts; isAnotherInfo picks their alternate titles.
     */
    public static String getEventTypeText(int type, int subType, Context context, boolean isAnotherInfo) {
        return MessageTextHelper.getSubTypeText(type, subType, context, isAnotherInfo, null);
    }

    /**
     * The sub types (keys) and their message type (values) whose unread messages an "All" filter
     * row of a type counts. A guess: the row is
     * keyed by the sub type -1 of its type (MessageTypeListFactory), so it counts that.
     */
    public static Map<Integer, Integer> getSubTypeMap(int type) {
        Map<Integer, Integer> subTypes = new LinkedHashMap<>();
        subTypes.put(-1, type);
        return subTypes;
    }

    /**
     * Whether a scan tour's times (minutes since midnight) are the fixed day plan, 8:00-18:00.
     */
    public static boolean isDayTimePlan(int startTime, int endTime) {
        return startTime == 8 * 60 && endTime == 18 * 60;
    }

    /**
     * Whether a scan tour's times (minutes since midnight) are the fixed night plan, 18:00-8:00.
     */
    public static boolean isNightTimePlan(int startTime, int endTime) {
        return startTime == 18 * 60 && endTime == 8 * 60;
    }

    /**
     * Whether a device add failed for its password (the code in lparam, -51281 or -40401, as the
     * live device list reads them): the step-three pages then open the password screen.
     */
    public static boolean isPasswordError(com.jaltatia.ipc.bean.IPCAppEvent.AppEvent event) {
        return event.param0 != 0 && (event.lparam == -51281L || event.lparam == -40401L);
    }
}

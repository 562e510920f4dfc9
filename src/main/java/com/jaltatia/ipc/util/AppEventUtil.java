package com.jaltatia.ipc.util;

import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.superapp.app.IPCApplication;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older two-sensor preview's helpers
 * for a device whose sensors are its channels: the two channels played side by side, a device's
 * channel ids, the sensor (channel position) of a channel, and the worker that decodes covers.
 */
public class AppEventUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Fills both slots with the device and its first two channels (the sensors), in the order the
     * device lists them; false, and nothing to play in sync, when it has fewer than two.
     */
    public static boolean fillSyncChannels(long[] deviceIds, int[] channelIds, long deviceId, int listType) {
        DeviceBean device = IPCApplication.instance.getAppContext().devGetDeviceBeanById(deviceId, listType);
        if (device == null) {
            return false;
        }
        int[] ids = getChannelIds(device);
        if (ids.length < 2 || deviceIds.length < 2 || channelIds.length < 2) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            deviceIds[i] = deviceId;
            channelIds[i] = ids[i];
        }
        return true;
    }

    /** The same for the device the live starters name by its String (cloud) id. */
    public static boolean fillSyncChannels(long[] deviceIds, int[] channelIds, String deviceId, int listType) {
        DeviceBean device = deviceId == null ? null : IPCApplication.instance.getAppContext().devGetDeviceBeanByCloudId(deviceId, listType);
        return device != null && fillSyncChannels(deviceIds, channelIds, device.getDeviceID(), listType);
    }

    /** The ids of the device's channels, in its order. */
    public static int[] getChannelIds(DeviceBean device) {
        List<ChannelBean> channels = device.getChannelList();
        if (channels == null) {
            return new int[0];
        }
        int[] ids = new int[channels.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = channels.get(i).getChannelID();
        }
        return ids;
    }

    /** The position of the channel among the device's sensors; -1 when the device has no such channel. */
    public static int getSensorIndex(DeviceBean device, int channelId) {
        int[] ids = getChannelIds(device);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == channelId) {
                return i;
            }
        }
        return -1;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}

/*
 * Gathers play-window selections as parallel lists: current device and channel selections with
 * either qualities (preview) or playback dates (playback), plus device/channel pairs added to or
 * removed from windows. Each add method appends to several lists in step, so index i across those
 * lists describes one entry. Getters return the internal lists, not copies. The mNewSelected lists
 * are only created and returned here; no method in this class adds to them.
 */
package com.jaltatia.ipc.bean;

import java.util.ArrayList;

public class IPCWindowConfig {
    private ArrayList<Long> mNewSelectedDevices;//新选择的用于播放的设备
    private ArrayList<Integer> mNewSelectedChannels;//新选择的用于播放的通道
    private ArrayList<Integer> mNewSelectedQualities;//新选择的用于播放的清晰度

    private ArrayList<Long> mNewSelectedPlaybackDate;//新选择的用于播放的录像日期

    private ArrayList<Long> mCurrentSelectedDevices;//当前选择的用于播放的设备
    private ArrayList<Integer> mCurrentSelectedChannels;//当前选择的用于播放的通道
    private ArrayList<Integer> mCurrentSelectedQualities;//当前选择的用于播放的清晰度
    private ArrayList<Long> mCurrentSelectedPlaybackDates;//当前选择的用于播放的录像日期

    private ArrayList<Long> mNewAddedDevices;//新增加窗口的设备
    private ArrayList<Long> mNewDeletedDevices;//剔除窗口的设备
    private ArrayList<Integer> mNewAddedChannels;//新增加窗口的设备通道
    private ArrayList<Integer> mNewDeletedChannels;//剔除窗口的设备通道

    /**
     * Same as calling the no-arg constructor: every list starts empty.
     */
    public static IPCWindowConfig getEmptyWindowConfig(){
        return new IPCWindowConfig();
    }

    public IPCWindowConfig() {
        mNewSelectedDevices = new ArrayList<>();
        mNewSelectedChannels = new ArrayList<>();
        mNewSelectedQualities = new ArrayList<>();
        mNewSelectedPlaybackDate = new ArrayList<>();
        mCurrentSelectedDevices = new ArrayList<>();
        mCurrentSelectedChannels = new ArrayList<>();
        mCurrentSelectedQualities = new ArrayList<>();
        mCurrentSelectedPlaybackDates = new ArrayList<>();
        mNewAddedDevices = new ArrayList<>();
        mNewDeletedDevices = new ArrayList<>();
        mNewAddedChannels = new ArrayList<>();
        mNewDeletedChannels = new ArrayList<>();
    }

    /**
     * Device and channel are appended together, keeping index i of mNewAddedDevices and
     * mNewAddedChannels one pair; addNewDeletedDevices keeps the same rule for the deleted lists.
     */
    public void addNewAddedDevices(long devID, int channelID) {
        mNewAddedDevices.add(devID);
        mNewAddedChannels.add(channelID);
    }

    public void addNewDeletedDevices(long devID, int channelID) {
        mNewDeletedDevices.add(devID);
        mNewDeletedChannels.add(channelID);
    }

    /**
     * Appends to the shared device and channel lists but only to the date list, so indices line up
     * across lists only when one object holds playback entries alone; for example, two preview
     * adds then one playback add leave 3 devices, 2 qualities and 1 date.
     */
    public void addCurrentSelectedPlaybackInfos(long devId, int channel, long playbackDate) {
        mCurrentSelectedDevices.add(devId);
        mCurrentSelectedChannels.add(channel);
        mCurrentSelectedPlaybackDates.add(playbackDate);
    }

    /**
     * The preview counterpart of addCurrentSelectedPlaybackInfos: it fills qualities instead of
     * dates and shares the same device and channel lists.
     */
    public void addCurrentSelectedPreviewInfos(long devID, int channelID, int quality) {
        mCurrentSelectedDevices.add(devID);
        mCurrentSelectedChannels.add(channelID);
        mCurrentSelectedQualities.add(quality);
    }

    public ArrayList<Long> getCurrentSelectedDevices() {
        return mCurrentSelectedDevices;
    }

    /**
     * Counts current device entries whose ID is not -1; for example, [5, -1, 7] gives 2. Each Long
     * is unboxed for the comparison, so a null element would throw.
     */
    public int getValidSelectedDevicesSize() {
        int size = 0;
        for (Long devId: mCurrentSelectedDevices) {
            if (devId != -1L) {
                size++;
            }
        }
        return size;
    }

    public ArrayList<Integer> getCurrentSelectedChannels() {
        return mCurrentSelectedChannels;
    }

    public ArrayList<Integer> getCurrentSelectedQualities() {
        return mCurrentSelectedQualities;
    }

    public ArrayList<Long> getCurrentSelectedPlaybackDate() {
        return mCurrentSelectedPlaybackDates;
    }

    public ArrayList<Integer> getNewAddedChannels() {
        return mNewAddedChannels;
    }

    public ArrayList<Integer> getNewDeletedChannels() {
        return mNewDeletedChannels;
    }

    public ArrayList<Long> getNewSelectedDevices() {
        return mNewSelectedDevices;
    }

    public ArrayList<Integer> getNewSelectedChannels() {
        return mNewSelectedChannels;
    }

    public ArrayList<Integer> getNewSelectedQualities() {
        return mNewSelectedQualities;
    }

    public ArrayList<Long> getNewAddedDevices() {
        return mNewAddedDevices;
    }

    public ArrayList<Long> getNewDeletedDevices() {
        return mNewDeletedDevices;
    }
}

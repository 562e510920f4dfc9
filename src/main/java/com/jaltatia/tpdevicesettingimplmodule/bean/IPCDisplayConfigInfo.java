/*
 * Carries a display device's settings and passes them between Android components as a Parcelable.
 * The settings are brightness, stretch mode, ringtone selection and lists, volumes, picture
 * storage figures, screen-saver and polling values, ECO mode and light-up events. Values come in
 * through the long constructor, the setters, or the Parcel constructor, which reads fields back in
 * exactly the order writeToParcel writes them. The two ringtone lists are never parceled and are
 * filled only by their setters. getSelectedName combines those lists with the selected ID to
 * produce a display name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;

import java.util.ArrayList;
import java.util.List;

public class IPCDisplayConfigInfo implements Parcelable {
    /**
     * Candidate values for mSaverMode. The setter stores any int without checking it against
     * these.
     */
    public static final int SAVER_MODE_DEFAULT = 0;
    public static final int SAVER_MODE_ALBUM = 1;

    private int mPicTotalCount;
    private int mPicFreeSize;
    private int mPicTotalSize;

    private int mBasePicID;
    private String mPicPath;

    private int mBrightness;
    private int mStretchMode;
    private int mSmartAwakeSwitch;
    private String mSelectedID;
    private String mSelectedName;
    /**
     * Null until setRingtoneList runs. While it is null, getSelectedName returns an empty string.
     */
    private ArrayList<AudioRingtoneAdjustBean> mRingtoneList;
    private int mVolume;
    private int mVoiceControlSwitch;
    private int mSaverMode;
    private int mSaverEnabled;
    /**
     * Created with the object in every constructor, so it is never null. setUserDefRingtoneList
     * refills it in place.
     */
    private ArrayList<AudioRingtoneAdjustBean> mUserDefRingtoneList = new ArrayList<>();

    private int mPollingEnable;
    private int mPollingInterval;

    private boolean mECOModeEnable;

    private ArrayList<String> mLightUpEventList;

    private String mRingID;
    private int mSystemVolume;

    public IPCDisplayConfigInfo() {
    }

    public int getBasePicID() {
        return mBasePicID;
    }

    public int getBrightness() {
        return mBrightness;
    }

    public boolean getECOModeEnable() {
        return mECOModeEnable;
    }

    public ArrayList<String> getLightUpEventList() {
        return mLightUpEventList;
    }

    public int getPicFreeSize() {
        return mPicFreeSize;
    }

    public String getPicPath() {
        return mPicPath;
    }

    public int getPicTotalCount() {
        return mPicTotalCount;
    }

    public int getPicTotalSize() {
        return mPicTotalSize;
    }

    public int getPollingEnable() {
        return mPollingEnable;
    }

    public int getPollingInterval() {
        return mPollingInterval;
    }

    public ArrayList<AudioRingtoneAdjustBean> getRingtoneList() {
        return mRingtoneList;
    }

    public int getSaverEnabled() {
        return mSaverEnabled;
    }

    public int getSaverMode() {
        return mSaverMode;
    }

    public String getSelectedID() {
        return mSelectedID;
    }

    /**
     * String.valueOf turns a null ID into the text null rather than returning a null reference.
     */
    public String getSelectedIDStr() {
        return String.valueOf(mSelectedID);
    }

    /**
     * Copies the built-in list and then the user-defined list into a temporary list. It returns
     * the name of the first entry whose audio ID matches the selected ID, so on a duplicate ID the
     * built-in entry wins. Example: with selected ID "5" and built-in IDs "3" and "5", the name of
     * the "5" entry is returned. If the built-in list is still null, it returns an empty string
     * without checking user entries. The stored mSelectedName is not read.
     */
    public String getSelectedName() {
        if (mRingtoneList == null) {
            return "";
        } else {
            ArrayList<AudioRingtoneAdjustBean> list = new ArrayList<>();
            list.addAll(mRingtoneList);
            list.addAll(mUserDefRingtoneList);
            for (AudioRingtoneAdjustBean bean : list) {
                if (TextUtils.equals(getSelectedIDStr(), bean.getAudioID()))
                    return bean.getAudioName();
            }
        }
        return "";
    }

    public int getSmartAwakeSwitch() {
        return mSmartAwakeSwitch;
    }

    public int getStretchMode() {
        return mStretchMode;
    }

    public int getSystemVolume() {
        return mSystemVolume;
    }

    public ArrayList<AudioRingtoneAdjustBean> getUserDefRingtoneList() {
        return mUserDefRingtoneList;
    }

    public int getVoiceControlSwitch() {
        return mVoiceControlSwitch;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setBasePicID(int basePicID) {
        mBasePicID = basePicID;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public void setECOModeEnable(boolean enable) {
        mECOModeEnable = enable;
    }

    public void setLightUpEventList(ArrayList<String> lightUpEventList) {
        mLightUpEventList = lightUpEventList;
    }

    public void setPicFreeSize(int freeSize) {
        mPicFreeSize = freeSize;
    }

    public void setPicPath(String picPath) {
        mPicPath = picPath;
    }

    public void setPicTotalCount(int totalSize) {
        mPicTotalCount = totalSize;
    }

    public void setPicTotalSize(int totalSize) {
        mPicTotalSize = totalSize;
    }

    public void setPollingEnable(int enable) {
        mPollingEnable = enable;
    }

    public void setPollingInterval(int interval) {
        mPollingInterval = interval;
    }

    /**
     * Keeps the same list object, clearing it or creating it on first use, so a list obtained
     * earlier from getRingtoneList sees the new contents. The argument must not be null because
     * addAll is called on it.
     */
    public void setRingtoneList(ArrayList<AudioRingtoneAdjustBean> ringtoneAdjustBeanList) {
        if (mRingtoneList != null) {
            mRingtoneList.clear();
        } else {
            mRingtoneList = new ArrayList<>();
        }
        mRingtoneList.addAll(ringtoneAdjustBeanList);
    }

    public void setSaverEnabled(int saverEnabled) {
        mSaverEnabled = saverEnabled;
    }

    public void setSaverMode(int saverMode) {
        mSaverMode = saverMode;
    }

    public void setSelectedID(String selectedID) {
        mSelectedID = selectedID;
    }

    public void setSmartAwakeSwitch(int smartAwakeSwitch) {
        mSmartAwakeSwitch = smartAwakeSwitch;
    }

    public void setStretchnMode(int stretchMode) {
        mStretchMode = stretchMode;
    }

    public void setSystemVolume(int systemVolume) {
        mSystemVolume = systemVolume;
    }

    /**
     * Refills the existing list in place. Any List implementation is accepted because its elements
     * are copied.
     */
    public void setUserDefRingtoneList(List<AudioRingtoneAdjustBean> ringtoneAdjustBeanList) {
        mUserDefRingtoneList.clear();
        mUserDefRingtoneList.addAll(ringtoneAdjustBeanList);
    }

    public void setVoiceControlSwitch(int voiceControlSwitch) {
        mVoiceControlSwitch = voiceControlSwitch;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mBrightness);
        dest.writeInt(this.mStretchMode);
        dest.writeInt(this.mSmartAwakeSwitch);
        dest.writeString(this.mSelectedID);
        dest.writeString(this.mSelectedName);
        dest.writeInt(this.mVolume);
        dest.writeInt(this.mVoiceControlSwitch);
        dest.writeInt(this.mSaverMode);
        dest.writeInt(this.mSaverEnabled);
        dest.writeInt(this.mBasePicID);
        dest.writeInt(this.mPicTotalCount);
        dest.writeInt(this.mPicFreeSize);
        dest.writeInt(this.mPicTotalSize);
        dest.writeString(this.mPicPath);
        dest.writeInt(this.mPollingEnable);
        dest.writeInt(this.mPollingInterval);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.mECOModeEnable ? (byte) 1 : (byte) 0);
        // writeStringList records a null list so that createStringArrayList reads it back as null.
        dest.writeStringList(this.mLightUpEventList);
        dest.writeString(this.mRingID);
        dest.writeInt(this.mSystemVolume);
    }

    /**
     * Sets every parceled field in one step, storing the event list by reference. The ringtone
     * lists stay as field initialization left them: null and empty.
     */
    public IPCDisplayConfigInfo(int brightness, int stretchMode, int smartAwakeSwitch,
                                String selectedID, String selectedName, int volume,
                                int voiceControlSwitch, int saverMode, int saverEnabled,
                                int basePicID, int picTotalCount, int picFreeSize,
                                int picTotalSize, String picPath, int pollingEnable,
                                int pollingInterval, boolean ecoEnable, ArrayList<String> lightUpEventList,
                                String ringID, int systemVolume) {
        mBrightness = brightness;
        mStretchMode = stretchMode;
        mSmartAwakeSwitch = smartAwakeSwitch;
        mSelectedID = selectedID;
        mSelectedName = selectedName;
        mVolume = volume;
        mVoiceControlSwitch = voiceControlSwitch;
        mSaverMode = saverMode;
        mSaverEnabled = saverEnabled;
        mBasePicID = basePicID;
        mPicTotalCount = picTotalCount;
        mPicFreeSize = picFreeSize;
        mPicTotalSize = picTotalSize;
        mPicPath = picPath;
        mPollingEnable = pollingEnable;
        mPollingInterval = pollingInterval;
        mECOModeEnable = ecoEnable;
        mLightUpEventList = lightUpEventList;
        mRingID = ringID;
        mSystemVolume = systemVolume;
    }

    /**
     * Must read in the same order, and with the same types, that writeToParcel uses.
     */
    public IPCDisplayConfigInfo(Parcel in) {
        this.mBrightness = in.readInt();
        this.mStretchMode = in.readInt();
        this.mSmartAwakeSwitch = in.readInt();
        this.mSelectedID = in.readString();
        this.mSelectedName = in.readString();
        this.mVolume = in.readInt();
        this.mVoiceControlSwitch = in.readInt();
        this.mSaverMode = in.readInt();
        this.mSaverEnabled = in.readInt();
        this.mBasePicID = in.readInt();
        this.mPicTotalCount = in.readInt();
        this.mPicFreeSize = in.readInt();
        this.mPicTotalSize = in.readInt();
        this.mPicPath = in.readString();
        this.mPollingEnable = in.readInt();
        this.mPollingInterval = in.readInt();
        this.mECOModeEnable = in.readByte() != 0;
        this.mLightUpEventList = in.createStringArrayList();
        this.mRingID = in.readString();
        this.mSystemVolume = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a parcel and to
     * create typed arrays for them.
     */
    public static final Creator<IPCDisplayConfigInfo> CREATOR = new Creator<IPCDisplayConfigInfo>() {
        @Override
        public IPCDisplayConfigInfo createFromParcel(Parcel source) {
            return new IPCDisplayConfigInfo(source);
        }

        @Override
        public IPCDisplayConfigInfo[] newArray(int size) {
            return new IPCDisplayConfigInfo[size];
        }
    };
}

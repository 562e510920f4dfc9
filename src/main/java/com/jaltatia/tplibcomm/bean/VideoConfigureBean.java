/*
 * Carries a set of on/off capability and mode switches for a video view, with defaults set in
 * field initializers, and moves them across Android component boundaries as a Parcelable. A new
 * instance gets its values in one of three ways: the no-argument constructor keeps the initializer
 * defaults, the copy constructor takes every field from another instance, and the Parcel
 * constructor reads back what writeToParcel wrote. Each boolean travels as one byte and the mode
 * as an int, in a fixed order that both sides must share. The rest is plain getters and setters
 * with no validation.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoConfigureBean implements Parcelable {
    /**
     * The four capability flags here default to on; the three in the next group default to off.
     */
    private boolean mSupportSpeech = true;
    private boolean mSupportSwitchWindowNum = true;
    private boolean mSupportShare = true;
    private boolean mSupportSetting = true;

    private boolean mSupportEditShare = false;
    private boolean mSupportSpeed = false;
    private boolean mSupportMultiSensor = false;

    private boolean mDefaultSingleWindow = true;

    private boolean mIsPlayHistory = false;

    private boolean mIsLockInSinglePage = false;

    /**
     * Defaults to on, unlike the two flags just above it.
     */
    private boolean mUpdateDatabase = true;

    /**
     * Stored and parceled as given; this class gives its values no meaning and does not check
     * their range.
     */
    private int mSwitchOptionMode = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mSupportSpeech ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportSwitchWindowNum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportSetting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportEditShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportMultiSensor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportSpeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mDefaultSingleWindow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsPlayHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsLockInSinglePage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mUpdateDatabase ? (byte) 1 : (byte) 0);
        // The int goes last, after all eleven flag bytes.
        dest.writeInt(this.mSwitchOptionMode);
    }

    /**
     * Leaves every field at its initializer default.
     */
    public VideoConfigureBean() {
    }

    /**
     * Copies all twelve fields one by one. They are all primitives, so the new instance is fully
     * independent of the source. A null argument fails with NullPointerException on the first
     * field read.
     */
    public VideoConfigureBean(VideoConfigureBean configureBean) {
        this.mSupportSpeech = configureBean.mSupportSpeech;
        this.mSupportSwitchWindowNum = configureBean.mSupportSwitchWindowNum;
        this.mSupportShare = configureBean.mSupportShare;
        this.mSupportSetting = configureBean.mSupportSetting;
        this.mSupportEditShare = configureBean.mSupportEditShare;
        this.mSupportSpeed = configureBean.mSupportSpeed;
        this.mSupportMultiSensor = configureBean.mSupportMultiSensor;
        this.mDefaultSingleWindow = configureBean.mDefaultSingleWindow;
        this.mIsPlayHistory = configureBean.mIsPlayHistory;
        this.mIsLockInSinglePage = configureBean.mIsLockInSinglePage;
        this.mUpdateDatabase = configureBean.mUpdateDatabase;
        this.mSwitchOptionMode = configureBean.mSwitchOptionMode;
    }

    public VideoConfigureBean(Parcel in) {
        // Any non-zero byte reads as true; the write side only emits 1 or 0.
        this.mSupportSpeech = in.readByte() != 0;
        this.mSupportSwitchWindowNum = in.readByte() != 0;
        this.mSupportShare = in.readByte() != 0;
        this.mSupportSetting = in.readByte() != 0;
        this.mSupportEditShare = in.readByte() != 0;
        // Multi-sensor is read before speed to mirror writeToParcel.
        this.mSupportMultiSensor = in.readByte() != 0;
        this.mSupportSpeed = in.readByte() != 0;
        this.mDefaultSingleWindow = in.readByte() != 0;
        this.mIsPlayHistory = in.readByte() != 0;
        this.mIsLockInSinglePage = in.readByte() != 0;
        this.mUpdateDatabase = in.readByte() != 0;
        this.mSwitchOptionMode = in.readInt();
    }

    /**
     * Static creator that Android uses to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<VideoConfigureBean> CREATOR = new Parcelable.Creator<VideoConfigureBean>() {
        @Override
        public VideoConfigureBean createFromParcel(Parcel source) {
            return new VideoConfigureBean(source);
        }

        @Override
        public VideoConfigureBean[] newArray(int size) {
            return new VideoConfigureBean[size];
        }
    };

    /**
     * The accessors below only read or write a single field, with no side effects and no checks.
     */
    public boolean isPlayHistory() {
        return mIsPlayHistory;
    }

    public void setPlayHistory(boolean playHistory) {
        mIsPlayHistory = playHistory;
    }

    public boolean isLockInSinglePage() {
        return mIsLockInSinglePage;
    }

    public void setLockInSinglePage(boolean lockInSinglePage) {
        mIsLockInSinglePage = lockInSinglePage;
    }

    public boolean isUpdateDatabase() {
        return mUpdateDatabase;
    }

    public void setUpdateDatabase(boolean updateDatabase) {
        mUpdateDatabase = updateDatabase;
    }

    public boolean isSupportEditShare() {
        return mSupportEditShare;
    }

    public void setSupportEditShare(boolean editShare) {
        mSupportEditShare = editShare;
    }

    public boolean isSupportSpeed() {
        return mSupportSpeed;
    }

    public void setSupportSpeed(boolean speed) {
        mSupportSpeed = speed;
    }

    public boolean isSupportSpeech() {
        return mSupportSpeech;
    }

    public void setSupportSpeech(boolean supportSpeech) {
        mSupportSpeech = supportSpeech;
    }

    public boolean isSupportSwitchWindowNum() {
        return mSupportSwitchWindowNum;
    }

    public void setSupportSwitchWindowNum(boolean switchWindowNum) {
        mSupportSwitchWindowNum = switchWindowNum;
    }

    public boolean isSupportShare() {
        return mSupportShare;
    }

    public void setSupportShare(boolean supportShare) {
        mSupportShare = supportShare;
    }

    public boolean isSupportSetting() {
        return mSupportSetting;
    }

    public void setSupportSetting(boolean supportSetting) {
        mSupportSetting = supportSetting;
    }

    public boolean isDefaultSingleWindow() {
        return mDefaultSingleWindow;
    }

    public void setDefaultSingleWindow(boolean defaultSingleWindow) {
        mDefaultSingleWindow = defaultSingleWindow;
    }

    public boolean isSupportMultiSensor() {
        return mSupportMultiSensor;
    }

    public void setSupportMultiSensor(boolean multiSensor) {
        mSupportMultiSensor = multiSensor;
    }

    public int getSwitchOptionMode() {
        return mSwitchOptionMode;
    }

    /**
     * No range check; any int is kept and later parceled as is.
     */
    public void setSwitchOptionMode(int switchOptionMode) {
        mSwitchOptionMode = switchOptionMode;
    }
}

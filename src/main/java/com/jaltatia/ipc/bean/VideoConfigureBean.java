/*
 * Holds eleven boolean switches that shape a video playback screen (cloud, speech, window count,
 * share, settings, playback speed and so on), each with a default, a getter and a setter, and
 * carries them across Android Parcel boundaries. writeToParcel stores one byte per flag, and the
 * Parcel constructor reads the bytes back in the same fixed order. That shared order, not the
 * field declaration order, is the wire layout, so any added or moved flag must change both lists
 * together. CREATOR is the hook the framework uses to rebuild an instance from a Parcel.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoConfigureBean implements Parcelable {
    // 是否支持云
    private boolean mSupportCloud = true;

    // 是否支持播放速度（默认不支持）
    private boolean mSupportSpeed = false;

    /**
     * Defaults to true and is the second byte in the parcel layout.
     */
    private boolean mSupportSpeech = true;

    // 是否支持切换窗口数（默认支持）
    private boolean mSupportSwitchWindowNum = true;

    // 是否可以分享（默认可以分享）
    private boolean mSupportShare = true;

    // 是否可以设置（默认可以设置）
    private boolean mSupportSetting = true;

    // 是否可以编辑分享（默认不可以）
    private boolean mSupportEditShare = false;

    /**
     * Defaults to true and is the eighth byte in the parcel layout.
     */
    private boolean mDefaultSingleWindow = true;

    // 是否为历史播放
    private boolean mIsPlayHistory = false;

    // 是否锁定在单页
    private boolean mIsLockInSinglePage = false;

    // 是否更新数据库
    private boolean mUpdateDatabase = true;

    public boolean isUpdateDatabase() {
        return mUpdateDatabase;
    }

    public void setUpdateDatabase(boolean updateDatabase) {
        mUpdateDatabase = updateDatabase;
    }

    public boolean isLockInSinglePage() {
        return mIsLockInSinglePage;
    }

    public void setLockInSinglePage(boolean lockInSinglePage) {
        mIsLockInSinglePage = lockInSinglePage;
    }

    public boolean isPlayHistory() {
        return mIsPlayHistory;
    }

    public void setPlayHistory(boolean playHistory) {
        mIsPlayHistory = playHistory;
    }

    public boolean isSupportCloud() {
        return mSupportCloud;
    }

    public void setSupportCloud(boolean supportCloud) {
        mSupportCloud = supportCloud;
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

    public void setSupportSwitchWindowNum(boolean supportSwitchWindowNum) {
        mSupportSwitchWindowNum = supportSwitchWindowNum;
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

    public boolean isSupportEditShare() {
        return mSupportEditShare;
    }

    public void setSupportEditShare(boolean supportEditShare) {
        mSupportEditShare = supportEditShare;
    }

    public boolean isDefaultSingleWindow() {
        return mDefaultSingleWindow;
    }

    public void setDefaultSingleWindow(boolean defaultSingleWindow) {
        mDefaultSingleWindow = defaultSingleWindow;
    }

    public boolean isSupportSpeed() {
        return mSupportSpeed;
    }

    public void setSupportSpeed(boolean supportSpeed) {
        mSupportSpeed = supportSpeed;
    }


    /**
     * Parcelable requires this public static field named CREATOR. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<VideoConfigureBean> CREATOR = new Creator<VideoConfigureBean>() {
        @Override
        public VideoConfigureBean createFromParcel(Parcel in) {
            return new VideoConfigureBean(in);
        }

        @Override
        public VideoConfigureBean[] newArray(int size) {
            return new VideoConfigureBean[size];
        }
    };

    /**
     * Leaves every flag at its field initialiser default.
     */
    public VideoConfigureBean() {

    }

    /**
     * Reads must follow the exact sequence of writeToParcel, or every later flag shifts into the
     * wrong field. Any nonzero byte reads as true. mSupportSpeed is read seventh, after
     * mSupportEditShare, even though it is declared second.
     */
    protected VideoConfigureBean(Parcel in) {
        mSupportCloud = in.readByte() != 0;
        mSupportSpeech = in.readByte() != 0;
        mSupportSwitchWindowNum = in.readByte() != 0;
        mSupportShare = in.readByte() != 0;
        mSupportSetting = in.readByte() != 0;
        mSupportEditShare = in.readByte() != 0;
        mSupportSpeed = in.readByte() != 0;
        mDefaultSingleWindow = in.readByte() != 0;
        mIsPlayHistory = in.readByte() != 0;
        mIsLockInSinglePage = in.readByte() != 0;
        mUpdateDatabase = in.readByte() != 0;
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With all defaults, this writes the bytes 1,1,1,1,1,0,0,1,0,0,1 in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mSupportCloud ? 1 : 0));
        dest.writeByte((byte) (mSupportSpeech ? 1 : 0));
        dest.writeByte((byte) (mSupportSwitchWindowNum ? 1 : 0));
        dest.writeByte((byte) (mSupportShare ? 1 : 0));
        dest.writeByte((byte) (mSupportSetting ? 1 : 0));
        dest.writeByte((byte) (mSupportEditShare ? 1 : 0));
        dest.writeByte((byte) (mSupportSpeed ? 1 : 0));
        dest.writeByte((byte) (mDefaultSingleWindow ? 1 : 0));
        dest.writeByte((byte) (mIsPlayHistory ? 1 : 0));
        dest.writeByte((byte) (mIsLockInSinglePage ? 1 : 0));
        dest.writeByte((byte) (mUpdateDatabase ? 1 : 0));
    }
}

/*
 * Describes one cloud-storage download, adding device, channel, progress, status, request ids and
 * cover flags to an inherited CloudStorageEvent. Status 0 yields the "download" label and every
 * other status yields the "download finished" label; this happens both in the eight-argument
 * constructor and in setStatus, which the widest constructor uses. The AES cover flag round-trips
 * as JSON through buildExtraContent and setExtraContent. Parceling carries only a fixed subset of
 * the fields, so anything outside that subset is lost after an item crosses a Parcel.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.gson.TPGson;
import com.jaltatia.tpdownloader.SubCSDownloadItem;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;

import com.melsaro.ipc.R;

import app.cloudsync.CSDownloadExtraContent;

import java.util.ArrayList;

/**
 * 云下载的管理记录
 */
public class CloudStorageDownloadItem extends CloudStorageEvent implements Cloneable {
    /**
     * Declared on this class so that unparceling builds a CloudStorageDownloadItem rather than a
     * plain CloudStorageEvent.
     */
    public static final Parcelable.Creator<CloudStorageDownloadItem> CREATOR = new Parcelable.Creator<CloudStorageDownloadItem>() {
        @Override
        public CloudStorageDownloadItem createFromParcel(Parcel source) {
            return new CloudStorageDownloadItem(source);
        }

        @Override
        public CloudStorageDownloadItem[] newArray(int size) {
            return new CloudStorageDownloadItem[size];
        }
    };
    private static final String TAG = "CloudStorageDownloadItem";
    private String mDeviceID;
    private int mChannelID;
    private String mStatusStr;
    private long mFileID;
    private int mPercent = 0;
    private int mStatus;
    private long mReqID;
    /**
     * Starts at 0, and every constructor except the Parcel one sets it back to 0 explicitly.
     */
    private long mSnapshotUrlReqID = 0;
    private boolean mIsChecked;
    private String mFilePath;
    private String mErrorMsg;
    private int mModule;
    private boolean mIsAesCover;
    private boolean mIsPetHighLight;
    private int mFileType;
    private int mAVSyncMode;

    private boolean mNeedPrivacyCover;

    /**
     * Public and mutable, and it is not written to the Parcel.
     */
    public ArrayList<SubCSDownloadItem> mMultiDownloadList = new ArrayList<>();


    public CloudStorageDownloadItem() {
    }

    /**
     * Sets only the start timestamp, so the end timestamp keeps whatever value the parent class
     * initializes it to.
     */
    public CloudStorageDownloadItem(String filePath, String deviceID, int channelID, long startTimeStamp, int module) {
        mFilePath = filePath;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mStartTimeStamp = startTimeStamp;
        mSnapshotUrlReqID = 0;
        mModule = module;
    }

    public CloudStorageDownloadItem(String filePath, String deviceID, int channelID, long startTimeStamp, long endTimeStamp,
                               int module) {
        mFilePath = filePath;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mStartTimeStamp = startTimeStamp;
        mSnapshotUrlReqID = 0;
        mEndTimeStamp = endTimeStamp;
        mModule = module;
    }

    /**
     * Derives the status text from the status code: status 0 gives the "download" string and, for
     * example, status 3 gives the "download finished" string. The checked flag starts false.
     */
    public CloudStorageDownloadItem(String filePath, String deviceID, int channelID, int percent, int status, long reqID,
                               String errorMsg, int module) {
        mFilePath = filePath;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mPercent = percent;
        mStatus = status;
        mReqID = reqID;
        mSnapshotUrlReqID = 0;
        mIsChecked = false;
        mStatusStr = status == 0 ? BaseApplication.instance.getString(R.string.common_download) : BaseApplication.instance.getString(R.string.common_downloadFinish);
        mErrorMsg = errorMsg;
        mModule = module;
    }

    /**
     * Chains to the six-argument constructor for path, device, channel, times and module, then
     * fills in the inherited encryption, URL, cover and size fields. floorNum is stored as the
     * duration. It calls setStatus rather than assigning the field so that the status text is
     * derived too.
     */
    public CloudStorageDownloadItem(String filePath, String devID, int channelID, long startTime, long end_time,
                               long videoTime_stamp, int module, String encryptKey, String baseUrl, String coverImgpath,
                               int floorNum, String strFileSize, int status, int percent){
        this(filePath, devID, channelID, startTime, end_time, module);
        mEncryptKey = encryptKey;
        mBaseUrl = baseUrl;
        this.coverImgpath = coverImgpath;
        mDuration = floorNum;
        mStrFileSize = strFileSize;
        mVideoTimeStamp = videoTime_stamp;
        mPercent = percent;
        setStatus(status);
    }

    /**
     * Returns false whatever was passed to setDownloadWitchCover.
     */
    public boolean getDownloadWitchCover(){
        return false;
    }

    /**
     * Serializes only the AES cover flag, with false as the second value; mIsPetHighLight is not
     * part of this JSON.
     */
    public String buildExtraContent(){
        return TPGson.toJson(new CSDownloadExtraContent(mIsAesCover, false));
    }

    /**
     * Delegates to the parent's clone; no field of this class is copied separately here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAVSyncMode() {
        return mAVSyncMode;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public long getEndTime() {
        return mEndTimeStamp;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public long getFileID() {
        return mFileID;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileType() {
        return mFileType;
    }

    public int getModule() {
        return mModule;
    }

    public int getPercent() {
        return mPercent;
    }

    public long getReqID(){
        return mReqID;
    }

    public long getSnapshotUrlReqID() {
        return mSnapshotUrlReqID;
    }

    public long getStartTime() {
        return mStartTimeStamp;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStatusStr() {
        return mStatusStr;
    }

    /**
     * Reports true when either the AES cover flag or the pet-highlight flag is set.
     */
    public boolean isAesCover() {
        return mIsAesCover || mIsPetHighLight;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setAVSyncMode(int mAVSyncMode) {
        this.mAVSyncMode = mAVSyncMode;
    }

    public void setAesCover(boolean aesCover) {
        mIsAesCover = aesCover;
    }

    public void setChannelID(int channelID) {
        mChannelID = channelID;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setDeviceID(String deviceID) {
        mDeviceID = deviceID;
    }

    public void setDownloadWitchCover(boolean downloadWitchCover) {
        this.mNeedPrivacyCover = downloadWitchCover;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    /**
     * Copies only the start timestamp and the size string from the event; the other event fields
     * stay unchanged.
     */
    public void setEvent(CloudStorageEvent event) {
        mStartTimeStamp = event.getStartTimeStamp();
        mStrFileSize = event.getStrFileSize();
    }

    /**
     * When parsing yields null, both cover flags keep their current values.
     */
    public void setExtraContent(String extraContent){
        CSDownloadExtraContent content = TPGson.fromJson(extraContent, CSDownloadExtraContent.class);
        if(content != null){
            mIsAesCover = content.isAesCover();
            mNeedPrivacyCover = content.getNeedPrivacyCover();
        }
    }

    public void setFileID(long fileID) {
        mFileID = fileID;
    }

    public void setFileType(int fileType) {
        this.mFileType = fileType;
    }

    public void setPercent(int percent) {
        mPercent = percent;
    }

    public void setReqID(long reqID) {
        mReqID = reqID;
    }

    public void setSnapshotUrlReqID(long snapshotUrlReqID) {
        mSnapshotUrlReqID = snapshotUrlReqID;
    }

    /**
     * Keep this as the single place that maps a status code to its label, matching the
     * eight-argument constructor.
     */
    public void setStatus(int status) {
        mStatus = status;
        mStatusStr = status == 0 ? BaseApplication.instance.getString(R.string.common_download) : BaseApplication.instance.getString(R.string.common_downloadFinish);
    }

    @Override
    public String toString() {
        return "CloudStorageDownloadItem{" +
                "mDeviceID='" + mDeviceID + '\'' +
                ", mChannelID=" + mChannelID +
                ", mStatusStr='" + mStatusStr + '\'' +
                ", mPercent=" + mPercent +
                ", mStatus=" + mStatus +
                ", mReqID=" + mReqID +
                ", mSnapshotUrlReqID=" + mSnapshotUrlReqID +
                ", mIsChecked=" + mIsChecked +
                ", mFilePath='" + mFilePath + '\'' +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                ", mFileID='" + mFileID + '\'' +
                '}';
    }

    /**
     * Writes eleven fields. The parent's fields, module, file type, the cover flags and
     * mMultiDownloadList are not written, so they come back at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFilePath);
        dest.writeString(this.mDeviceID);
        dest.writeInt(this.mChannelID);
        dest.writeString(this.mStatusStr);
        dest.writeInt(mPercent);
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mReqID);
        dest.writeLong(this.mSnapshotUrlReqID);
        dest.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.mErrorMsg);
        dest.writeLong(this.mFileID);
    }

    /**
     * Reads in the same order as writeToParcel, so the two must change together. The status text
     * is read back as stored rather than derived again from the status.
     */
    public CloudStorageDownloadItem(Parcel in) {
        this.mFilePath = in.readString();
        this.mDeviceID = in.readString();
        this.mChannelID = in.readInt();
        this.mStatusStr = in.readString();
        this.mPercent = in.readInt();
        this.mStatus = in.readInt();
        this.mReqID = in.readLong();
        this.mSnapshotUrlReqID = in.readLong();
        this.mIsChecked = in.readByte() != 0;
        this.mErrorMsg = in.readString();
        this.mFileID = in.readLong();
    }

}

/*
 * Represents one collected cloud-storage file on top of CloudStorageEvent. It is filled either by
 * Gson through the no-argument constructor or from a CollectionFile answer. The CollectionFile
 * path copies the base file fields, the collection time, tags, device and channel, then parses the
 * extra-content JSON into display and cover flags. Getters and setters expose these fields, and
 * checks such as isAesCover and isSpecialDisplayRatio combine them. Parcelable support carries
 * only nine base file fields, so a copy rebuilt through CREATOR keeps the defaults for everything
 * else.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

import com.jaltatia.tplibcomm.app.BaseApplication

import com.google.gson.annotations.SerializedName
import res.R

import app.utils.CommonHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class DalraNiaEvent : CloudStorageEvent {
    private var deviceID = ""//所属的设备ID
    /**
     * setTags replaces this reference without copying, and getTags returns this same list, so a
     * caller that changes it changes this event.
     */
    private var tags: ArrayList<Long> = ArrayList()
    /**
     * 1 is also what the CollectionFile constructor uses when the extra content gives no mode.
     */
    private var mAVSyncMode: Int = 1//音画同步模式
    /**
     * 0.5625 is also the CollectionFile constructor's fallback and the only value
     * isSpecialDisplayRatio treats as ordinary; any other value marks the event special.
     */
    private var mDisplayRatio: Float = 0.5625f//显示比例
    /**
     * 0 because the Parcel written here holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Gson fills these three private fields from the JSON keys fileId, fileStatus and fileType.
     */
    @SerializedName("fileId")
    private var mFileId: Long = 0
    @SerializedName("fileStatus")
    private var mFileStatus: Int = 0
    @SerializedName("fileType")
    private var mFileType: Int = 0

    /**
     * Taken from BaseApplication when the object is built, so the application instance must exist
     * before any DalraNiaEvent is created. Not part of the bean's JSON.
     */
    @Transient
    private val context = BaseApplication.instance()

    private var collectedTimestamp: Long = 0//收藏时间

    /**
     * SimpleDateFormat reads the Long as epoch milliseconds, using the pattern from a string
     * resource and the default locale; with the default 0 it prints the epoch date. A new
     * formatter is built on each call.
     */
    fun fileCollectedTimeStampToDate(): String {
        return SimpleDateFormat(context.getString(R.string.y_m_d_time_second), Locale.getDefault()).format(
            collectedTimestamp
        )
    }

    fun getChannelID(): Int {
        return channelID
    }

    fun getCollectedTimestamp(): Long {
        return collectedTimestamp
    }

    fun getCollectionType(): Int {
        return collectionType
    }

    fun getDeviceID(): String {
        return deviceID
    }

    fun getDisPlayRatio(): Float {
        return mDisplayRatio
    }

    fun getEventAVSyncMode(): Int {
        return mAVSyncMode
    }

    fun getFileId(): Long {
        return mFileId
    }

    fun getFileStatus(): Int {
        return mFileStatus
    }

    fun getFileType(): Int {
        return mFileType
    }

    fun getImgPath(): String {
        return coverImgpath
    }

    /**
     * Returns the same field as getEventAVSyncMode.
     */
    fun getMAVSyncMode(): Int {
        return mAVSyncMode
    }

    fun getMDisplayRatio(): Float {
        return mDisplayRatio
    }

    /**
     * Same field as getFileId; getMFileStatus and getMFileType likewise repeat getFileStatus and
     * getFileType.
     */
    fun getMFileId(): Long {
        return mFileId
    }

    fun getMFileStatus(): Int {
        return mFileStatus
    }

    fun getMFileType(): Int {
        return mFileType
    }

    fun getMIs9To16Ratio(): Boolean {
        return mIs9To16Ratio
    }

    fun getMIsAesCover(): Boolean {
        return mIsAesCover
    }

    fun getMIsDualStitch(): Boolean {
        return mIsDualStitch
    }

    fun getMIsFishEye(): Boolean {
        return mIsFishEye
    }

    fun getMIsOnly4To3Ratio(): Boolean {
        return mIsOnly4To3Ratio
    }

    fun getMIsPetHighlight(): Boolean {
        return mIsPetHighlight
    }

    fun getMIsSupportCorridor(): Boolean {
        return mIsSupportCorridor
    }

    fun getTags(): java.util.ArrayList<Long> {
        return tags
    }

    fun getText(): String? {
        return text
    }

    private var channelID = 0//通道id
    //当前事件是否是加密封面
    private var mIsAesCover: Boolean = false

    private var mIsPetHighlight: Boolean = false

    private var mIsFishEye = false

    private var mIsDualStitch = false

    private var mIsOnly4To3Ratio = false

    private var mIs9To16Ratio = false

    private var collectionType = 0 //标注类型
    private var text: String? = null//标签文字

    private var mIsSupportCorridor = false // 是否支持走廊模式

    /**
     * True for a pet highlight even when setMIsAesCover(false) was called; the CollectionFile
     * constructor also folds the pet flag into mIsAesCover.
     */
    fun isAesCover(): Boolean {
        return (mIsAesCover
                || mIsPetHighlight)
    }

    fun isOnlySupport4To3Ratio(): Boolean {
        return mIsOnly4To3Ratio
    }

    /**
     * Example: both flags false and mDisplayRatio 0.75 gives true; both flags false with 0.5625
     * gives false. 0.5625 is exact in binary, so the != is a plain equality test.
     */
    fun isSpecialDisplayRatio(): Boolean {
        return mIs9To16Ratio || mIsOnly4To3Ratio || mDisplayRatio != 0.5625f
    }

    fun isStream9To16Ratio(): Boolean {
        return mIs9To16Ratio
    }

    fun isSupportCorridor(): Boolean {
        return mIsSupportCorridor
    }

    fun isSupportDualStitch(): Boolean {
        return mIsDualStitch
    }

    fun isSupportFishEye(): Boolean {
        return mIsFishEye
    }

    fun setChannelID(channelID: Int) {
        this.channelID = channelID
    }

    fun setCollectedTimestamp(collectedTimestamp: Long) {
        this.collectedTimestamp = collectedTimestamp
    }

    fun setCollectionType(collectionType: Int) {
        this.collectionType = collectionType
    }

    fun setDeviceID(deviceID: String) {
        this.deviceID = deviceID
    }

    fun setMAVSyncMode(mAVSyncMode: Int) {
        this.mAVSyncMode = mAVSyncMode
    }

    fun setMDisplayRatio(mDisplayRatio: Float) {
        this.mDisplayRatio = mDisplayRatio
    }

    fun setMFileId(mFileId: Long) {
        this.mFileId = mFileId
    }

    fun setMFileStatus(mFileStatus: Int) {
        this.mFileStatus = mFileStatus
    }

    fun setMFileType(mFileType: Int) {
        this.mFileType = mFileType
    }

    fun setMIs9To16Ratio(mIs9To16Ratio: Boolean) {
        this.mIs9To16Ratio = mIs9To16Ratio
    }

    fun setMIsAesCover(mIsAesCover: Boolean) {
        this.mIsAesCover = mIsAesCover
    }

    fun setMIsDualStitch(mIsDualStitch: Boolean) {
        this.mIsDualStitch = mIsDualStitch
    }

    fun setMIsFishEye(mIsFishEye: Boolean) {
        this.mIsFishEye = mIsFishEye
    }

    fun setMIsOnly4To3Ratio(mIsOnly4To3Ratio: Boolean) {
        this.mIsOnly4To3Ratio = mIsOnly4To3Ratio
    }

    fun setMIsPetHighlight(mIsPetHighlight: Boolean) {
        this.mIsPetHighlight = mIsPetHighlight
    }

    fun setMIsSupportCorridor(mIsSupportCorridor: Boolean) {
        this.mIsSupportCorridor = mIsSupportCorridor
    }

    fun setTags(tags: java.util.ArrayList<Long>) {
        this.tags = tags
    }

    fun setText(text: String?) {
        this.text = text
    }


    /**
     * Lists the same nine fields the Parcel carries, with coverImgpath shown as mImageUrl; device,
     * channel, tags and display flags are left out.
     */
    override fun toString(): String {
        return "DalraNiaFile{" +
                "mFileId=" + mFileId +
                ", mFileStatus=" + mFileStatus +
                ", mFileType=" + mFileType +
                ", mStartTimeStamp=" + mStartTimeStamp +
                ", mFileSize=" + mStrFileSize +
                ", mDuration=" + mDuration +
                ", mImageUrl=" + coverImgpath +
                ", mBaseUrl=" + mBaseUrl +
                ", mEncryptionKey=" + mEncryptKey +
                '}'
    }

    /**
     * The write order must match the Parcel constructor's reads field for field, so a new field
     * goes at the same position in both. The remaining fields are not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(mFileId)
            writeInt(mFileStatus)
            writeInt(mFileType)
            writeLong(mStartTimeStamp)
            writeString(mStrFileSize)
            writeInt(mDuration)
            writeString(mBaseUrl)
            writeString(coverImgpath)
            writeString(mEncryptKey)
        }
    }

    /**
     * The form Gson fills from the collection lists' answers, so the field initializers (the
     * application context above) run.
     */
    constructor() : super()

    /**
     * Each nullable CollectionFile value falls back to 0, an empty string or a new list, so these
     * copied values are never null; text and mMetaMap are taken as they are.
     */
    constructor(collectionFile: CollectionFile) {
        this.mFileId = collectionFile.fileId ?: 0
        this.mFileStatus = collectionFile.fileStatus ?: 0
        this.mFileType = collectionFile.fileType ?: 0
        this.mStartTimeStamp = collectionFile.startTimestamp ?: 0
        this.mStrFileSize = collectionFile.fileSize ?: ""
        this.mDuration = collectionFile.duration ?: 0
        this.mBaseUrl = collectionFile.baseUrl ?: ""
        this.coverImgpath = collectionFile.imageUrl ?: ""
        this.mEncryptKey = collectionFile.encryptionKey ?: ""
        this.collectedTimestamp = collectionFile.collectedTime ?: 0
        this.tags = collectionFile.tags ?: ArrayList()
        this.deviceID = collectionFile.deviceId ?: ""
        this.channelID = collectionFile.channelId ?: 0
        // Skipped when extraContent is null, leaving the field initializers in place. Inside run,
        // this is the JSON string, hence the this@DalraNiaEvent labels. If parsing yields null,
        // the flags become false, sync mode 1 and ratio 0.5625.
        collectionFile.extraContent?.run {
            val collectionExtraInfo = CommonHelper.fromJson(this, CollectionExtraContentBean::class.java)
            // A pet highlight also sets the encrypted-cover flag: isAesCover false with
            // isPetHighlight true gives true.
            this@DalraNiaEvent.mIsAesCover = collectionExtraInfo?.isAesCover == true
                    || collectionExtraInfo?.isPetHighlight == true
            this@DalraNiaEvent.mIsPetHighlight = collectionExtraInfo?.isPetHighlight == true
            this@DalraNiaEvent.mIsFishEye = collectionExtraInfo?.isFishEye == true
            this@DalraNiaEvent.mIsDualStitch = collectionExtraInfo?.isDualStitching == true
            this@DalraNiaEvent.mIsOnly4To3Ratio = collectionExtraInfo?.isOnly4To3Ratio == true
            this@DalraNiaEvent.mIs9To16Ratio = collectionExtraInfo?.is9To16Ratio == true
            this@DalraNiaEvent.mAVSyncMode =
                collectionExtraInfo?.eventAVSyncMode ?: 1
            this@DalraNiaEvent.mDisplayRatio =
                collectionExtraInfo?.displayRatio ?: 0.5625f
            this@DalraNiaEvent.collectionType = collectionExtraInfo?.collectionType ?: 0
            this@DalraNiaEvent.text = collectionExtraInfo?.text
            this@DalraNiaEvent.mIsSupportCorridor = collectionExtraInfo?.isSupportCorridor ?: false
        }
        // Assigned outside the extraContent check, so it is copied even when extraContent is null.
        this.mMetaMap = collectionFile.metaMap
    }

    /**
     * Reads the nine values in writeToParcel's order; readString may return null for the string
     * fields. All other fields keep their initializers.
     */
    private constructor(parcel: Parcel) {
        parcel.run {
            this@DalraNiaEvent.mFileId = readLong()
            this@DalraNiaEvent.mFileStatus = readInt()
            this@DalraNiaEvent.mFileType = readInt()
            this@DalraNiaEvent.mStartTimeStamp = readLong()
            this@DalraNiaEvent.mStrFileSize = readString()
            this@DalraNiaEvent.mDuration = readInt()
            this@DalraNiaEvent.mBaseUrl = readString()
            this@DalraNiaEvent.coverImgpath = readString()
            this@DalraNiaEvent.mEncryptKey = readString()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DalraNiaEvent> = object : Parcelable.Creator<DalraNiaEvent> {
            override fun createFromParcel(source: Parcel): DalraNiaEvent {
                return DalraNiaEvent(source)
            }

            override fun newArray(size: Int): Array<DalraNiaEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

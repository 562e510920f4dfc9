/*
 * Models a playable cloud-storage file that is built either from a CollectionFile or from a
 * Parcel, and exposes its IDs, timing, URLs and display flags. The CollectionFile constructor
 * fills the inherited CloudStorageEvent fields. It also parses the optional extraContent JSON into
 * the pet-highlight, fish-eye, dual-stitch, ratio, display-ratio and AV sync settings.
 * writeToParcel and the private Parcel constructor must keep the same field order. Only the nine
 * core fields travel through a parcel, so after unparceling, the device, channel, extra settings
 * and meta map are not restored.
 */
package com.jaltatia.filelistplaybackimpl.bean

import a6.c_2

import android.os.Parcel
import android.os.Parcelable

import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent

import pridetor.R

import java.text.SimpleDateFormat
import java.util.Locale

import utils.JsonUtils

/**
 * 云空间可播放文件
 */
class DalraNiaEvent : CloudStorageEvent {
    @c_2("fileId")
     var mFileId: Long = 0

    @c_2("fileStatus")
     var mFileStatus = 0

    @c_2("fileType")
     var mFileType = 0

    var deviceID = ""
    var channelID = 0
    private val context: BaseApplication
    var mIsPetHighlight = false
    var mIsFishEye = false
    var mIsDualStitch = false
    var mIsOnly4To3Ratio = false
    var mIs9To16Ratio = false
    /**
     * These defaults for the extra settings stay in place when extraContent is null or yields no
     * value; 0.5625f equals 9/16.
     */
    var mAVSyncMode = 1
    var mDisplayRatio = 0.5625f

    constructor(collectionFile: CollectionFile) {
        context = BaseApplication.BASEINSTANCE
        mFileId = collectionFile.fileId
        mFileStatus = collectionFile.fileStatus
        mFileType = collectionFile.fileType
        mStartTimeStamp = collectionFile.startTimestamp
        mStrFileSize = collectionFile.fileSize
        mDuration = collectionFile.duration
        mBaseUrl = collectionFile.baseUrl
        coverImgpath = collectionFile.imageUrl
        mEncryptKey = collectionFile.encryptionKey
        deviceID = collectionFile.deviceId ?: ""
        channelID = collectionFile.channelId ?: 0
        // A missing extraContent leaves every extra setting at its field default. A null parse
        // result or a null property also falls back to those same defaults through the elvis
        // operators.
        collectionFile.extraContent?.let { extra ->
            val extraInfo = JsonUtils.fromJson(
                extra,
                CollectionExtraContentBean::class.java
            )
            mIsPetHighlight = extraInfo?.isPetHighlight ?: false
            mIsFishEye = extraInfo?.isFishEye ?: false
            mIsDualStitch = extraInfo?.isDualStitching ?: false
            mIsOnly4To3Ratio = extraInfo?.isOnly4To3Ratio ?: false
            mIs9To16Ratio = extraInfo?.is9To16Ratio ?: false
            mAVSyncMode = extraInfo?.eventAVSyncMode ?: 1
            mDisplayRatio = extraInfo?.displayRatio ?: 0.5625f
        }
        mMetaMap = collectionFile.metaMap
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, int, int, long, string, int, then
     * three strings.
     */
    private constructor(`in`: Parcel) {
        context = BaseApplication.BASEINSTANCE
        mFileId = `in`.readLong()
        mFileStatus = `in`.readInt()
        mFileType = `in`.readInt()
        mStartTimeStamp = `in`.readLong()
        mStrFileSize = `in`.readString()
        mDuration = `in`.readInt()
        mBaseUrl = `in`.readString()
        coverImgpath = `in`.readString()
        mEncryptKey = `in`.readString()
    }

    val imgPath: String
        get() = coverImgpath

    fun getEventAVSyncMode(): Int {
        return mAVSyncMode
    }

    fun getDisPlayRatio(): Float {
        return mDisplayRatio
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

    fun fileTimeStampToDate(): String {
        // Builds a new formatter on each call from a pattern in the string resources and the
        // default locale; the Long timestamp is formatted as milliseconds since the epoch.
        val ftf = SimpleDateFormat(context.getString(R.string.thumb_line_dateformat), Locale.getDefault())
        return ftf.format(mStartTimeStamp)
    }

    fun isOnlySupport4To3Ratio(): Boolean {
        return mIsOnly4To3Ratio
    }

    // 是否是狗 猫高亮事件
    val isPetHighlight: Boolean
        get() = mIsPetHighlight

    /**
     * True when either ratio flag is set or the display ratio differs from the 0.5625f default, so
     * a ratio of 0.75 alone makes it true.
     */
    val isSpecialDisplayRatio: Boolean
        get() = mIs9To16Ratio || mIsOnly4To3Ratio || mDisplayRatio != 0.5625f

    val isStream9To16Ratio: Boolean
        get() = mIs9To16Ratio

    fun isSupportDualStitch(): Boolean {
        return mIsDualStitch
    }

    fun isSupportFishEye(): Boolean {
        return mIsFishEye
    }

    override fun toString(): String {
        return "DalraNiaFile" + "{" + "mFileId=" + mFileId + ", mFileStatus=" + mFileStatus + ", mFileType=" + mFileType + ", mStartTimeStamp=" + mStartTimeStamp + ", mFileSize=" + mStrFileSize + ", mDuration=" + mDuration + ", mImageUrl=" + coverImgpath + ", mBaseUrl=" + mBaseUrl + ", mEncryptionKey=" + mEncryptKey + '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mFileId)
        dest.writeInt(mFileStatus)
        dest.writeInt(mFileType)
        dest.writeLong(mStartTimeStamp)
        dest.writeString(mStrFileSize)
        dest.writeInt(mDuration)
        dest.writeString(mBaseUrl)
        dest.writeString(coverImgpath)
        dest.writeString(mEncryptKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DalraNiaEvent> = object : Parcelable.Creator<DalraNiaEvent> {
            override fun createFromParcel(`in`: Parcel): DalraNiaEvent {
                return DalraNiaEvent(`in`)
            }

            override fun newArray(size: Int): Array<DalraNiaEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

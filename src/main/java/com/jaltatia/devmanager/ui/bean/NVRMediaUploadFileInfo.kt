/*
 * Tracks one media file's upload: bytes sent, error text, status and a selection flag, and derives
 * a percentage and delete or finished checks from them. Parcelable is written by hand.
 * writeToParcel and createFromParcel must keep the same field order, and status is stored by its
 * enum name.
 */
package com.jaltatia.devmanager.ui.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.tplibcomm.app.BaseApplication
import app.resources2.ResourceIds

data class NVRMediaUploadFileInfo(
    val media: MultiMediaBean? = null,
    var uploadedSize: Long = 0L,
    var errorName: String = "",
    var status: NVRMediaUploadFileStatus = NVRMediaUploadFileStatus.WAITING,
    var isChecked: Boolean = false
): Parcelable {
    /**
     * Returns the truncated integer percent of the media size uploaded. For example, 512 of 2048
     * bytes gives 25. A null media, a null size or a zero size all give 0, so there is no division
     * by zero.
     */
    fun calPercent(): Int {
        return media?.size?.let { size ->
            if (size == 0L) {
                0
            } else {
                (uploadedSize * 100 / size).toInt()
            }
        } ?: 0
    }

    fun canBeDeleted(): Boolean {
        return status == NVRMediaUploadFileStatus.WAITING || status == NVRMediaUploadFileStatus.FAILED
    }

    /**
     * True only for a FAILED status whose errorName equals the string resource text, so errorName
     * must have been set from that same resource.
     */
    fun isFileNotExist(): Boolean {
        return status == NVRMediaUploadFileStatus.FAILED &&
                errorName == BaseApplication.appContext.getString(
                    ResourceIds.resIdUpperE4)
    }

    /**
     * FAILED counts as finished alongside UPLOADED, so finished does not imply the upload
     * succeeded.
     */
    fun isUploadFinished(): Boolean {
        return status == NVRMediaUploadFileStatus.UPLOADED || status == NVRMediaUploadFileStatus.FAILED
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order read in createFromParcel.
     * isChecked is stored as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(media, flags)
        out.writeLong(uploadedSize)
        out.writeString(errorName)
        out.writeString(status.name)
        out.writeInt(if (isChecked) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NVRMediaUploadFileInfo> {
        /**
         * valueOf throws if the stored name is not a current enum constant, for example after a
         * constant is renamed.
         */
        override fun createFromParcel(parcel: Parcel): NVRMediaUploadFileInfo {
            return NVRMediaUploadFileInfo(
                parcel.readParcelable(NVRMediaUploadFileInfo::class.java.classLoader),
                parcel.readLong(),
                parcel.readString()!!,
                NVRMediaUploadFileStatus.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NVRMediaUploadFileInfo?> {
            return arrayOfNulls(size)
        }
    }
}

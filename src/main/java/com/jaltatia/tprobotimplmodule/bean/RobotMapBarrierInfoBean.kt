/*
 * Carries one map barrier record of position, size, type, confidence, file ID and enabled flag,
 * and can be sent through an Android Parcel. writeToParcel and Creator.createFromParcel must
 * handle fields in the same order. equals, hashCode and toString are hand-written so that the
 * FloatArray is handled by its contents, so a new field must be added to all five.
 */
package com.jaltatia.tprobotimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class RobotMapBarrierInfoBean(
    var barrierID: Int = 0,
    var location: FloatArray = floatArrayOf(),
    var type: Int = 0,
    // 障碍物/虚拟墙 上次设置处于绝对区域的置信度
    var confidence: Int = 0,
    var xCoor: Int = 0,
    var yCoor: Int = 0,
    var height: Int = 0,
    var width: Int = 0,
    var fileID: String = "",
    var enabled: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must stay consistent with hashCode, so that equal beans always produce equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RobotMapBarrierInfoBean) return false

        if (barrierID != other.barrierID) return false
        // location is compared by contents
        if (!location.contentEquals(other.location)) return false
        if (type != other.type) return false
        if (confidence != other.confidence) return false
        if (xCoor != other.xCoor) return false
        if (yCoor != other.yCoor) return false
        if (height != other.height) return false
        if (width != other.width) return false
        if (fileID != other.fileID) return false
        if (enabled != other.enabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = barrierID
        // contentHashCode matches the contentEquals check in equals; an identity hash would break
        // lookups in hash-based collections.
        result = 31 * result + location.contentHashCode()
        result = 31 * result + type
        result = 31 * result + confidence
        result = 31 * result + xCoor
        result = 31 * result + yCoor
        result = 31 * result + height
        result = 31 * result + width
        result = 31 * result + fileID.hashCode()
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(barrierID)
        out.writeFloatArray(location)
        out.writeInt(type)
        out.writeInt(confidence)
        out.writeInt(xCoor)
        out.writeInt(yCoor)
        out.writeInt(height)
        out.writeInt(width)
        out.writeString(fileID)
        // enabled is written as 1 or 0, and createFromParcel reads any nonzero value as true.
        out.writeInt(if (enabled) 1 else 0)
    }

    class Creator : Parcelable.Creator<RobotMapBarrierInfoBean> {
        override fun createFromParcel(parcel: Parcel): RobotMapBarrierInfoBean {
            // Values are read in the order writeToParcel wrote them and passed to the constructor
            // by position; the !! throws if the array or string reads back null.
            return RobotMapBarrierInfoBean(
                parcel.readInt(), parcel.createFloatArray()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RobotMapBarrierInfoBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RobotMapBarrierInfoBean> = Creator()
    }

    /**
     * contentToString prints the array's elements rather than its identity.
     */
    override fun toString(): String {
        return "RobotMapBarrierInfoBean(barrierID=$barrierID, location=${location.contentToString()}, type=$type, confidence=$confidence, xCoor=$xCoor, yCoor=$yCoor, height=$height, width=$width, fileID=$fileID, enabled=$enabled)"
    }
}

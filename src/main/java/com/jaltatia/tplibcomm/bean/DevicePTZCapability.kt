/*
 * Describes a device's pan, tilt and zoom capabilities and makes them Parcelable, so they can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds an instance through that constructor.
 * dynamicZoomMultipleTypeList and dynamicZoomMultipleRangeList are paired by index, and
 * getDynamicZoomMultipleRange resolves that pairing.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

class DevicePTZCapability(
    val bRelativeMoveSupported: Boolean = false,
    val bAbsoluteMoveSupported: Boolean = false,
    val positionPanRangeArray: FloatArray = floatArrayOf(),
    val positionTiltRangeArray: FloatArray = floatArrayOf(),
    val positionZoomRangeArray: FloatArray = floatArrayOf(0F, 0F, 0F),
    // 当前变焦倍数范围
    val zoomMultipleRangeArray: FloatArray = floatArrayOf(0F, 0F, 0F),
    // 各类型对应的变焦倍数范围
    val dynamicZoomMultipleRangeList: ArrayList<FloatArray> = ArrayList(),
    // 与dynamicZoomMultipleRangeList按下标对应的类型
    val dynamicZoomMultipleTypeList: IntArray = intArrayOf(0),
    val lockPTZSupported: Boolean = false) : Parcelable {

    /**
     * Finds the first index whose type matches and that has a range at the same index. With types
     * [1, 3] and ranges [[1, 4], [1, 8]], type 3 returns [1, 8]. A match past the end of the range
     * list is skipped. If nothing matches, the method returns the two-element [0, 0].
     */
    fun getDynamicZoomMultipleRange(type: Int): FloatArray {
        dynamicZoomMultipleTypeList.forEachIndexed { index, i ->
            if (type == i && index < dynamicZoomMultipleRangeList.size) {
                return dynamicZoomMultipleRangeList[index]
            }
        }
        return floatArrayOf(0F, 0F)
    }

    /**
     * Reads in exactly the order writeToParcel writes; each array is created with the length
     * that was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.createFloatArray(),
        parcel.createFloatArray(),
        parcel.createFloatArray(),
        parcel.createFloatArray(),
        ArrayList<FloatArray>().apply { parcel.readList(this, FloatArray::class.java.classLoader) },
        parcel.createIntArray(),
        parcel.readByte() != 0.toByte())

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as single bytes, 1 or 0. Adding or reordering a write needs the same
     * change in the Parcel constructor, or every later field reads the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.apply {
            writeByte(if (bRelativeMoveSupported) 1 else 0)
            writeByte(if (bAbsoluteMoveSupported) 1 else 0)
            writeFloatArray(positionPanRangeArray)
            writeFloatArray(positionTiltRangeArray)
            writeFloatArray(positionZoomRangeArray)
            writeFloatArray(zoomMultipleRangeArray)
            writeList(dynamicZoomMultipleRangeList)
            writeIntArray(dynamicZoomMultipleTypeList)
            writeByte(if (lockPTZSupported) 1 else 0)
        }
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * mechanism looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<DevicePTZCapability> {
        override fun createFromParcel(source: Parcel): DevicePTZCapability {
            return DevicePTZCapability(source)
        }

        override fun newArray(size: Int): Array<DevicePTZCapability?> {
            return arrayOfNulls(size)
        }
    }
}

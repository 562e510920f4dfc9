/*
 * Holds the capability flags a doorbell reports and derives grouped predicates from combineType
 * and the two ring-unsupported flags. The arrays are compared and hashed by content, so two
 * instances with equal array elements are equal. Instances travel between Android components
 * through Parcel: writeToParcel writes every field in a fixed order, and the nested Creator reads
 * them back in that same order. Any field added to the constructor must be added at the same
 * position in equals, hashCode, writeToParcel and createFromParcel.
 */
package com.jaltatia.tplibcomm.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The three IntArray defaults hold a single 0 element, not an empty array. The hand-written equals
 * and hashCode below are needed because a data class compares arrays by reference.
 */
data class DoorbellCapabilityBean(val isSupportHangup: Boolean = false,
                                  val isSupportRingSchedule: Boolean = false,
                                  val isSupportRingVolume: Boolean = false,
                                  val isSupportRingType: Boolean = false,
                                  val maxRingScheduleNum: Int = 0,
                                  val ringTypeList: IntArray = intArrayOf(0),
                                  val combineType: Int = 0,
                                  val isSupportRingEnabled: Boolean = false,
                                  val isSupportRingOutdoorEnabled: Boolean = false,
                                  val isSupportRingOutdoorVolume: Boolean = false,
                                  val isSupportRingOutdoorType: Boolean = false,
                                  val ringOutdoorTypeList: IntArray = intArrayOf(0),
                                  val isSupportRingAudioLib: Boolean = false,
                                  val isSupportRingAudioRemoteUserDefine: Boolean = false,
                                  val isSupportMsgNotifySwitch: Boolean = false,
                                  val isUnsupportRing: Boolean = false,
                                  val isUnsupportRingOutdoor: Boolean = false,
                                  val isUnsupportBatteryStatus: Boolean = false,
                                  val isSupportForceInitialize: Boolean = false,
                                  val forceInitializeStepsList: IntArray = intArrayOf(0),
                                  val isSupportWechatCall: Boolean = false,
                                  val isSupportVoiceMessage: Boolean = false): Parcelable {

    // True for combineType 1 and 3, false for 0 and 2; value 1 also satisfies
    // isWeakRepeaterBatteryDoorbell, but 3 does not.
    val isRepeaterBatteryDoorbell: Boolean
        get() = combineType == 1 || combineType == 3
    val isNoRepeaterBatteryDoorbell: Boolean
        get() = combineType == 2
    val isWeakRepeaterBatteryDoorbell: Boolean
        get() = combineType == 1
    // The two ring-unsupported flags override every support flag: both true gives false even when
    // isSupportRingType is true. With only isUnsupportRing true and isSupportRingType true, the
    // result is true. isSupportRingEnabled and isSupportRingOutdoorEnabled are not consulted.
    val isSupportSoundSetting: Boolean
        get() = !isUnSupportDoorbellRing && (isSupportRingType || isSupportRingVolume || isSupportRingSchedule
                || isSupportRingOutdoorType || isSupportRingOutdoorVolume || isSupportRingAudioLib)
    // Together with isSupportOutdoorSetting: combineType 0 gives indoor only, 2 gives outdoor
    // only, and 1 or 3 gives both.
    val isSupportIndoorSetting: Boolean
        get() = combineType != 2
    val isSupportOutdoorSetting: Boolean
        get() = combineType != 0
    // Both flags must be set; one alone leaves this false.
    val isUnSupportDoorbellRing: Boolean
        get() = isUnsupportRing && isUnsupportRingOutdoor

    // Checks all 22 constructor fields, using contentEquals for the three arrays. The javaClass
    // check returns false for null or for any other type before the cast.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DoorbellCapabilityBean

        if (isSupportHangup != other.isSupportHangup) return false
        if (isSupportRingSchedule != other.isSupportRingSchedule) return false
        if (isSupportRingVolume != other.isSupportRingVolume) return false
        if (isSupportRingType != other.isSupportRingType) return false
        if (maxRingScheduleNum != other.maxRingScheduleNum) return false
        if (!ringTypeList.contentEquals(other.ringTypeList)) return false
        if (combineType != other.combineType) return false
        if (isSupportRingEnabled != other.isSupportRingEnabled) return false
        if (isSupportRingOutdoorEnabled != other.isSupportRingOutdoorEnabled) return false
        if (isSupportRingOutdoorVolume != other.isSupportRingOutdoorVolume) return false
        if (isSupportRingOutdoorType != other.isSupportRingOutdoorType) return false
        if (!ringOutdoorTypeList.contentEquals(other.ringOutdoorTypeList)) return false
        if (isSupportRingAudioLib != other.isSupportRingAudioLib) return false
        if (isSupportRingAudioRemoteUserDefine != other.isSupportRingAudioRemoteUserDefine) return false
        if (isSupportMsgNotifySwitch != other.isSupportMsgNotifySwitch) return false
        if (isUnsupportRing != other.isUnsupportRing) return false
        if (isUnsupportRingOutdoor != other.isUnsupportRingOutdoor) return false
        if (isUnsupportBatteryStatus != other.isUnsupportBatteryStatus) return false
        if (isSupportForceInitialize != other.isSupportForceInitialize) return false
        if (!forceInitializeStepsList.contentEquals(other.forceInitializeStepsList)) return false
        if (isSupportWechatCall != other.isSupportWechatCall) return false
        if (isSupportVoiceMessage != other.isSupportVoiceMessage) return false

        return true
    }

    // Folds the fields in the same order as equals with the usual multiplier of 31, using
    // contentHashCode for arrays so that equal instances hash alike. Int overflow simply wraps.
    override fun hashCode(): Int {
        var result = isSupportHangup.hashCode()
        result = 31 * result + isSupportRingSchedule.hashCode()
        result = 31 * result + isSupportRingVolume.hashCode()
        result = 31 * result + isSupportRingType.hashCode()
        result = 31 * result + maxRingScheduleNum
        result = 31 * result + ringTypeList.contentHashCode()
        result = 31 * result + combineType
        result = 31 * result + isSupportRingEnabled.hashCode()
        result = 31 * result + isSupportRingOutdoorEnabled.hashCode()
        result = 31 * result + isSupportRingOutdoorVolume.hashCode()
        result = 31 * result + isSupportRingOutdoorType.hashCode()
        result = 31 * result + ringOutdoorTypeList.contentHashCode()
        result = 31 * result + isSupportRingAudioLib.hashCode()
        result = 31 * result + isSupportRingAudioRemoteUserDefine.hashCode()
        result = 31 * result + isSupportMsgNotifySwitch.hashCode()
        result = 31 * result + isUnsupportRing.hashCode()
        result = 31 * result + isUnsupportRingOutdoor.hashCode()
        result = 31 * result + isUnsupportBatteryStatus.hashCode()
        result = 31 * result + isSupportForceInitialize.hashCode()
        result = 31 * result + forceInitializeStepsList.contentHashCode()
        result = 31 * result + isSupportWechatCall.hashCode()
        result = 31 * result + isSupportVoiceMessage.hashCode()
        return result
    }

    // Booleans are written as 1 or 0 ints. Each array is written with its length first. The order
    // here is the wire format that createFromParcel reads positionally, so swapping two writes
    // would silently shift every later value. flags is not used.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isSupportHangup) 1 else 0)
        out.writeInt(if (isSupportRingSchedule) 1 else 0)
        out.writeInt(if (isSupportRingVolume) 1 else 0)
        out.writeInt(if (isSupportRingType) 1 else 0)
        out.writeInt(maxRingScheduleNum)
        out.writeIntArray(ringTypeList)
        out.writeInt(combineType)
        out.writeInt(if (isSupportRingEnabled) 1 else 0)
        out.writeInt(if (isSupportRingOutdoorEnabled) 1 else 0)
        out.writeInt(if (isSupportRingOutdoorVolume) 1 else 0)
        out.writeInt(if (isSupportRingOutdoorType) 1 else 0)
        out.writeIntArray(ringOutdoorTypeList)
        out.writeInt(if (isSupportRingAudioLib) 1 else 0)
        out.writeInt(if (isSupportRingAudioRemoteUserDefine) 1 else 0)
        out.writeInt(if (isSupportMsgNotifySwitch) 1 else 0)
        out.writeInt(if (isUnsupportRing) 1 else 0)
        out.writeInt(if (isUnsupportRingOutdoor) 1 else 0)
        out.writeInt(if (isUnsupportBatteryStatus) 1 else 0)
        out.writeInt(if (isSupportForceInitialize) 1 else 0)
        out.writeIntArray(forceInitializeStepsList)
        out.writeInt(if (isSupportWechatCall) 1 else 0)
        out.writeInt(if (isSupportVoiceMessage) 1 else 0)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds the bean by reading values positionally in exactly the order writeToParcel wrote
    // them.
    class Creator : Parcelable.Creator<DoorbellCapabilityBean> {
        override fun createFromParcel(parcel: Parcel): DoorbellCapabilityBean {
            // Any nonzero int becomes true. The !! would throw on a null array, but writeToParcel
            // only writes the non-null array fields.
            return DoorbellCapabilityBean(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.createIntArray()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createIntArray()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createIntArray()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<DoorbellCapabilityBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DoorbellCapabilityBean> = Creator()
    }
}

/*
 * Describes a load entry by MAC, name, type string and source code, and passes it between Android
 * components as a Parcelable. The isEmpty, isManualAdd and isUnknwon checks compare fields with
 * the companion constants, so a default-built bean is both empty and of unknown type. getDevInList
 * finds this bean's mac in the device list service. Parcel fields are written and read back in one
 * fixed order.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import devicelist.ServiceLocator as DeviceListServiceHolder

data class SolarControllerLoadInfoBean(
    var mac: String = "",
    var name: String = "",
    var type: String = LOAD_INFO_TYPE_UNKNOWN,
    var sourceType: Int = LOAD_INFO_SOURCE_TYPE_EMPTY
) : Parcelable {
    fun isEmpty(): Boolean {
        return sourceType == LOAD_INFO_SOURCE_TYPE_EMPTY
    }

    fun isManualAdd(): Boolean {
        return sourceType == LOAD_INFO_SOURCE_TYPE_MANUAL_ADD
    }

    fun isUnknwon(): Boolean {
        return type == LOAD_INFO_TYPE_UNKNOWN
    }

    /**
     * Scans getDeviceList(0) and returns the first entry whose mac equals this bean's mac, or null
     * when nothing matches, including when the list is empty.
     */
    fun getDevInList(): DeviceForList? {
        val deviceManager = DeviceListServiceHolder.getDeviceListService()
        return deviceManager.getDeviceList(0).firstOrNull { devInList -> devInList.mac == mac }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel fields are positional, so this order (mac, name, type, sourceType) must match the
     * read order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mac)
        out.writeString(name)
        out.writeString(type)
        out.writeInt(sourceType)
    }

    class Creator : Parcelable.Creator<SolarControllerLoadInfoBean> {
        /**
         * The !! reads depend on writeToParcel having written three non-null strings ahead of the
         * int.
         */
        override fun createFromParcel(parcel: Parcel): SolarControllerLoadInfoBean {
            return SolarControllerLoadInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SolarControllerLoadInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * -1 is the default sourceType, so a new bean reports isEmpty() as true.
         */
        const val LOAD_INFO_SOURCE_TYPE_EMPTY = -1
        const val LOAD_INFO_SOURCE_TYPE_MANUAL_ADD = 0
        const val LOAD_INFO_SOURCE_TYPE_AUTO_ADD_SELF = 1
        const val LOAD_INFO_SOURCE_TYPE_AUTO_ADD_OTHER = 2

        const val LOAD_INFO_TYPE_GUN_CAMERA = "gunCamera"
        const val LOAD_INFO_TYPE_BALL_CAMERA = "ballCamera"
        const val LOAD_INFO_TYPE_SPEAKER = "speaker"
        const val LOAD_INFO_TYPE_UNKNOWN = "unknown"

        @JvmField
        val CREATOR: Parcelable.Creator<SolarControllerLoadInfoBean> = Creator()
    }
}

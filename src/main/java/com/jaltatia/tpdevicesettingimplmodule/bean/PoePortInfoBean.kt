/*
 * Holds one PoE port's state and settings and makes it Parcelable, while the getters turn the raw
 * mode, priority and enable values into display text or a flag. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil

data class PoePortInfoBean(
    val id: Int = -1,
    val ipcLinkstatus: Int = 0,
    val costPower: Int = 0,
    val powerSupplyStatus: Int = 0,
    var powerSupplyPriority: Int = 0,
    var powerSupplyMode: String = "",
    var portMaxPower: Int = 0,
    var portPowerEnable: String = ""
) : Parcelable {

    val powerSupplyModeStr: String
        get() {
            return SettingUtil.getPoeTypeTitle(powerSupplyMode)
        }

    val powerSupplyPriorityStr: String
        get() {
            return SettingUtil.getPoePriorityText(powerSupplyPriority)
        }

    /**
     * Only the exact lowercase string "on" counts as enabled; an empty string or any other value
     * gives false.
     */
    val isPortPowerEnable: Boolean
        get() {
            return portPowerEnable == "on"
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order: five ints, the mode string, the max-power int, then the
     * enable string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(ipcLinkstatus)
        out.writeInt(costPower)
        out.writeInt(powerSupplyStatus)
        out.writeInt(powerSupplyPriority)
        out.writeString(powerSupplyMode)
        out.writeInt(portMaxPower)
        out.writeString(portPowerEnable)
    }

    class Creator : Parcelable.Creator<PoePortInfoBean> {
        override fun createFromParcel(parcel: Parcel): PoePortInfoBean {
            // Reads follow writeToParcel's order exactly, so reordering either side assigns values
            // to the wrong fields.
            return PoePortInfoBean(
                parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readString()!!, parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PoePortInfoBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PoePortInfoBean> = Creator()
    }
}

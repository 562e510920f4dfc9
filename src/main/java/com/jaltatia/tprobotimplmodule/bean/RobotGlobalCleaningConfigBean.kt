/*
 * Holds one set of cleaning settings (suction, water yield, clean times, mopping mode and clean
 * method), defaulting to 2, 3, 1, 0 and 0. The two secondary constructors copy the same five
 * fields from an attribute-cleaning bean or an area-cleaning bean. Parcelable support lets the
 * values be passed through a Parcel.
 */
package com.jaltatia.tprobotimplmodule.bean

import android.os.Parcel
import android.os.Parcelable

data class RobotGlobalCleaningConfigBean(
    var suction: Int = 2,
    var waterYield: Int = 3,
    var cleanTimes: Int = 1,
    var moppingMode: Int = 0,
    var cleanMethod: Int = 0
) : Parcelable {
    constructor(robotMaterialCleaningConfigBean: RobotMapAttributeCleaningBean) : this(
        robotMaterialCleaningConfigBean.suction,
        robotMaterialCleaningConfigBean.waterYield,
        robotMaterialCleaningConfigBean.cleanTimes,
        robotMaterialCleaningConfigBean.moppingMode,
        robotMaterialCleaningConfigBean.cleanMethod
    )

    constructor(robotMapAreaCleaningInfoBean: RobotMapAreaCleaningInfoBean) : this(
        robotMapAreaCleaningInfoBean.suction,
        robotMapAreaCleaningInfoBean.waterYield,
        robotMapAreaCleaningInfoBean.cleanTimes,
        robotMapAreaCleaningInfoBean.moppingMode,
        robotMapAreaCleaningInfoBean.cleanMethod
    )

    /**
     * Returns 0 because the object writes only plain ints and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the five ints in constructor order, and createFromParcel reads them back by position,
     * so adding or reordering a field must change both methods together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(suction)
        out.writeInt(waterYield)
        out.writeInt(cleanTimes)
        out.writeInt(moppingMode)
        out.writeInt(cleanMethod)
    }


    companion object CREATOR : Parcelable.Creator<RobotGlobalCleaningConfigBean> {
        override fun createFromParcel(parcel: Parcel): RobotGlobalCleaningConfigBean {
            return RobotGlobalCleaningConfigBean(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<RobotGlobalCleaningConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}

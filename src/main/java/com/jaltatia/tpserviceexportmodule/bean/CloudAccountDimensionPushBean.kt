/*
 * Holds account-level push settings (SMS push and phone reminder switches, a push plan, an
 * interval and an unanswered strategy) and flattens them to an Android Parcel, with CREATOR
 * rebuilding them in the same order.
 */
package com.jaltatia.tpserviceexportmodule.bean

import android.os.Parcel
import android.os.Parcelable

import com.jaltatia.ipc.bean.PlanBean

data class CloudAccountDimensionPushBean(
    var isShortMsgPushOn: Boolean = false,//短信推送是否开启
    var isPhoneRemindOn: Boolean = false,//电话提醒是否开启
    var pushPlan: PlanBean = PlanBean(),//推送计划
    var pushInterval: Int = 0, // 推送间隔
    var unansweredStrategy: Int = 0 // 未接听策略
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in a fixed order that createFromParcel reads back by position, with
     * booleans carried as 1 or 0, so changing the order on one side alone would put values into
     * the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(if (isShortMsgPushOn) 1 else 0)
            writeInt(if (isPhoneRemindOn) 1 else 0)
            writeParcelable(pushPlan, flags)
            writeInt(pushInterval)
            writeInt(unansweredStrategy)
        }
    }

    companion object CREATOR : Parcelable.Creator<CloudAccountDimensionPushBean> {
        override fun createFromParcel(parcel: Parcel): CloudAccountDimensionPushBean {
            // Any nonzero int becomes true, and the !! makes a missing plan throw rather than
            // leave a null field.
            return CloudAccountDimensionPushBean(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable(CloudAccountDimensionPushBean::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CloudAccountDimensionPushBean?> {
            return arrayOfNulls(size)
        }
    }
}

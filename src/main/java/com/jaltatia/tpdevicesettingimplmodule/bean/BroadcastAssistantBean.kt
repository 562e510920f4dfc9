/*
 * Carries the voice-broadcast settings (enable flag, volume, interval, chosen audio and schedule
 * plan) across Android Parcel boundaries. writeToParcel and CREATOR.createFromParcel must use the
 * same field order: flag, volume, interval, the audio info's two strings, then the plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.os.Parcel
import android.os.Parcelable
import com.jaltatia.ipc.bean.PlanBean

//语音播报
data class BroadcastAssistantBean(var bAssistantEnable : Boolean,
                                  var iVolume : Int,
                                  var interval : String,
                                  var broadcastAudioInfo : BroadcastAudioInfo,
                                  var assistantAudioPlan : PlanBean,
                                  ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag is stored as an int, 1 or 0, and read back as true for any non-zero value.
        out.writeInt(if(bAssistantEnable) 1 else 0)
        out.writeInt(iVolume)
        out.writeString(interval)
        // Written inline rather than with writeParcelable, so no class name comes before it, and
        // the reader must call BroadcastAudioInfo.createFromParcel at this same position.
        broadcastAudioInfo.writeToParcel(out,flags)
        out.writeParcelable(assistantAudioPlan,flags)
    }


    companion object CREATOR : Parcelable.Creator<BroadcastAssistantBean> {
        override fun createFromParcel(parcel: Parcel): BroadcastAssistantBean {
            return BroadcastAssistantBean(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                BroadcastAudioInfo.createFromParcel(parcel),
                parcel.readParcelable<PlanBean>(BroadcastAssistantBean::class.java.classLoader)!!
                )
        }

        override fun newArray(size: Int): Array<BroadcastAssistantBean?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Declares the settings-side view of a channel, extending ChannelForCover with queries for device
 * identity, network addressing, firmware and upgrade state, password state, message push and
 * capability support. It holds no state or logic itself, so an implementing class supplies every
 * value. Code written against this type can read a channel's settings without depending on a
 * concrete channel class.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tplibcomm.bean.ChannelForCover
import com.jaltatia.tplibcomm.bean.NVRChannelMultiSensorCapability

interface ChannelForSetting : ChannelForCover {

    fun isSupportTimingReboot(): Boolean

    fun isSupportMessagePush(): Boolean

    fun isSupportTargetTrackPeopleEnhance(): Boolean

    fun getDeviceModel(): String

    fun getMac(): String

    fun getUUid(): String

    fun getFirmwareVersion(): String

    fun getCiphertext(): String

    /**
     * May return null, so callers must handle a missing value.
     */
    fun getNewVersion(): String?

    fun getDeviceIdUnderChannel(): Long

    fun getNetMask(): String

    fun getIp(): String

    fun getPort(): Int

    fun getVender(): Int

    fun getGateway(): String

    fun getReleaseLog(): String

    fun getWanType(): String

    fun getChannelMessagePushStatus(): Boolean

    fun getConnectPort(): String

    /**
     * Re-declared here as abstract, so any implementing class must provide it.
     */
    override fun getChannelBindedDevSubType(): Int

    fun getChannelDevAddType(): Int

    /**
     * Nullable, so callers must handle the case where no plan is returned.
     */
    fun getChannelMsgPushPlan(): PlanBean?

    fun isSupportSoundTrack(): Boolean

    fun isHasPwd(): Boolean

    fun isChannelPwdError(): Boolean

    fun isSupportGreeter(): Boolean

    fun isOurOwnDevice(): Boolean

    fun isSupportTargetTrack(): Boolean

    fun isSupportNVRChannelMultiSensorCapability(): Boolean

    fun isSupportShare(): Boolean

    fun needUpgrade(): Boolean

    fun getNVRChannelMultiSensorCapability(): NVRChannelMultiSensorCapability

    /**
     * Takes an integer ability code and reports whether this channel supports it.
     */
    fun isSupportSpecificCapability(ability: Int): Boolean

    /**
     * Unlike the other string getters, this name may be null.
     */
    fun getName(): String?

    fun isSupportDualStitch(): Boolean

    fun isHidden(): Boolean
}

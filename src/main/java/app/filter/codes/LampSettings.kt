/*
 * Reads and writes per-lamp settings kept as LampInfoBean entries, keyed by id, in the shared
 * array from SettingManagerContext. Reads go through getLampInfo, which falls back to a fresh
 * default bean when no entry exists. Setters change that bean and put it back under the same id,
 * so a first write also creates the entry. Where the lamp capability decides which field applies,
 * such as infrared versus white-light times or smart versus plain intensity, it is fetched by
 * devID, channel and id, and a default LampCapabilityBean is used when none is found.
 */
package app.filter.codes

import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.LampCapabilityBean

object LampSettings {

    /**
     * Returns the infrared end time when the capability reports infrared support, otherwise the
     * white-light end time; getLampCapability takes channel before id, the reverse of this
     * method's parameters.
     */
    fun getEndTime(devID: String, id: Int, channel: Int): Int {
        return if ((SettingManagerContext.getLampCapability(
                devID,
                channel,
                id
            ) ?: LampCapabilityBean()).isSupportInfraredLamp()
        )
            getLampInfo(id).infEndTime
        else
            getLampInfo(id).wtlEndTime
    }

    /**
     * Never returns null; a missing entry yields a new default bean that is only stored once a
     * setter puts it back.
     */
    fun getLampInfo(id: Int): LampInfoBean {
        return SettingManagerContext.getLampInfoArray()[id] ?: LampInfoBean()
    }

    /**
     * Same choice as getEndTime, applied to the start time.
     */
    fun getStartTime(devID: String, id: Int, channel: Int): Int {
        return if ((SettingManagerContext.getLampCapability(
                devID,
                channel,
                id
            ) ?: LampCapabilityBean()).isSupportInfraredLamp()
        )
            getLampInfo(id).infStartTime
        else
            getLampInfo(id).wtlStartTime
    }

    /**
     * A smart white lamp with digital levels reads smartWtlDigitalLevel, one without reads
     * smartWtlLevel, and any other lamp reads wtlIntensityLevel; setLampLevel chooses its field
     * the same way.
     */
    fun getIntensityLevel(devID: String, id: Int, channel: Int): Int {
        val lampInfoBean = getLampInfo(id)
        val lampCapabilityBean = SettingManagerContext.getLampCapability(
            devID,
            channel,
            id
        ) ?: LampCapabilityBean()
        return if (lampCapabilityBean.isSupportSmartWhiteLamp())
            if (lampCapabilityBean.isSupportSmartWtlDigitalLevel())
                lampInfoBean.smartWtlDigitalLevel
            else lampInfoBean.smartWtlLevel
        else
            lampInfoBean.wtlIntensityLevel
    }

    /**
     * A switchMode of 0 counts as automatic; every other value does not.
     */
    fun isSwitchModeAuto(id: Int): Boolean {
        return getLampInfo(id).switchMode == 0
    }

    /**
     * IPC devices need only some lamp; other devices must pass the white-lamp rule.
     */
    fun isLampModeSupported(
        devID: String, id: Int, channel: Int, lampCapabilityBean: LampCapabilityBean
    ): Boolean {
        return if (DeviceSettingManagerImpl.getDeviceForSetting(devID, id, channel).isIPC)
            hasAnyLamp(lampCapabilityBean)
        else
            isWhiteLampSupported(id, lampCapabilityBean)
    }

    fun isWhiteLampSupported(id: Int, bean: LampCapabilityBean): Boolean {
        // && binds tighter than ||, so this reads: two night-vision modes, or (white lamp and
        // (auto switch mode or not smart)). Example: no two-mode support, white lamp and smart
        // white lamp supported, switchMode 1 gives false; switchMode 0 gives true.
        return bean.isSupportAtLeastTwoNightVision() || bean.isSupportWhiteLamp()
                && (isSwitchModeAuto(id) || !bean.isSupportSmartWhiteLamp())
    }

    fun hasAnyLamp(bean: LampCapabilityBean): Boolean {
        return bean.isSupportWhiteLamp() || bean.isSupportInfraredLamp()
    }

    /**
     * Each single-field setter reads the bean or a default, changes one field and puts it back
     * under id; in setters taking channel, that argument is the value written into the field.
     */
    fun setFullColorPeopleEnhance(id: Int, enabled: Boolean) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.fullColorPeopleEnhance = enabled
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.infEndTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfShedDayType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.infShedDayType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfShedNightType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.infShedNightType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.infStartTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.infType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    /**
     * Applies only the arguments given as non-null and leaves every other field as stored; e.g.
     * updateLamp(5, switchMode = 0) changes only switchMode of lamp 5, starting from defaults if
     * lamp 5 had no entry.
     */
    fun updateLamp(
        id: Int,
        smartWtl: Int? = null,
        smartWtlLevel: Int ? = null,
        smartWtlDigitalLevel: Int ? = null,
        wtlIntensityLevel: Int? = null,
        nightVisionMode: Int ? = null,
        fullColorPeopleEnhance: Boolean ? = null,
        switchMode: Int ? = null,
        wtlType: Int ? = null,
        infType: Int ? = null,
        infStartTime: Int ? = null,
        infEndTime: Int ? = null,
        wtlStartTime: Int ? = null,
        wtlEndTime: Int ? = null,
        scheduleStartTime: Int? = null,
        scheduleEndTime: Int ? = null,
        wtlShedDayType: Int ? = null,
        infShedDayType: Int ? = null,
        wtlShedNightType: Int ? = null,
        infShedNightType: Int ? = null,
        preventInfraredOverexposure: Int ? =null,
        preventInfraredOverexposureLevel: Int ? = null,
    ) {
        val list = SettingManagerContext.getLampInfoArray()
        val lampInfoBean = list[id] ?: LampInfoBean()
        smartWtl?.let { lampInfoBean.smartWtl = it }
        smartWtlLevel?.let { lampInfoBean.smartWtlLevel = it }
        smartWtlDigitalLevel?.let { lampInfoBean.smartWtlDigitalLevel = it }
        wtlIntensityLevel?.let { lampInfoBean.wtlIntensityLevel = it }
        nightVisionMode?.let { lampInfoBean.nightVisionMode = it }
        fullColorPeopleEnhance?.let { lampInfoBean.fullColorPeopleEnhance = it }
        switchMode?.let { lampInfoBean.switchMode = it }
        wtlType?.let { lampInfoBean.wtlType = it }
        infType?.let { lampInfoBean.infType = it }
        infStartTime?.let { lampInfoBean.infStartTime = it }
        infEndTime?.let { lampInfoBean.infEndTime = it }
        wtlStartTime?.let { lampInfoBean.wtlStartTime = it }
        wtlEndTime?.let { lampInfoBean.wtlEndTime = it }
        scheduleStartTime?.let { lampInfoBean.scheduleStartTime = it }
        scheduleEndTime?.let { lampInfoBean.scheduleEndTime = it }
        wtlShedDayType?.let { lampInfoBean.wtlShedDayType = it }
        infShedDayType?.let { lampInfoBean.infShedDayType = it }
        wtlShedNightType?.let { lampInfoBean.wtlShedNightType = it }
        infShedNightType?.let { lampInfoBean.infShedNightType = it }
        preventInfraredOverexposure?.let { lampInfoBean.preventInfraredOverexposure = it }
        preventInfraredOverexposureLevel?.let { lampInfoBean.preventInfraredOverexposureLevel = it }
        // The bean is put back even when it came from the array, so a newly created default gets
        // stored.
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setNightVisionMode(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.nightVisionMode = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setScheduleEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.scheduleEndTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setScheduleStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.scheduleStartTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlEndTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlIntensityLevel(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlIntensityLevel = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    /**
     * Here channel is used for the capability lookup and level is the value written; with the same
     * capability, getIntensityLevel then returns level.
     */
    fun setLampLevel(devID: String, id: Int, channel: Int, level: Int) {
    val lampCapabilityBean = SettingManagerContext.getLampCapability(
        devID,
        channel,
        id
    ) ?: LampCapabilityBean()
    if (lampCapabilityBean.isSupportSmartWhiteLamp()) {
        val lampInfoBean = getLampInfo(id)
        if (lampCapabilityBean.isSupportSmartWtlDigitalLevel()) {
            lampInfoBean.smartWtlDigitalLevel = level
        } else {
            lampInfoBean.smartWtlLevel = level
        }
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    } else {
        // Lamps without smart white support delegate to setWtlIntensityLevel, which stores the
        // bean the same way.
        setWtlIntensityLevel(id, level)
    }
}

    fun setWtlShedDayType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlShedDayType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlShedNightType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlShedNightType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlStartTime = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }

    /**
     * Like the other single-field setters, it writes without checking capability.
     */
    fun setWtlType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.wtlType = channel
        SettingManagerContext.getLampInfoArray().put(id, lampInfoBean)
    }
}

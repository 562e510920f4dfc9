package app.filter.codes

import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.bean.LampCapabilityBean

object LampSettings {

    /**
     * The capability lookup takes channel before id, unlike this method's own parameters. With no
     * capability entry, a default LampCapabilityBean decides which pair of times is read. Infrared
     * support selects the inf times, otherwise the wtl times.
     */
    fun getEndTime(devID: String, id: Int, channel: Int): Int {
        return if ((SettingManagerContext.requestAction.getLampCapability(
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
     * A missing entry gives a fresh LampInfoBean that is not stored. Changes to it are lost unless
     * it is put back under the same id, which is why every setter below ends with put.
     */
    fun getLampInfo(id: Int): LampInfoBean {
        return SettingManagerContext.requestAction.getLampInfoArray()[id] ?: LampInfoBean()
    }

    /**
     * Same infrared-or-white choice as getEndTime, so start and end always come from the same lamp
     * type.
     */
    fun getStartTime(devID: String, id: Int, channel: Int): Int {
        return if ((SettingManagerContext.requestAction.getLampCapability(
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
     * Reads the field that setLampLevel writes. Keep the smart white, digital and plain intensity
     * branches the same in both methods.
     */
    fun getIntensityLevel(devID: String, id: Int, channel: Int): Int {
        val lampInfoBean = getLampInfo(id)
        val lampCapabilityBean = SettingManagerContext.requestAction.getLampCapability(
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

    fun isSwitchModeAuto(id: Int): Boolean {
        return getLampInfo(id).switchMode == 0
    }

    fun isLampModeSupported(
        devID: String, id: Int, channel: Int, lampCapabilityBean: LampCapabilityBean
    ): Boolean {
        // IPC devices accept any lamp. Other devices go through the stricter white lamp check.
        return if (DeviceSettingManagerImpl.getDeviceForSetting(devID, id, channel).isIPC())
            hasAnyLamp(lampCapabilityBean)
        else
            isWhiteLampSupported(id, lampCapabilityBean)
    }

    fun isWhiteLampSupported(id: Int, bean: LampCapabilityBean): Boolean {
        // && binds tighter than ||, so support for at least two night vision modes is enough on
        // its own. Otherwise a white lamp is needed, and a smart white lamp also needs auto switch
        // mode.
        return bean.isSupportAtLeastTwoNightVision() || bean.isSupportWhiteLamp()
                && (isSwitchModeAuto(id) || !bean.isSupportSmartWhiteLamp())
    }

    fun hasAnyLamp(bean: LampCapabilityBean): Boolean {
        return bean.isSupportWhiteLamp() || bean.isSupportInfraredLamp()
    }

    /**
     * In this and the single-field setters below, the second argument is the value stored. It is
     * read, changed and written back so that a default bean becomes stored.
     */
    fun setFullColorPeopleEnhance(id: Int, z: Boolean) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setFullColorPeopleEnhance(z)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setInfEndTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfShedDayType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setInfShedDayType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfShedNightType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setInfShedNightType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setInfStartTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setInfType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setInfType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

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
        // A null argument leaves that field unchanged. Only non-null values are applied, in the
        // order listed, to the stored bean or a new default one.
        val list = SettingManagerContext.requestAction.getLampInfoArray()
        val lampInfoBean = list[id] ?: LampInfoBean()
        smartWtl?.let { lampInfoBean.setSmartWtl(it) }
        smartWtlLevel?.let { lampInfoBean.setSmartWtlLevel(it) }
        smartWtlDigitalLevel?.let { lampInfoBean.setSmartWtlDigitalLevel(it) }
        wtlIntensityLevel?.let { lampInfoBean.setWtlIntensityLevel(it) }
        nightVisionMode?.let { lampInfoBean.setNightVisionMode(it) }
        fullColorPeopleEnhance?.let { lampInfoBean.setFullColorPeopleEnhance(it) }
        switchMode?.let { lampInfoBean.setSwitchMode(it) }
        wtlType?.let { lampInfoBean.setWtlType(it) }
        infType?.let { lampInfoBean.setInfType(it) }
        infStartTime?.let { lampInfoBean.setInfStartTime(it) }
        infEndTime?.let { lampInfoBean.setInfEndTime(it) }
        wtlStartTime?.let { lampInfoBean.setWtlStartTime(it) }
        wtlEndTime?.let { lampInfoBean.setWtlEndTime(it) }
        scheduleStartTime?.let { lampInfoBean.setScheduleStartTime(it) }
        scheduleEndTime?.let { lampInfoBean.setScheduleEndTime(it) }
        wtlShedDayType?.let { lampInfoBean.setWtlShedDayType(it) }
        infShedDayType?.let { lampInfoBean.setInfShedDayType(it) }
        wtlShedNightType?.let { lampInfoBean.setWtlShedNightType(it) }
        infShedNightType?.let { lampInfoBean.setInfShedNightType(it) }
        preventInfraredOverexposure?.let { lampInfoBean.setPreventInfraredOverexposure(it) }
        preventInfraredOverexposureLevel?.let { lampInfoBean.setPreventInfraredOverexposureLevel(it) }
        // The bean is put back even when every argument was null, so an id with no entry gets a
        // default bean stored.
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setNightVisionMode(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setNightVisionMode(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setScheduleEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setScheduleEndTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setScheduleStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setScheduleStartTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlEndTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlEndTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlIntensityLevel(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlIntensityLevel(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    /**
     * The level goes to the smart digital, smart or plain intensity field by capability, matching
     * what getIntensityLevel reads back.
     */
    fun setLampLevel(devID: String, id: Int, channel: Int, level: Int) {
    val lampCapabilityBean = SettingManagerContext.requestAction.getLampCapability(
        devID,
        channel,
        id
    ) ?: LampCapabilityBean()
    if (lampCapabilityBean.isSupportSmartWhiteLamp()) {
        val lampInfoBean = getLampInfo(id)
        if (lampCapabilityBean.isSupportSmartWtlDigitalLevel()) {
            lampInfoBean.setSmartWtlDigitalLevel(level)
        } else {
            lampInfoBean.setSmartWtlLevel(level)
        }
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    } else {
        setWtlIntensityLevel(id, level)
    }
}

    fun setWtlShedDayType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlShedDayType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlShedNightType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlShedNightType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlStartTime(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlStartTime(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }

    fun setWtlType(id: Int, channel: Int) {
        val lampInfoBean = getLampInfo(id)
        lampInfoBean.setWtlType(channel)
        SettingManagerContext.requestAction.getLampInfoArray().put(id, lampInfoBean)
    }
}

/*
 * Holds a set of camera display capability values as one immutable record; every field has a
 * default, so callers can pass only the values they know and the rest keep their defaults.
 */
package com.jaltatia.tplibcomm.bean

/**
 * Generated equals and hashCode compare ringTypeList by array identity rather than contents, and
 * copy() reuses the same array unless a new one is passed; ringTypeList defaults to a one-element
 * array holding 0.
 */
data class CameraDisplayCapabilityBean(
    val isSupportWeakRepeaterBatteryDoorbell: Boolean = false,
    val isSupportNoRepeaterBatteryDoorbell: Boolean = false,
    val isSupportStrongRepeaterBatteryDoorbell: Boolean = false,
    val isSupportCapabilityBasis: Boolean = false,
    val isSupportChnPolling: Boolean = false,
    val isSupportBrightnessControl: Boolean = false,
    val isSupportLightUpEvent: Boolean = false,
    val isSupportScreensaver: Boolean = false,
    val isSupportSmartAwake: Boolean = false,
    val isSupportEcoMode: Boolean = false,
    val isSupportSystemVolume: Boolean = false,
    val isSupportRing: Boolean = false,
    val isSupportVoiceControl: Boolean = false,
    val isSupportRingVolume: Boolean = false,
    val isSupportRingAudioLib: Boolean = false,
    val isSupportRingAudioRemoteUserDefine: Boolean = false,
    val isSupportRingAudioLocalUserDefine: Boolean = false,
    val ringTypeList: IntArray = intArrayOf(0),
    val ringTypeNum: Int = 0,
    val isSupportRingType: Boolean = false,
    val userDefRingtoneMaxSupportTextCharNum: Int = 0,
    val userDefRingtoneMaxSupportTime: Int = 0,
    val iSupportAddDeviceMethod: Int = 0,
    val isSupportPairedDoorbell: Boolean = false,
    val isSupportSmartLock: Boolean = false
)

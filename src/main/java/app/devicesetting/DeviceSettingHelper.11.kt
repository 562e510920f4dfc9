package app.devicesetting

import app.push.listener.BaseApi
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDetectionGet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope

/**
 * The object holds no fields. Every call builds its own keys and request, so calls for different
 * devices do not share state.
 */
object DeviceSettingHelper : AlarmPlanApi, BaseApi {

    /**
     * Requests the settings of one detection type of a device channel.
     */
    override fun devReqGetDetection(
        onLifecycleScope: CoroutineScope,
        devId: String,
        channelId: Int,
        startChannel: Int,
        detection: Int,
        forceReqAbility: Boolean,
        loadCallback: LoadCallback
    ) {
        // isNVR is read once and drives every key choice and branch below, so both must agree on
        // the device type.
        val deviceForSetting = DeviceForSettingProvider.getDeviceForSetting(devId, channelId, startChannel)
        val isNVR = deviceForSetting.isNVR()
        // Motion (0) and tamper (1) get their own list name on every device. People, vehicle and
        // e-bike (3, 18, 24) get theirs only on NVR. With detection 3 an NVR uses
        // "people_notif_list", while any other device falls to the generic "notify_list".
        val motionNotifListName = if (detection == 0) {
            "motion_notif_list"
        } else if (detection == 1) {
            "tamper_notif_list"
        } else if (detection == 3 && isNVR) {
            "people_notif_list"
        } else if (detection == 18 && isNVR) {
            "vehicle_notif_list"
        } else if (detection == 24 && isNVR) {
            "ebike_notif_list"
        } else {
            if (isNVR) {
                "notif_list"
            } else {
                "notify_list"
            }
        }
        // NVR reads "alarm_setting" and others read "arming_schedule". The key is built with
        // !isNVR, so the flag is false exactly when "alarm_setting" is used.
        val armingNameKey =
            if (isNVR) "alarm_setting" else "arming_schedule"
        // the capability is queried even when personalized audio is not supported
        val supportAudioDetectionAlarm =
            deviceForSetting.isSupportPersonalizedAudio and (SettingManagerContext
                .getAlarmAudioTypeCapability(channelId)?.IsSupportEventSeparateAudioAlarm() == true)
        // Type 25 maps to "fod_det" on every device, but its notification list still uses the
        // generic name from the block above. On a non-NVR, 3, 18 and 24 fall back to "detection".
        // So detection 3 builds "people_det", "people_notif_list" and "alarm_setting" on an NVR,
        // but "detection", "notify_list" and "arming_schedule" elsewhere.
        val detectionNameKey =
            if (detection == 0) {
                "motion_det"
            } else if (detection == 1) {
                "tamper_det"
            } else if (detection == 25) {
                "fod_det"
            } else if (detection == 3 && isNVR) {
                "people_det"
            } else if (detection == 18 && isNVR) {
                "vehicle_det"
            } else if (detection == 24 && isNVR) {
                "ebike_det"
            } else {
                "detection"
            }
        // The fourth argument differs per key and must stay as it is for the names to match what
        // is read back. The detection name always passes false. Trigger, region_info and
        // sound_alarm_info always pass true. Schedule, notification list, box_display,
        // region_display and license plate pass !isNVR.
        val detectionNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            false, detectionNameKey
        )
        val triggerNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            true, "trigger"
        )
        val regionNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            true, "region_info"
        )
        val armScheNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, armingNameKey
        )
        val armDetNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, motionNotifListName
        )
        val detSoundAlarmCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId,
            channelId,
            startChannel, true,
            "sound_alarm_info"
        )
        val humanoidDisplayCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, "box_display"
        )
        val regionDisplayCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId, channelId, startChannel,
            !isNVR, "region_display"
        )
        val vdLicensePlateOSDNameCacheKey = TPDeviceInfoStorageContext.buildMultiSensorName(
            devId,
            channelId,
            startChannel,
            !isNVR,
            "license_plate_osd_config"
        )
        // This is ORed with each type's own push flag, so it alone can add the notification list.
        // Branches 31 and 32 use nothing else for that decision.
        val isSupportEventNotify = isSupportEventNotify(channelId, detection)
        // This stays null when detection matches no branch below, for example 20, 22, 23, 27 to
        // 30, a negative value or anything above 32. The null is still handed to
        // reqGetSmartDetection.
        var reqBean: SmartDetectionGet? = null
        // This may be null. Every `?.isSupport... == true` check then reads false, and only
        // isSupportEventNotify can still add the notification list.
        val detectionInfoBean =
            SettingManagerContext.getDetectionInfo(channelId)
        // each detection type is requested through its own slot of SmartDetectionGet
        when (detection) {
            // Each branch fills one position of the 29-argument SmartDetectionGet, and the
            // position sets which detection type the names are sent under. Counted from 1,
            // positions do not follow the detection number. 0 to 3 use 1 to 4, 4 uses 5 or 6, and
            // 5 to 13 use 7 to 15. 17 uses 16, 18 uses 17, 15 uses 18, 14 uses 19, 16 uses 20, 19
            // uses 21, 21 uses 22 and 24 uses 23. 25 uses 25, 31 uses 26, 32 uses 27 and 26 uses
            // 28. Position 24 is never filled.
            0 -> {
                // motion detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                // The bean's lists are nullable. If one is null, `?.add` does nothing and the key
                // is silently left out of the request.
                commonGetBean.name?.add(detectionNameCacheKey)
                // The region table joins motion (0), 2 and 4 only on non-NVR devices. Branches 3,
                // 5 to 13, 18, 24, 31 and 32 always add it. Branch 25 adds it only on NVR.
                if (!isNVR) {
                    commonGetBean.table?.add(regionNameCacheKey)
                }
                // Region display is asked for only in branches 0, 2, 3, 4, 10 and 18, and only
                // when the device reports it for the converted channel of this detection type.
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportMdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                // Besides the motion names in position 1, position 29 asks for "info". Only this
                // branch and 31 add that extra request.
                reqBean = SmartDetectionGet(
                    commonGetBean, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, CommonGetBean(mutableListOf("info"))
                )
            }
            // This branch and 14 to 17 build the bean with only a name list. They never add a
            // table entry.
            1 -> {
                // tamper detection
                val commonGetBean = CommonGetBean(ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportOdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, commonGetBean, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            2 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (!isNVR) {
                    commonGetBean.table?.add(regionNameCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                commonGetBean.name?.add(armScheNameCacheKey)
                // Unlike motion, this branch also asks for the arming schedule. Every branch from
                // 2 up does the same except 14, 16, 21, 25 and 26.
                if (detectionInfoBean?.isSupportIdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, commonGetBean, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            3 -> {
                // people detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                // box_display is requested only on non-NVR devices, so its !isNVR flag is always
                // true when it is used. Vehicle detection (18) reuses the same key, gated by
                // isSupportCarMarkers instead.
                if (deviceForSetting.isSupportHumanoidMarkers && !deviceForSetting.isNVR()) {
                    commonGetBean.name?.add(humanoidDisplayCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportPeopleDetPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, commonGetBean, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            4 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (!isNVR) {
                    commonGetBean.table?.add(regionNameCacheKey)
                }
                commonGetBean.name?.add(armScheNameCacheKey)
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportLcdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                // NVR and IPC use different slots
                reqBean = if (isNVR) {
                    // On an NVR, type 4 goes in position 6.
                    SmartDetectionGet(
                        null, null, null, null, null, commonGetBean, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null
                    )
                } else {
                    // On other devices, type 4 goes in position 5, the slot no other branch uses.
                    SmartDetectionGet(
                        null, null, null, null, commonGetBean, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null
                    )
                }
            }
            5 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportErPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, commonGetBean, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            6 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportLrPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, commonGetBean, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            7 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportWdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, commonGetBean, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            8 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportPgPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, commonGetBean,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            9 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportFmPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    commonGetBean, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            10 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                if (detectionInfoBean?.isSupportPdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, commonGetBean, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            11 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTlPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, commonGetBean, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            12 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTtPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, commonGetBean, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            13 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportTltPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, commonGetBean, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            14 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportWfdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, commonGetBean, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            15 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportScPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, commonGetBean, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            16 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (detectionInfoBean?.isSupportAePush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, commonGetBean,
                    null, null, null, null, null, null, null, null, null
                )
            }
            17 -> {
                val commonGetBean = CommonGetBean(ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportFdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, commonGetBean, null, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            18 -> {
                // vehicle detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                // In this branch the schedule is added before the region table, which is a
                // different list, so the two do not affect each other's order.
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                if (detectionInfoBean?.isSupportCdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                // This is the same humanoidDisplayCacheKey as people detection, so both types read
                // one "box_display" entry.
                if (deviceForSetting.isSupportCarMarkers && !deviceForSetting.isNVR()) {
                    commonGetBean.name?.add(humanoidDisplayCacheKey)
                }
                if (deviceForSetting.isSupportRegionDisplayType(
                        SettingUtil.convertToChannel(
                            detection
                        )
                    )
                ) {
                    commonGetBean.name?.add(regionDisplayCacheKey)
                }
                // The license plate OSD config is requested only in the vehicle branch.
                if (deviceForSetting.isSupportVDLicensePlateOSD) {
                    commonGetBean.name?.add(vdLicensePlateOSDNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, commonGetBean, null, null, null,
                    null, null, null, null, null, null, null, null, null
                )
            }
            19 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (detectionInfoBean?.isSupportCryDetPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    commonGetBean, null, null, null, null, null, null, null, null
                )
            }
            21 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                // This branch is gated by isSupportDisassembleDet rather than a ...Push flag.
                if (detectionInfoBean?.isSupportDisassembleDet == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, commonGetBean, null, null, null, null, null, null, null
                )
            }
            24 -> {
                // e-bike detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                commonGetBean.table?.add(regionNameCacheKey)
                if (detectionInfoBean?.isSupportEdPush == true || isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, commonGetBean, null, null, null, null, null, null
                )
            }
            // This branch works the other way round from motion. On a non-NVR it may add the
            // notification list and sound alarm, but no region table. On an NVR it adds only the
            // region table next to "fod_det".
            25 -> {
                // FOD detection
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                if (!isNVR) {
                    if (detectionInfoBean?.isSupportFodPush == true || isSupportEventNotify) {
                        commonGetBean.name?.add(armDetNameCacheKey)
                    }
                    if (supportAudioDetectionAlarm) {
                        commonGetBean.name?.add(detSoundAlarmCacheKey)
                    }
                } else {
                    commonGetBean.table?.add(regionNameCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, commonGetBean, null, null, null, null
                )
            }
            // No detection name is requested here. Without isSupportPeopleCapture the request goes
            // out with empty name and table lists.
            26 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                if (deviceForSetting.isSupportPeopleCapture) {
                    commonGetBean.name?.add(triggerNameCacheKey)
                }
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, commonGetBean, null
                )
            }
            // This branch has no per-type push flag and never asks for the sound alarm. It also
            // adds the extra "info" request in position 29.
            31 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                commonGetBean.table?.add(regionNameCacheKey)
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, commonGetBean, null, null, CommonGetBean(mutableListOf("info"))
                )
            }
            // This works like 31 but may add the sound alarm entry, and it leaves position 29
            // empty.
            32 -> {
                val commonGetBean = CommonGetBean(ArrayList(), ArrayList())
                commonGetBean.name?.add(detectionNameCacheKey)
                commonGetBean.name?.add(armScheNameCacheKey)
                if (isSupportEventNotify) {
                    commonGetBean.name?.add(armDetNameCacheKey)
                }
                if (supportAudioDetectionAlarm) {
                    commonGetBean.name?.add(detSoundAlarmCacheKey)
                }
                commonGetBean.table?.add(regionNameCacheKey)
                reqBean = SmartDetectionGet(
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, commonGetBean, null, null
                )
            }
        }
        // The response gets the same key values that were put into the request, so a key changed
        // above reaches both sides. The flags passed here are !isNVR and false, whatever the
        // detection type.
        SettingManagerContext.reqGetSmartDetection(
            onLifecycleScope,
            devId,
            channelId,
            startChannel,
            reqBean,
            !isNVR,
            false,
            forceReqAbility,
            MotionDetectionResponse(loadCallback, detection, isNVR,
                devId, channelId, startChannel, detectionNameCacheKey, regionNameCacheKey,
                deviceForSetting, detSoundAlarmCacheKey,
                humanoidDisplayCacheKey, regionDisplayCacheKey, vdLicensePlateOSDNameCacheKey,
                armDetNameCacheKey,armScheNameCacheKey,onLifecycleScope),
        )
    }

}

/*
 * Caches what the app knows about one device: its identity, share and deposit status, a large set
 * of capability and setting flags, firmware data and the ChannelBean list of its channels. The
 * public setters setBaseInfo, setSettingInfo and setGroupCameraAlarmInfo write this state, as do
 * the private IPC-settings and channel-list setters. Most properties have private setters, so
 * other code only reads them. Nullable underscore fields sit behind non-null getters that
 * substitute an empty string, an empty collection or a newly built default object. Derived checks
 * combine type, subType, the multi-sensor flag and per-channel beans, and a few call routed
 * services or the player cover cache when read.
 */
package com.jaltatia.deviceinfoliststorage

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.tpdevicesettingexportmodule.bean.SolarControllerCapability
import com.jaltatia.tplibcomm.bean.BatteryCapability
import com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability
import com.jaltatia.tplibcomm.bean.DevicePTZCapability
import com.jaltatia.tplibcomm.bean.DeviceTimeLapseCapability
import com.jaltatia.tplibcomm.bean.MultiMediaUploadCapability
import com.jaltatia.tplibcomm.bean.RouterCustomBandInfo
import com.jaltatia.tplibcomm.bean.RouterHostInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.tplibcomm.bean.RouterWanStatus
import com.jaltatia.tplibcomm.bean.SmbRouterApInfo
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import deviceutils.DeviceTypeUtils
import deviceutils.RatioUtils
import channel.adapter.ShareInfoCache

/**
 * deviceID stays -1 until setBaseInfo writes it. Because equals compares javaClass, a subclass
 * instance never equals a plain DeviceBean with the same ID and type.
 */
open class DeviceBean(
    var deviceID: Long = -1
) {
    /**
     * setBaseInfo stores only 0, 1 or 2 in deviceShareStatus and only 0 or 4 in
     * deviceDepositStatus. The AI type codes are compared against deviceAIType by isAIDevice and
     * isLightAIDevice.
     */
    companion object {
        private const val DEV_GROUP_STRING = "DEV_GROUP"
        /**
         * isMultipleSIMCardDevice needs more than this many SIM cards in total, counting built-in
         * and external cards.
         */
        private const val IPC_SINGLE_SIM_CARD_NUM = 1
        private const val IPC_TYPE_AI_DEVICE = 2
        private const val IPC_TYPE_LIGHT_AI_DEVICE = 1
        private const val IPC_TYPE_NO_AI_DEVICE = 0
        /**
         * lteDeviceType is a val that holds LTE_DEVICE_TYPE_OF_INVALID, so isSupportAPPSpecific
         * compares -1 with 0 and yields true.
         */
        private const val LTE_DEVICE_TYPE_OF_ALL_PACKAGE = 1
        private const val LTE_DEVICE_TYPE_OF_INVALID = -1
        private const val LTE_DEVICE_TYPE_OF_ONLY_UNIVERSAL_PACKAGE = 0
        private const val STATUS_DEPOSITING = 3
        private const val STATUS_DEPOSIT_FROM_OTHERS = 4
        private const val STATUS_NORMAL = 0
        private const val STATUS_SHARED_FROM_OTHERS = 2
        private const val STATUS_SHARING = 1
    }

    /**
     * Each nullable backing field is read through a public getter further down, which replaces
     * null with an empty value or a freshly constructed default. A default object built that way
     * is new on every read, so changes made to it are not kept.
     */
    private var _backTimeRange: IntArray? = null
    private var _backendFrameBoxDisplayList: String? = null
    private var _backendFrameRegionDisplayList: String? = null
    private var _batteryCapability: BatteryCapability? = null
    private var _batteryDoorbellRepeaterID: String? = null
    private var _batteryDoorbellWeakRepeaterFirmwareVersion: String? = null
    private var _batteryDoorbellWeakRepeaterNewFirmwareVersion: String? = null
    private var _batteryDoorbellWeakRepeaterReleaseLog: String? = null
    private var _calibGroupMap: HashMap<Int, Int>? = null
    private var _cloudDeviceID: String? = null
    private var _cloudEventSupportList: String? = null
    private var _cloudMdSensitivitySupportList: ArrayList<String>? = null
    private var _deviceSubType: String? = null
    private var _deviceUuid: String? = null
    private var _factoryDeviceModel: String? = null
    private var _fwID: String? = null
    private var _gasSensorWorkingStatus: String? = null
    private var _gestureRecognitionSupportFunctionList: ArrayList<String>? = null
    private var _hwID: String? = null
    private var _hwVersion: String? = null
    private var _lowPowerCapability: DeviceLowPowerCapability? = null
    private var _model: String? = null
    private var _multiMediaUploadCapability: MultiMediaUploadCapability? = null
    private var _p2pVersion: String? = null
    private var _password: String? = null
    private var _peopleVisitDetectionVersion: String? = null
    private var _pkdTriggerTimeRange: IntArray? = null
    private var _ptzCapability: DevicePTZCapability? = null
    private var _regionDisplayList: String? = null
    private var _relayVersion: String? = null
    private var _routerAppVersion: String? = null
    private var _routerCustomBandInfoList: ArrayList<RouterCustomBandInfo>? = null
    private var _routerHostList: ArrayList<RouterHostInfo>? = null
    private var _routerHyfiConnectedExtList: ArrayList<Int>? = null
    private var _routerInternetCurrentType: String? = null
    private var _routerMeshDiscoverDeviceList: ArrayList<RouterMeshDiscoverDevice>? = null
    private var _routerMobileWanStatus: RouterWanStatus? = null
    private var _routerWan2Status: RouterWanStatus? = null
    private var _routerWanStatus: RouterWanStatus? = null
    private var _routerWifiInfoList: ArrayList<RouterHostWifiInfo>? = null
    private var _screenDisplayRatioStr: String? = null
    private var _smbRouterApInfoList: ArrayList<SmbRouterApInfo>? = null
    private var _smbRouterMwanStateList: ArrayList<String>? = null
    private var _solarControllerCapability: SolarControllerCapability? = null
    private var _subDeviceNewVersion: String? = null
    private var _subDeviceReleaseLog: String? = null
    private var _timeLapseCapability: DeviceTimeLapseCapability? = null
    private var _timeZone: String? = null
    private var _token: String? = null
    private var _trackScaleRange: DoubleArray? = null
    private var _trackTimeRange: IntArray? = null
    private var _userName: String? = null
    private var _wdsRelay2gStatus: String? = null
    private var _wdsRelay5g1Status: String? = null
    private var _wdsRelay5g4Status: String? = null
    private var _wdsRelay5gStatus: String? = null

    /**
     * Properties marked private set change only through this class's setters. Those without it,
     * such as isOnline, isBind, type, alias and the smart light counters, may be written directly
     * by callers.
     */
    var audioAlarmClockNum = 0; private set
    var audioCommandEnable = false; private set
    var batteryDoorbellWeakRepeaterFWNewNotify = 0; private set
    var builtinSIMCardNum = 0; private set
    var chargingStationErrorStatus = 0
    var chargingStationStatus = 0
    var cloudContinuousRecordUploadMaxNum = 0; private set
    var cloudRecordPlanType = 0; private set
    var cloudSpeed = 0; private set
    var defaultQuality = 0; private set
    var deviceAIType = 0; private set
    var deviceAlarmMode = 0; private set
    var deviceAlarmStatus = false; private set
    var deviceAlarmVoiceType = 0; private set
    /**
     * setBaseInfo sets this to either STATUS_DEPOSIT_FROM_OTHERS or STATUS_NORMAL.
     */
    var deviceDepositStatus = STATUS_NORMAL; private set
    var deviceShare = 0; private set
    /**
     * setBaseInfo sets this. A device flagged as shared from others gets STATUS_SHARED_FROM_OTHERS
     * even when sharing is also true.
     */
    var deviceShareStatus = STATUS_NORMAL; private set
    var discoverFeatureType = 0; private set
    var doorbellUserDefRingtoneMaxTextNum = 0; private set
    var doorbellUserDefRingtoneMaxTime = 0; private set
    var exposeOptimizeSupportType = 0; private set
    var externalSIMCardNum = 0; private set
    var faceComparisonAlarmSource = 0; private set
    var faceGalleryMaxFamilyFaceNum = 0; private set
    var fishEyeCircleCenterY = 0.0f; private set
    var fishEyeCirlceCenterX = 0.0f; private set
    var fishEyeInvalidPixelRatio = 0.0f; private set
    var fishEyeRadius = 0.0f; private set
    var fwNewNotify = 0; private set
    var gestureRecognitionDistance = 0.0; private set
    var hasConfigWifiPassword = false; private set
    var hasDoorbellReInfo = false; private set
    var httpPort = 0; private set
    var imageSwitchFlipType = 0; private set
    var imageSwitchRotateType = 0; private set
    var isARModeEnabled = false; private set
    var isAlarmOnAtHome = false; private set
    var isAlarmOnOutDoor = false; private set
    var isAlarmPushOnAtHome = false; private set
    var isAlarmPushOnOutDoor = false; private set
    var isAppCloudIsolate = false; private set
    var isBatteryDoorbellInitiatized = false; private set
    var isBind = false
    var isBlueToothEnable = false; private set
    var isChargingStationPlanning = false
    var isChargingStationSupport4G = false; private set
    var isCloudFaceGalleryEnabled = false; private set
    var isCloudMsgPushOn = false; private set
    var isDoubleWanPortEnabled = false; private set
    var isDualStitching = false; private set
    var isEnableWirelessHotspot = false; private set
    var isFaceComparisonEnabled = false; private set
    var isFaceComparisonWhiteMode = false; private set
    var isFaceGalleryEnabled = false; private set
    var isFactory = false; private set
    var isFishEyeCenterCalibration = false; private set
    var isFishEyeCircle = false; private set
    var isFishEyeSupportTopMode = false; private set
    var isFishEyeSupportWallMode = false; private set
    var isHNATEnabled = false; private set
    var isHeatMapEnabled = false; private set
    var isHideInactiveChannels = false; private set
    var isLenMaskAtHome = false; private set
    var isLenMaskOutDoor = false; private set
    var isLightAlarmEnable = false; private set
    var isLocalStorageAbnormal = false; private set
    var isLocalStorageNone = false; private set
    var isMobileAccess = false; private set
    var isMultiSensorGunBallDevice = false; private set
    var isNVRMultiSensorChannel = false; private set
    /**
     * This is the device-level flag. isOnline(channelID) returns it only for IPCs and reads the
     * channel's own flag for other types.
     */
    var isOnline = false
    var isOnlySupport4To3Ratio = false; private set
    var isPeopleGalleryEnabled = false; private set
    var isRecordPlanEnable = false; private set
    var isRemoteInLocal = false; private set
    var isShareEnable = false; private set
    var isShareFromVMS = false; private set
    var isShortMsgPushOn = false; private set
    var isSmartLockSupportDisplayAdd = false; private set
    var isSoundAlarmEnable = false; private set
    var isSoundTrackEnable = false; private set
    var isStitching = false; private set
    var isSupportAIAssistant = false; private set
    var isSupportAICapability = false; private set
    var isSupportAIPlugUpgrade = false; private set
    var isSupportARMode = false; private set
    /**
     * Every read ANDs the stored value with isIPC, so a true flag on a device whose type is not 0
     * reads as false. isSupportCloudFaceGallery, isSupportFaceCapture, isSupportFaceComparison,
     * isSupportFaceGallery, isSupportPeopleCapture and isSupportPeopleGallery use the same gate.
     * The gate is evaluated at read time, so changing type later changes the answer without
     * rewriting the flag.
     */
    var isSupportActivate = false
        get() = field && isIPC
        private set
    var isSupportAddRegionForPPD = false; private set
    var isSupportApSetSsid = false; private set
    var isSupportAppMall = false; private set
    var isSupportApplicationMarket = false; private set
    var isSupportArmingSchedule = false; private set
    var isSupportAudio = false; private set
    var isSupportAudioCommand = false; private set
    var isSupportAudioLib = false; private set
    var isSupportAuthEncrypt = false; private set
    var isSupportAutoExposureLimitMinShutter = false; private set
    var isSupportBackendFrameDisplay = false; private set
    var isSupportBacklashCalib = false; private set
    var isSupportBacklightCoexistence = false; private set
    var isSupportBatchSet = false; private set
    var isSupportBattery = false; private set
    var isSupportBatteryCapability = false; private set
    var isSupportBlueTooth = false; private set
    var isSupportBroadcastAssistant = false; private set
    var isSupportCalibration = false; private set
    var isSupportCarMarkers = false; private set
    var isSupportChannelActivation = false; private set
    var isSupportChannelReset = false; private set
    var isSupportChannelSpeech = false; private set
    var isSupportCheckLinkageUsableStatus = false; private set
    var isSupportCheckSdLifeTime = false; private set
    var isSupportClientConnectionInfo = false; private set
    var isSupportCloudConnStatus = false; private set
    var isSupportCloudContinuousRecord = false; private set
    var isSupportCloudContinuousRecordUploadPlan = false; private set
    var isSupportCloudFaceGallery = false
        get() = field && isIPC
        private set
    var isSupportCloudStorage = false; private set
    var isSupportCloudStorageRules = false; private set
    var isSupportCondenseVideo = false; private set
    /**
     * Reads true whenever wifiConnectionType is nonzero, whatever the stored flag holds. For
     * example, wifiConnectionType 2 with a stored false still reads true; only connection type 0
     * together with a stored false reads false.
     */
    var isSupportConnectWifi = false
        get() = wifiConnectionType != 0 || field
        private set
    var isSupportCorridor = false; private set
    var isSupportCustomBand = false; private set
    var isSupportDayNightSubDivision = false; private set
    var isSupportDeposit = false; private set
    var isSupportDeviceAlarm = false; private set
    var isSupportDigitalQuality = false; private set
    var isSupportDoorBellHangup = false; private set
    var isSupportDoorbellCapability = false; private set
    var isSupportDoorbellUserDefIndoorRingtone = false; private set
    var isSupportDoubleWanPort = false; private set
    var isSupportDownloadVideo = false; private set
    var isSupportDynamicZoomMultiple = false; private set
    var isSupportEvent = false; private set
    var isSupportExposeOptimize = false; private set
    var isSupportExtraChannelInfo = false; private set
    var isSupportExtraLongStorage = false; private set
    var isSupportFaceCapture = false
        get() = field && isIPC
        private set
    var isSupportFaceCombine = false; private set
    var isSupportFaceComparison = false
        get() = field && isIPC
        private set
    var isSupportFaceGallery = false
        get() = field && isIPC
        private set
    var isSupportFaceGalleryUpload = false; private set
    var isSupportFaceSnapshot = false; private set
    var isSupportFaceStrategyMsgPush = false; private set
    var isSupportFamilyFaceMaxNum = false; private set
    var isSupportFishEye = false; private set
    var isSupportGameRouter = false; private set
    var isSupportGetBackendFrameStatus = false; private set
    var isSupportGetByPage = false; private set
    var isSupportGetSIMConfig = false; private set
    var isSupportGreeter = false; private set
    var isSupportHNAT = false; private set
    var isSupportHardDiskExtend = false; private set
    var isSupportHardDiskManager = false; private set
    var isSupportHeatMap = false; private set
    var isSupportHumanoidMarkers = false; private set
    var isSupportHyfi = false; private set
    var isSupportIRLEDInvisibleMode = false; private set
    var isSupportIndependentCalibChannel = false; private set
    var isSupportInternetAutoSwitch = false; private set
    var isSupportLED = false; private set
    var isSupportLPRCapability = false; private set
    var isSupportLTE = false
    var isSupportLensMask = false; private set
    var isSupportLensMaskSchedule = false; private set
    var isSupportLightAlarm = false; private set
    var isSupportLightOffModeList = false; private set
    var isSupportLightOnDuration = false; private set
    var isSupportLinkageCapability = false; private set
    var isSupportLinkageDownloadVideo = false; private set
    var isSupportLocalStorage = false; private set
    var isSupportLowPower = false; private set
    var isSupportLowPowerDisassembleAlarmOff = false; private set
    var isSupportManualAlarm = false; private set
    var isSupportManualCalibrate = false; private set
    var isSupportMediaEncrypt = false; private set
    var isSupportMesh = false; private set
    var isSupportMesh3 = false; private set
    var isSupportMeshCall = false; private set
    var isSupportMeshCallHangup = false; private set
    var isSupportMeshCallReject = false; private set
    var isSupportMeshCallTriggerByButton = false; private set
    var isSupportMeshCallTriggerByGesture = false; private set
    var isSupportMeshCallWechatCall = false; private set
    var isSupportMeshRepeater = false; private set
    var isSupportMessagePush = false; private set
    var isSupportMicrophone = false; private set
    var isSupportMicrophoneVolume = false; private set
    var isSupportModuleSpecProtocol = false; private set
    var isSupportMoreSDInfo = false; private set
    var isSupportMotor = false; private set
    var isSupportMsgPicCloudStorage = false; private set
    var isSupportMultiChannelRule = false; private set
    var isSupportMultiMediaUploadCapability = false; private set
    var isSupportMultiPointTour = false; private set
    var isSupportMultiSensor = false; private set
    var isSupportGalriNix = false; private set
    var isSupportMultiTimeZone = false; private set
    var isSupportMultiTrans = false; private set
    var isSupportMusicPlay = false; private set
    var isSupportMutexDetection = false; private set
    var isSupportNeedReCalibrate = false; private set
    var isSupportNetworkSpeaker = false; private set
    var isSupportNewPwdRule = false; private set
    var isSupportOSD = false; private set
    var isSupportOneClickDiagnose = false; private set
    var isSupportOnline = false; private set
    var isSupportPackageDetectionFromCloud = false; private set
    var isSupportPanelCapability = false; private set
    var isSupportPanoramicTracking = false; private set
    var isSupportPark = false; private set
    var isSupportPassengerStatistics = false; private set
    var isSupportPathTour = false; private set
    var isSupportPeopleCapture = false
        get() = field && isIPC
        private set
    var isSupportPeopleDetectDistance = false; private set
    var isSupportPeopleDetectSensibility = false; private set
    var isSupportPeopleGallery = false
        get() = field && isIPC
        private set
    var isSupportPeopleRoi = false; private set
    var isSupportPeopleVisitDetection = false; private set
    var isSupportPeopleZoomTrack = false; private set
    var isSupportPersonalizedAudio = false; private set
    var isSupportPictureCapture = false; private set
    var isSupportPlayback = false; private set
    var isSupportPlaybackAOV = false; private set
    var isSupportPlaybackLowFPS = false; private set
    var isSupportPlaybackPPD = false; private set
    var isSupportPlaybackScale = false; private set
    var isSupportPlaybackThumb = false; private set
    var isSupportPlaybackThumbPieces = false; private set
    var isSupportPlaybackVD = false; private set
    var isSupportPoeControl = false; private set
    var isSupportPreset = false; private set
    var isSupportPreviewKeyFromDevice = false; private set
    var isSupportPrivacyProtection = false; private set
    var isSupportProxyUpgrade = false; private set
    var isSupportPtz = false; private set
    var isSupportQuickAudioPlay = false; private set
    var isSupportQuickAudioPlayRemoteSystem = false; private set
    var isSupportQuickAudioPlayRemoteUserDefine = false; private set
    var isSupportRecordMotion = false; private set
    var isSupportRecordPlan = false; private set
    var isSupportRecordTiming = false; private set
    var isSupportRegionDisplay = false; private set
    var isSupportRemotePlay = false; private set
    var isSupportReonboarding = false; private set
    var isSupportSIMCardSmartSwitch = false; private set
    var isSupportScanTour = false; private set
    var isSupportScenceFlip = false; private set
    var isSupportSdQuota = false; private set
    var isSupportSdQuotaPicture = false; private set
    var isSupportSdQuotaVideo = false; private set
    var isSupportSearchVideoUniversalEventType = false; private set
    var isSupportSecurityBulletin = false; private set
    var isSupportSeparateLightAlarm = false; private set
    var isSupportSeparateRBLightAlarm = false; private set
    var isSupportSeparateSoundAlarm = false; private set
    var isSupportSetCloudSpeed = false; private set
    var isSupportSetFishEyeConfig = false; private set
    var isSupportShadow = false; private set
    /**
     * For a multi-sensor device the answer is true as soon as any ChannelBean reports share
     * support. Only when none does, or the list is empty, does it fall back to the stored flag.
     * Other devices read the stored flag alone, which setBaseInfo writes.
     */
    var isSupportShare = false
        get() {
            if (isSupportMultiSensor) {
                for (bean in channelList) {
                    if (bean.isSupportShare()) {
                        return true
                    }
                }
            }
            return field
        }
        private set
    var isSupportSinglePanRangeDirect = false; private set
    var isSupportSingleStream = false; private set
    var isSupportSingleTiltRangDirect = false; private set
    var isSupportSmartDynamicLight = false; private set
    var isSupportSmartFaceExposeLevel = false; private set
    var isSupportSmartMsgPushCapability = false; private set
    var isSupportSolarControllerCapability = false; private set
    var isSupportSoundAlarm = false; private set
    var isSupportSoundTrack = false; private set
    var isSupportSpeaker = false; private set
    var isSupportSpeakerVolume = false; private set
    var isSupportSpeech = false; private set
    /**
     * Only battery doorbells, as DeviceTypeUtils decides from subType, can report true; for every
     * other device the stored flag is ignored.
     */
    var isSupportStopAlarm = false
        get() = field && isBatteryDoorbell
        private set
    var isSupportSuperDefinition = false; private set
    var isSupportTUMS = false; private set
    var isSupportTUMSConfig = false; private set
    var isSupportTargetTrack = false; private set
    var isSupportTargetTrackBackendBoxDisplay = false; private set
    var isSupportTargetTrackNonVehicleEnhance = false; private set
    var isSupportTargetTrackPeopleEnhance = false; private set
    var isSupportTargetTrackVehicleEnhance = false; private set
    var isSupportThirdStream = false; private set
    var isSupportThumbDownload = false; private set
    var isSupportThumbnailDownloadFlowControl = false; private set
    var isSupportTimeLapse = false; private set
    var isSupportTimeMiniature = false; private set
    var isSupportTimingReboot = false; private set
    var isSupportTourPlan = false; private set
    var isSupportTrialTipsDefNotSelect = false; private set
    var isSupportUniversalEventType = false; private set
    var isSupportVDLicensePlateOSD = false; private set
    var isSupportVehicleDetectionType = false; private set
    var isSupportVehicleNonvehicleDifferentBox = false; private set
    var isSupportVerificationChangePwd = false; private set
    var isSupportVideoDetDigitalSensibility = false; private set
    var isSupportVideoMsg = false; private set
    var isSupportVoiceAlarm = false; private set
    var isSupportVoiceCallMode = false; private set
    var isSupportWdsRelay = false; private set
    var isSupportWeather = false; private set
    var isSupportWifiCascadeConnection = false; private set
    var isSupportWifiMeasure = false; private set
    var isSupportWifiRoaming = false; private set
    var isSupportWifison = false; private set
    var isSupportWiredRelay = false; private set
    var isSupportWirelessHotspot = false; private set
    var isSupportWlan2g5g = false; private set
    var isSupportWlan2g5g14 = false; private set
    var isSupportWlanBS = false; private set
    var isSupportZoom = false; private set
    var isSupportZoomSwitchMultiple = false; private set
    var isSwitchEndUpdate = false
    var isTargetTrackPeopleEnhanceEnabled = false; private set
    var isUnFormatSD = false; private set
    var isUnsupportBatteryStatus = false; private set
    var isUnsupportLinkagePlayback = false; private set
    var isUnsupportRealTimePreview = false; private set
    var isUnsupportRecordPlanConfig = false; private set
    var isVideoMsgEnable = false; private set
    var isWds2gEnable = false; private set
    var isWds5g1Enable = false; private set
    var isWds5g4Enable = false; private set
    var isWds5gEnable = false; private set
    var isWeatherEnable = false; private set
    var isWideDynamicOn = false; private set
    var isWlanBsEnabled = false; private set
    var ledEnabled = false; private set
    var lightGroupMemberCount = 0
    var lightOnMemberCount = 0
    var maxChannelNumber = 0
    var maxMediaServerPlaybackChn = 0; private set
    var maxPasswordRemainTimes = 0; private set
    var maxScheduleNum = 0; private set
    var mediaEncryptStatus = false; private set
    var messagePushStatus = false; private set
    var microphoneVolume = 0; private set
    var multiSensorDeviceType = 0; private set
    var galriNixMaxNum = 0; private set
    var needRefreshCover = false
    var offlineReonboardingMethod = 0; private set
    var onlineReonboardingMethod = 0; private set
    var packageDetectionPreviewChannelID = 0; private set
    var panelSwitchNum = 0
    var passwordRemainTimes = 0; private set
    var powerSource = 0; private set
    var recordPlan = 0; private set
    var recordPlanMaxSection = 0; private set
    var selectedMask = 0
    var sensorAlarmState = false
    var sensorBatteryPercentage = 0; private set
    var sensorRotateAngle = 0; private set
    var shareDeviceActualChannelNum = 0; private set
    var smartLightStatus = false
    var smartRelayMemberCount = 0
    var smartRelayStatus = false
    var smbRouterExtApCount = 0; private set
    var smbRouterExtRouterCount = 0; private set
    var smbRouterMwanCount = 0; private set
    var speakerVolume = 0; private set
    var subDeviceFWNewNotify = 0; private set
    var subType = 0; private set
    var sysMode = 0; private set
    var targetTrackStatus = false; private set
    var type = 0
    var unFormatHardDiskNum = 0; private set
    var voiceCallMode = 0; private set
    var wdGain = 0; private set
    var wifiConnectionType = 0; private set
    var wiredRelayStatus = 0; private set
    var alias = ""
    var ip = ""; private set
    var qrCode = ""; private set
    var ssid = ""
    /**
     * Defaults to true. isInSharePeriod consults it only for devices shared from others.
     */
    var inSharePeriod = true; private set
    /**
     * Device-level channel ID. setBaseInfo resets it to -1, and the share and cloud storage
     * lookups pass it when they mean the whole device rather than one channel.
     */
    var channelID = -1; private set
    var modelWithHWVersion = ""; private set
    var mac = ""; private set
    var newFirmwareVersion = ""; private set
    var firmwareVersion = ""; private set

    // With proxy upgrade, the sub device's release log comes first, then the device's own one
    var releaseLog = ""
        get() {
            // Example with proxy upgrade: if both upgrades are pending, the sub log is "A" and the
            // device log is "B", the result is "A", two newlines, then "B". With only the device
            // upgrade pending it is just "B". With neither pending it is empty, so a non-empty
            // stored log can read as "". Without proxy upgrade the stored log is returned
            // unchanged.
            if (isSupportProxyUpgrade) {
                var content = ""
                if (needUpgradeSubDevice()) {
                    content += _subDeviceReleaseLog
                }
                if (needUpgradeDevice()) {
                    content = if (content.isEmpty()) {
                        content + field
                    } else {
                        content + "\n" + "\n" + field
                    }
                }
                return content
            } else {
                return field
            }
        }
        private set
    var serialNumber = ""; private set
    var weatherCityId = ""; private set
    var phoneNumber = ""; private set
    /**
     * These are vals created as empty arrays and never reassigned in this class, so readers such
     * as needAdjustPtzBeforeCalibration see length zero.
     */
    val extraLongStorageTypeList = IntArray(0)
    val calibFixedPointSupportList = IntArray(0)
    val ap2gChannelList = IntArray(0)
    val ap5gChannelList = IntArray(0)
    val lteDeviceType = LTE_DEVICE_TYPE_OF_INVALID
    val peopleDetectDistanceValueList = IntArray(0)
    val peopleDetectDistancePercentList = IntArray(0)
    var customType = ""
    var userIcon = ""
    var hostUuid = ""
    /**
     * isDevGroup checks this list for the DEV_GROUP marker string.
     */
    var deviceType = ArrayList<String>()
    /**
     * The channel list setters replace this list whole, after linking each bean back to this
     * device. Lookups by ID scan it in order.
     */
    var channelList = ArrayList<ChannelBean>()

    /**
     * Copies one batch of IPC settings into the matching fields in a single call. Null
     * serialNumber, weatherCityId and phoneNumberValue are stored as "". The stored
     * isSupportConnectWifi, isSupportCloudFaceGallery and isSupportFaceComparison flags are only
     * part of what their getters return, because those getters also check wifiConnectionType or
     * isIPC.
     */
    private fun setIPCSettingInfo(
        messagePushStatus: Boolean, isSupportLED: Boolean, isSupportLocalStorage: Boolean,
        ledEnabled: Boolean, targetTrackStatus: Boolean,
        imageSwitchFlipType: Int, imageSwitchRotateType: Int, deviceAlarmStatus: Boolean, isSupportRecordPlan: Boolean,
        isSupportRecordTiming: Boolean, isSupportRecordMotion: Boolean, recordPlan: Int,
        isRecordPlanEnable: Boolean,
        recordPlanMaxSection: Int, isSupportMessagePush: Boolean, isSupportVoiceCallMode: Boolean,
        voiceCallMode: Int, deviceAlarmVoiceType: Int, isSupportTimingReboot: Boolean, isWideDynamicOn: Boolean,
        isSupportBacklightCoexistence: Boolean, wdGain: Int, isSupportWirelessHotspot: Boolean,
        isEnableWirelessHotspot: Boolean, isSupportTargetTrack: Boolean, isSupportDeviceAlarm: Boolean,
        isSupportVideoDetDigitalSensibility: Boolean, serialNumber: String?,
        isSupportFishEye: Boolean, isFishEyeSupportTopMode: Boolean, isFishEyeSupportWallMode: Boolean,
        isFishEyeCircle: Boolean, isFishEyeCenterCalibration: Boolean, fishEyeInvalidPixelRatio: Float,
        fishEyeCirlceCenterX: Float, fishEyeCircleCenterY: Float, fishEyeRadius: Float,
        isSupportMicrophoneVolume: Boolean, isSupportSpeakerVolume: Boolean, microphoneVolume: Int, speakerVolume: Int,
        isHeatMapEnabled: Boolean, isSupportSoundAlarm: Boolean, isSupportLightAlarm: Boolean, deviceAlarmMode: Int,
        isSupportClientConnectionInfo: Boolean,
        isSupportConnectWifi: Boolean, isSupportSmartMsgPushCapability: Boolean,
        isSupportCondenseVideo: Boolean,
        isSupportVideoMsg: Boolean, isVideoMsgEnable: Boolean, isSupportGreeter: Boolean, mediaEncryptStatus: Boolean, isSupportMediaEncrypt: Boolean,
        isSupportLensMask: Boolean, isSupportVerificationChangePwd: Boolean, isSupportSeparateSoundAlarm: Boolean,
        isSupportSeparateLightAlarm: Boolean, maxScheduleNum: Int, isSupportLinkageCapability: Boolean,
        isSoundAlarmEnable: Boolean, isLightAlarmEnable: Boolean, isSupportFaceComparison: Boolean,
        isFaceComparisonEnabled: Boolean, isFaceComparisonWhiteMode: Boolean, isSupportPersonalizedAudio: Boolean,
        isSupportFaceGalleryUpload: Boolean, isSupportTargetTrackPeopleEnhance: Boolean, isTargetTrackPeopleEnhanceEnabled: Boolean,
        isSupportCloudFaceGallery: Boolean,
        isCloudFaceGalleryEnabled: Boolean,
        faceComparisonAlarmSource: Int, faceGalleryMaxFamilyFaceNum: Int, isWeatherEnable: Boolean,
        weatherCityId: String?, audioAlarmClockNum: Int, isSupportSoundTrack: Boolean, isSoundTrackEnable: Boolean,
        isSupportPeopleDetectSensibility: Boolean, isSupportPeopleDetectDistance: Boolean,
        isSupportAddRegionForPPD: Boolean, isSupportAudioCommand: Boolean, audioCommandEnable: Boolean,
        isSupportAIAssistant: Boolean, isCloudMsgPushOn: Boolean,
        isShortMsgPushOn: Boolean, phoneNumberValue: String?,
        isSupportFaceCombine: Boolean,
        isSupportMoreSDInfo: Boolean, isSupportHardDiskManager: Boolean
    ) {
        this.messagePushStatus = messagePushStatus
        this.isSupportLED = isSupportLED
        this.isSupportLocalStorage = isSupportLocalStorage
        this.ledEnabled = ledEnabled
        this.targetTrackStatus = targetTrackStatus
        this.deviceAlarmStatus = deviceAlarmStatus
        this.imageSwitchFlipType = imageSwitchFlipType
        this.imageSwitchRotateType = imageSwitchRotateType
        this.isSupportMessagePush = isSupportMessagePush
        this.recordPlan = recordPlan
        this.isRecordPlanEnable = isRecordPlanEnable
        this.recordPlanMaxSection = recordPlanMaxSection
        this.isSupportRecordPlan = isSupportRecordPlan
        this.isSupportRecordTiming = isSupportRecordTiming
        this.isSupportRecordMotion = isSupportRecordMotion
        this.isSupportVoiceCallMode = isSupportVoiceCallMode
        this.voiceCallMode = voiceCallMode
        this.deviceAlarmVoiceType = deviceAlarmVoiceType
        this.isSupportTimingReboot = isSupportTimingReboot
        this.isWideDynamicOn = isWideDynamicOn
        this.isSupportBacklightCoexistence = isSupportBacklightCoexistence
        this.wdGain = wdGain
        this.isSupportWirelessHotspot = isSupportWirelessHotspot
        this.isEnableWirelessHotspot = isEnableWirelessHotspot
        this.serialNumber = serialNumber ?: ""
        this.isSupportTargetTrack = isSupportTargetTrack
        this.isSupportDeviceAlarm = isSupportDeviceAlarm
        this.isSupportVideoDetDigitalSensibility = isSupportVideoDetDigitalSensibility
        this.isSupportFishEye = isSupportFishEye
        this.isFishEyeSupportTopMode = isFishEyeSupportTopMode
        this.isFishEyeSupportWallMode = isFishEyeSupportWallMode
        this.isFishEyeCircle = isFishEyeCircle
        this.isFishEyeCenterCalibration = isFishEyeCenterCalibration
        this.fishEyeInvalidPixelRatio = fishEyeInvalidPixelRatio
        this.fishEyeCirlceCenterX = fishEyeCirlceCenterX
        this.fishEyeCircleCenterY = fishEyeCircleCenterY
        this.fishEyeRadius = fishEyeRadius
        this.isSupportMicrophoneVolume = isSupportMicrophoneVolume
        this.isSupportSpeakerVolume = isSupportSpeakerVolume
        this.microphoneVolume = microphoneVolume
        this.speakerVolume = speakerVolume
        this.isHeatMapEnabled = isHeatMapEnabled
        this.isSupportSoundAlarm = isSupportSoundAlarm
        this.isSupportLightAlarm = isSupportLightAlarm
        this.deviceAlarmMode = deviceAlarmMode
        this.isSupportClientConnectionInfo = isSupportClientConnectionInfo
        this.isSupportConnectWifi = isSupportConnectWifi
        this.isSupportSmartMsgPushCapability = isSupportSmartMsgPushCapability
        this.isSupportCondenseVideo = isSupportCondenseVideo
        this.isSupportVideoMsg = isSupportVideoMsg
        this.isVideoMsgEnable = isVideoMsgEnable
        this.isSupportGreeter = isSupportGreeter
        this.mediaEncryptStatus = mediaEncryptStatus
        this.isSupportMediaEncrypt = isSupportMediaEncrypt
        this.isSupportLensMask = isSupportLensMask
        this.isSupportVerificationChangePwd = isSupportVerificationChangePwd
        this.isSupportSeparateSoundAlarm = isSupportSeparateSoundAlarm
        this.isSupportSeparateLightAlarm = isSupportSeparateLightAlarm
        this.maxScheduleNum = maxScheduleNum
        this.isSupportLinkageCapability = isSupportLinkageCapability
        this.isSoundAlarmEnable = isSoundAlarmEnable
        this.isLightAlarmEnable = isLightAlarmEnable
        this.isSupportFaceComparison = isSupportFaceComparison
        this.isFaceComparisonEnabled = isFaceComparisonEnabled
        this.isFaceComparisonWhiteMode = isFaceComparisonWhiteMode
        this.isSupportPersonalizedAudio = isSupportPersonalizedAudio
        this.isSupportFaceGalleryUpload = isSupportFaceGalleryUpload
        this.isSupportTargetTrackPeopleEnhance = isSupportTargetTrackPeopleEnhance
        this.isTargetTrackPeopleEnhanceEnabled = isTargetTrackPeopleEnhanceEnabled
        this.isSupportCloudFaceGallery = isSupportCloudFaceGallery
        this.isSupportFaceCombine = isSupportFaceCombine
        this.isCloudFaceGalleryEnabled = isCloudFaceGalleryEnabled
        this.faceComparisonAlarmSource = faceComparisonAlarmSource
        this.faceGalleryMaxFamilyFaceNum = faceGalleryMaxFamilyFaceNum
        this.isWeatherEnable = isWeatherEnable
        this.weatherCityId = weatherCityId ?: ""
        this.isSupportAIAssistant = isSupportAIAssistant
        this.isCloudMsgPushOn = isCloudMsgPushOn
        this.isShortMsgPushOn = isShortMsgPushOn
        this.phoneNumber = phoneNumberValue ?: ""
        this.audioAlarmClockNum = audioAlarmClockNum
        this.isSupportSoundTrack = isSupportSoundTrack
        this.isSoundTrackEnable = isSoundTrackEnable
        this.isSupportAudioCommand = isSupportAudioCommand
        this.audioCommandEnable = audioCommandEnable
        this.isSupportPeopleDetectSensibility = isSupportPeopleDetectSensibility
        this.isSupportPeopleDetectDistance = isSupportPeopleDetectDistance
        this.isSupportAddRegionForPPD = isSupportAddRegionForPPD
        this.isSupportMoreSDInfo = isSupportMoreSDInfo
        this.isSupportHardDiskManager = isSupportHardDiskManager
    }

    /**
     * A null argument becomes a new empty list. The given list object itself becomes channelList,
     * not a copy, so later changes the caller makes to it show up here. Each bean is linked back
     * to this device through setRelatedDevice before the list is assigned.
     */
    private fun setLocalChannelList(channelList: ArrayList<ChannelBean>?) {
        val data = channelList ?: ArrayList<ChannelBean>()
        data.forEach { channeldata ->
            channeldata.setRelatedDevice(this@DeviceBean)
        }
        this.channelList = data
    }

    // Each '1' in the string, counted from its end, marks a channel ID owned by the account
    private fun setRemoteChannelList(list: ArrayList<ChannelBean>?, channel: String?) {
        // Example: channel "0101" with beans whose IDs are 0 to 3. At i = 0 the last character is
        // '1', so ID 0 is kept; i = 1 reads '0'; i = 2 reads '1' and keeps ID 2. The result is
        // channels 0 and 2, ordered by ID. Beans that share an ID are all kept, in list order.
        var datalist: ArrayList<ChannelBean> = ArrayList<ChannelBean>()
        channel?.let {
            for (i in 0 until channel.length) {
                if (channel.get(channel.length - 1 - i) == '1') {
                    list?.let {
                        for (temp in list) {
                            if (temp.channelID == i) {
                                datalist.add(temp)
                            }
                        }
                    }
                }
            }
        }

        // When nothing matched (a null string, no '1', or no bean with a flagged ID), the whole
        // given list is used instead, or an empty list if that is null. So supplied beans never
        // end up filtered down to nothing.
        if (!datalist.isNotEmpty())
            datalist = list ?: ArrayList()
        datalist.forEach { channeldata ->
            channeldata.setRelatedDevice(this@DeviceBean)
        }
        channelList = datalist
    }

    /**
     * True only when the notify value is exactly 1 and the repeater's current and new versions
     * differ. It compares the raw nullable fields, so two nulls count as equal and null against ""
     * counts as different.
     */
    fun batteryDoorbellWeakRepeaterNeedUpgrade(): Boolean {
        return batteryDoorbellWeakRepeaterFWNewNotify == 1 &&
                _batteryDoorbellWeakRepeaterFirmwareVersion != _batteryDoorbellWeakRepeaterNewFirmwareVersion
    }

    /**
     * Two beans are equal when they have the same class, deviceID and type. Every other field,
     * including channels and flags, is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val bean = other as? DeviceBean
        return bean != null && deviceID == bean.deviceID && type == bean.type
    }

    /**
     * Agrees with equals. For deviceID 5 and type 1 the result is 5 * 31 + 1 = 156. deviceID and
     * type are mutable, and setBaseInfo and setGroupCameraAlarmInfo rewrite them, so a bean stored
     * in a hash-based set or map must not have them changed.
     */
    override fun hashCode(): Int {
        return deviceID.hashCode() * 31 + type
    }

    // mode 1: at home, otherwise out door
    fun getAlarmConfig(mode: Int): Boolean {
        return if (mode == 1) isAlarmOnAtHome else isAlarmOnOutDoor
    }

    fun getAlarmPushConfig(mode: Int): Boolean {
        return if (mode == 1) isAlarmPushOnAtHome else isAlarmPushOnOutDoor
    }

    fun getLenMaskConfig(mode: Int): Boolean {
        return if (mode == 1) isLenMaskAtHome else isLenMaskOutDoor
    }

    /**
     * Returns an empty array when unset. The getters below follow the same pattern: "" for
     * strings, empty lists or maps, and new default objects.
     */
    val backTimeRange: IntArray
        get() = _backTimeRange ?: IntArray(0)

    val backendFrameBoxDisplayList: String
        get() = _backendFrameBoxDisplayList ?: ""

    val backendFrameRegionDisplayList: String
        get() = _backendFrameRegionDisplayList ?: ""

    /**
     * Builds a new BatteryCapability on each read while the field is null.
     */
    val batteryCapability: BatteryCapability
        get() = _batteryCapability ?: BatteryCapability()

    val batteryDoorbellRepeaterID: String
        get() = _batteryDoorbellRepeaterID ?: ""

    val batteryDoorbellWeakRepeaterFirmwareVersion: String
        get() = _batteryDoorbellWeakRepeaterFirmwareVersion ?: ""

    val batteryDoorbellWeakRepeaterNewFirmwareVersion: String
        get() = _batteryDoorbellWeakRepeaterNewFirmwareVersion ?: ""

    val batteryDoorbellWeakRepeaterReleaseLog: String
        get() = _batteryDoorbellWeakRepeaterReleaseLog ?: ""

    /**
     * Returns the stored HashMap itself, typed as a read-only Map, or an empty map when unset.
     */
    val calibGroupMap: Map<Int, Int>
        get() = _calibGroupMap ?: emptyMap()

    /**
     * Maps subType to a camera type code: subType 4 gives 1, 7 gives 2, 11 gives 3, 10 gives 4 and
     * 12 gives 5. Any other subType, including the default 0, gives 0.
     */
    val cameraType: Int
        get() = when (subType) {
            4 -> 1
            7 -> 2
            10 -> 4
            11 -> 3
            12 -> 5
            else -> 0
        }

    /**
     * An unknown channel ID gives an empty string.
     */
    fun getChannelAliasByID(channelID: Int): String {
        return getChannelBeanByID(channelID)?.alias ?: ""
    }

    /**
     * Scans the list in order. The return inside the inlined forEach leaves the whole function, so
     * the first bean with the ID wins and later duplicates are never returned. Returns null when
     * no bean matches.
     */
    fun getChannelBeanByID(ID: Int): ChannelBean? {
        channelList.forEach { channeldata ->
            if (channeldata.channelID == ID) {
                return channeldata
            }
        }
        return null
    }

    /**
     * Takes a position in channelList, not a channel ID. An out-of-range or negative index returns
     * null instead of throwing.
     */
    fun getChannelBeanByIndex(index: Int): ChannelBean? {
        return channelList.getOrNull(index)
    }

    /**
     * channelListSize, channelNum and childCount all report the same channelList size.
     */
    val channelListSize: Int
        get() = channelList.size

    val channelNum: Int
        get() = channelList.size

    /**
     * Returns the channel's extra sensor ID array only when four checks pass: the device supports
     * extra channel info, the channel exists, its sensor count is above zero and the array is
     * non-empty. If any check fails the result is null, never an empty array.
     */
    fun getChannelSensorIDList(channelID: Int): IntArray? {
        if (isSupportExtraChannelInfo) {
            val channelBean = getChannelBeanByID(channelID)
            if (channelBean != null && channelBean.channelExtraSensorNum > 0) {
                val sensorIDList: IntArray = channelBean.channelExtraSensorIDList
                if (sensorIDList.isNotEmpty()) {
                    return channelBean.channelExtraSensorIDList
                }
            }
        }
        return null
    }

    val childCount: Int
        get() = channelList.size

    /**
     * Exposes the live list, typed as read-only. Later setter calls replace the list, so a
     * reference held from earlier keeps pointing at the old one.
     */
    val children: List<ChannelBean>
        get() = channelList

    /**
     * The setter stores the value as given. setBaseInfo writes the backing field directly, so a
     * null ID passed there still reads as "".
     */
    var cloudDeviceID: String
        get() = _cloudDeviceID ?: ""
        set(value) {
            _cloudDeviceID = value
        }

    val cloudEventSupportList: String
        get() = _cloudEventSupportList ?: ""

    val cloudMdSensitivitySupportList: List<String>
        get() = _cloudMdSensitivitySupportList ?: emptyList()

    /**
     * Looks up the cover by devID, which is the MAC set by setSettingInfo, with -1 as the channel.
     * Before setSettingInfo runs, the MAC is "".
     */
    val coverUri: String?
        get() = IPCPlayerManager.getDeviceCover(devID, -1)

    val devID: String
        get() = mac

    // With proxy upgrade the version reads "device/sub device"
    val deviceFirmwareVersion: String
        get() = if (isSupportProxyUpgrade && firmwareVersion.contains("/")) {
            // Example with proxy upgrade: firmwareVersion "1.2/3.4" gives "1.2" here and "3.4"
            // from subDeviceFirmwareVersion. Without a slash, or without proxy upgrade, the whole
            // string is the device version.
            firmwareVersion.substring(0, firmwareVersion.indexOf("/"))
        } else {
            firmwareVersion
        }

    /**
     * When no device upgrade is pending this reports the current device version, so it reads the
     * same as deviceFirmwareVersion.
     */
    val deviceNewVersion: String
        get() = if (needUpgradeDevice()) newFirmwareVersion else deviceFirmwareVersion

    val deviceSubType: String
        get() = _deviceSubType ?: ""

    var deviceUuid: String
        get() = _deviceUuid ?: ""
        set(value) {
            _deviceUuid = value
        }

    val factoryDeviceModel: String
        get() = _factoryDeviceModel ?: ""

    val fwID: String
        get() = _fwID ?: ""

    var gasSensorWorkingStatus: String
        get() = _gasSensorWorkingStatus ?: ""
        set(value) {
            _gasSensorWorkingStatus = value
        }

    val gestureRecognitionSupportFunctionList: List<String>
        get() = _gestureRecognitionSupportFunctionList ?: emptyList()

    val hwID: String
        get() = _hwID ?: ""

    val hwVersion: String
        get() = _hwVersion ?: ""

    val lowPowerCapability: DeviceLowPowerCapability
        get() = _lowPowerCapability ?: DeviceLowPowerCapability()

    var model: String
        get() = _model ?: ""
        set(value) {
            _model = value
        }

    val multiMediaUploadCapability: MultiMediaUploadCapability
        get() = _multiMediaUploadCapability ?: MultiMediaUploadCapability()

    val p2pVersion: String
        get() = _p2pVersion ?: ""

    val password: String
        get() = _password ?: ""

    val peopleVisitDetectionVersion: String
        get() = _peopleVisitDetectionVersion ?: ""

    val pkdTriggerTimeRange: IntArray
        get() = _pkdTriggerTimeRange ?: IntArray(0)

    // Falls back to 9:16 when no display ratio is reported
    val playerHeightWidthRatio: Float
        get() {
            // Copied to a local so the null check smart-casts. 0.5625f is 9 divided by 16, the
            // value isSpecialPlayerDisplayRatio compares against.
            val ratioStr = _screenDisplayRatioStr
            return if (ratioStr != null) RatioUtils.parseRatio(ratioStr) else 0.5625f
        }

    val ptzCapability: DevicePTZCapability
        get() = _ptzCapability ?: DevicePTZCapability()

    val regionDisplayList: String
        get() = _regionDisplayList ?: ""

    val relayVersion: String
        get() = _relayVersion ?: ""

    /**
     * There are three outcomes. A multi-sensor NVR serving a channel request returns the channel's
     * multi-sensor ID plus one, or null if the channel is unknown or that ID is not positive.
     * Otherwise, since && binds first, an NVR making a device request or any multi-sensor device
     * returns channelID + 1 when channelID > 0. Everything else returns null. Example: a
     * multi-sensor IPC gives 3 for channelID 2 and null for channelID 0.
     */
    fun getRequestParamChannelID(channelID: Int, isChannelRequest: Boolean): Int? {
        if (isNVR && isSupportMultiSensor && isChannelRequest) {
            val channelBean = getChannelBeanByID(channelID)
            if (channelBean != null) {
                val multiSensorID = channelBean.getNVRChannelMultiSensorID()
                if (multiSensorID > 0) {
                    return multiSensorID + 1
                }
            }
        } else if ((isNVR && !isChannelRequest || isSupportMultiSensor) && channelID > 0) {
            return channelID + 1
        }
        return null
    }

    /**
     * Strict multi-sensor IPCs shift IDs up by one, so channel 0 is sent as 1. The whole-device
     * value -1, and the IDs of all other devices, pass through unchanged.
     */
    fun getRequestSendChannelID(channelID: Int): Int {
        return if (isMultiSensorStrictIPC && channelID != -1) channelID + 1 else channelID
    }

    val routerAppVersion: String
        get() = _routerAppVersion ?: ""

    val routerCustomBandInfoList: List<RouterCustomBandInfo>
        get() = _routerCustomBandInfoList ?: emptyList()

    val routerHostList: List<RouterHostInfo>
        get() = _routerHostList ?: emptyList()

    val routerHyfiConnectedExtList: List<Int>
        get() = _routerHyfiConnectedExtList ?: emptyList()

    val routerInternetCurrentType: String
        get() = _routerInternetCurrentType ?: ""

    val routerMeshDiscoverDeviceList: List<RouterMeshDiscoverDevice>
        get() = _routerMeshDiscoverDeviceList ?: emptyList()

    /**
     * Returns a fresh all-zero status with empty text on each read while unset; the two WAN
     * getters below do the same.
     */
    val routerMobileWanStatus: RouterWanStatus
        get() = _routerMobileWanStatus ?: RouterWanStatus(0, 0, 0, "")

    val routerWan2Status: RouterWanStatus
        get() = _routerWan2Status ?: RouterWanStatus(0, 0, 0, "")

    val routerWanStatus: RouterWanStatus
        get() = _routerWanStatus ?: RouterWanStatus(0, 0, 0, "")

    val routerWifiInfoList: List<RouterHostWifiInfo>
        get() = _routerWifiInfoList ?: emptyList()

    val screenDisplayRatioStr: String
        get() = _screenDisplayRatioStr ?: ""

    /**
     * Only exact angles map: 90 gives 1, 180 gives 2 and 270 gives 3. An angle of 0, 360, a
     * negative value or anything else gives 0.
     */
    val sensorRotateType: Int
        get() = when (sensorRotateAngle) {
            90 -> 1
            180 -> 2
            270 -> 3
            else -> 0
        }

    /**
     * Built-in plus external SIM count. A total above 1 makes isMultipleSIMCardDevice true.
     */
    val simCardSum: Int
        get() = builtinSIMCardNum + externalSIMCardNum

    val smbRouterApInfoList: List<SmbRouterApInfo>
        get() = _smbRouterApInfoList ?: emptyList()

    val smbRouterMwanStateList: List<String>
        get() = _smbRouterMwanStateList ?: emptyList()

    val solarControllerCapability: SolarControllerCapability
        get() = _solarControllerCapability ?: SolarControllerCapability()

    /**
     * Returns everything after the first slash, so "1.2/3.4/5" gives "3.4/5". Without proxy
     * upgrade or a slash, the result is "".
     */
    val subDeviceFirmwareVersion: String
        get() = if (isSupportProxyUpgrade && firmwareVersion.contains("/")) {
            firmwareVersion.substring(firmwareVersion.indexOf("/") + 1)
        } else {
            ""
        }

    /**
     * Reports the new sub device version only while its upgrade is pending, or "" if that version
     * is unset. Otherwise it reports the current sub device version.
     */
    val subDeviceNewVersion: String
        get() = if (needUpgradeSubDevice()) _subDeviceNewVersion ?: "" else subDeviceFirmwareVersion

    val subDeviceReleaseLog: String
        get() = _subDeviceReleaseLog ?: ""

    val timeLapseCapability: DeviceTimeLapseCapability
        get() = _timeLapseCapability ?: DeviceTimeLapseCapability()

    val timeZone: String
        get() = _timeZone ?: ""

    val token: String
        get() = _token ?: ""

    val trackScaleRange: DoubleArray
        get() = _trackScaleRange ?: DoubleArray(0)

    val trackTimeRange: IntArray
        get() = _trackTimeRange ?: IntArray(0)

    val userName: String
        get() = _userName ?: ""

    /**
     * Integer division buckets the gain: 0 to 24 give 1, 25 to 49 give 2, and 100 gives 5.
     */
    val wdGainForUI: Int
        get() = wdGain / 25 + 1

    val wdsRelay2gStatus: String
        get() = _wdsRelay2gStatus ?: ""

    val wdsRelay5g1Status: String
        get() = _wdsRelay5g1Status ?: ""

    val wdsRelay5g4Status: String
        get() = _wdsRelay5g4Status ?: ""

    val wdsRelay5gStatus: String
        get() = _wdsRelay5gStatus ?: ""

    /**
     * deviceAIType 2 counts as AI and 1 as light AI, so this check and isLightAIDevice never both
     * hold.
     */
    val isAIDevice: Boolean
        get() = deviceAIType == IPC_TYPE_AI_DEVICE

    val isBatteryDoorbell: Boolean
        get() = DeviceTypeUtils.isBatteryDoorbell(subType)

    val isCameraDisplay: Boolean
        get() = type == 1 && subType == 3

    /**
     * Returns false when the channel ID is unknown.
     */
    fun isChannelSupport(channelID: Int, capability: Int): Boolean {
        return getChannelBeanByID(channelID)?.isSupportSpecificCapability(capability) ?: false
    }

    val isChargingStation: Boolean
        get() = type == 26

    /**
     * True for subType 11 without shadow support.
     */
    val isCheapBatteryDoorbell: Boolean
        get() = subType == 11 && !isSupportShadow

    val isCloudRouter: Boolean
        get() = type == 9

    /**
     * Only corridor-capable devices can be vertical. For those, DeviceTypeUtils combines the flip
     * and rotate types into a mode, and modes 0 and 1 count as vertical.
     */
    val isCorridorVertical: Boolean
        get() {
            if (isSupportCorridor) {
                val mode = DeviceTypeUtils.getImageSwitchMode(imageSwitchFlipType, imageSwitchRotateType)
                return mode == 1 || mode == 0
            }
            return false
        }

    val isDepositFromOthers get() = deviceDepositStatus == STATUS_DEPOSIT_FROM_OTHERS

    val isDevGroup: Boolean
        get() = deviceType.contains(DEV_GROUP_STRING)

    /**
     * For a multi-sensor device asked about a specific channel, only that channel's support
     * counts, and an unknown channel gives false. Channel -1, or a device without multi-sensor
     * support, uses isSupportShare, which for multi-sensor devices is true if any channel supports
     * sharing.
     */
    fun isDeviceSupportShare(channelID: Int): Boolean {
        return if (isSupportMultiSensor && channelID != -1) {
            getChannelBeanByID(channelID)?.isSupportShare() ?: false
        } else {
            isSupportShare
        }
    }

    val isDoorBell: Boolean
        get() = DeviceTypeUtils.isDoorBell(subType)

    val isDoorSensor: Boolean
        get() = type == 23

    val isDoorbellDevice: Boolean
        get() = DeviceTypeUtils.isDoorbellDevice(subType)

    val isDoorbellDualDevice: Boolean
        get() = multiSensorDeviceType == 4

    /**
     * Also requires isCameraDisplay. The comparison uses the raw subtype field, so an unset
     * subtype never matches.
     */
    val isDoorbellMate: Boolean
        get() = isCameraDisplay && _deviceSubType == "DOORBELL_PARTNER"

    val isDoubleSensorGunBallDevice: Boolean
        get() = multiSensorDeviceType == 2

    val isEntryLevelDualDevice: Boolean
        get() = multiSensorDeviceType == 3

    val isGasSensor: Boolean
        get() = type == 25

    /**
     * True for multiSensorDeviceType 2 or when the separate multi-sensor gun-ball flag is set.
     */
    val isGunBallDevice: Boolean
        get() = isDoubleSensorGunBallDevice || isMultiSensorGunBallDevice

    val isIPC: Boolean
        get() = type == 0

    /**
     * A flip or rotate type of 3 is treated as switched off. A multi-sensor device counts as on if
     * any channel's flip is not 3, or a corridor-capable channel's rotate is not 3; an empty
     * channel list gives false. Other devices check the device-level types, where rotate counts
     * even without corridor support. Example: device-level flip 3 with rotate 1 gives true.
     */
    val isImageSwitchOn: Boolean
        get() {
            if (isSupportMultiSensor) {
                for (bean in channelList) {
                    val flipOn = bean.flipType != 3
                    val rotateOn = bean.isSupportCorridor() && bean.rotateType != 3
                    if (flipOn || rotateOn) {
                        return true
                    }
                }
                return false
            }
            return imageSwitchFlipType != 3 || imageSwitchRotateType != 3
        }

    /**
     * Only devices shared from others can fall outside the share period. Owned, sharing and normal
     * devices always read true.
     */
    val isInSharePeriod: Boolean
        get() = deviceShareStatus != STATUS_SHARED_FROM_OTHERS || inSharePeriod

    val isLightAIDevice: Boolean
        get() = deviceAIType == IPC_TYPE_LIGHT_AI_DEVICE

    /**
     * Requires low-power support and subType 0.
     */
    val isLowPowerIPC: Boolean
        get() = isSupportLowPower && subType == 0

    val isMessagePushOn: Boolean
        get() = isSupportMessagePush && messagePushStatus

    val isMultiSensorIPC: Boolean
        get() = isSupportMultiSensor && isIPC

    /**
     * Narrower than isMultiSensorIPC, since it requires subType 0 as well as type 0.
     */
    val isMultiSensorStrictIPC: Boolean
        get() = isSupportMultiSensor && isStrictIPCDevice

    val isMultipleSIMCardDevice: Boolean
        get() = simCardSum > IPC_SINGLE_SIM_CARD_NUM

    val isNVR: Boolean
        get() = type == 1

    val isNVRFactory: Boolean
        get() = isFactory && subType == 1

    val isNeedSensorRotate: Boolean
        get() = sensorRotateAngle != 0

    val isNotSupportModuleSpecProtocol: Boolean
        get() = !isSupportModuleSpecProtocol

    /**
     * True for devices shared by or deposited from others. The cloud storage icon and client
     * record checks below exclude these devices.
     */
    val isOthers get() = isShareFromOthers || isDepositFromOthers

    val isPanelSwitch: Boolean
        get() = type == 21

    /**
     * multiSensorDeviceType defaults to 0, so this reads true until setBaseInfo stores another
     * value.
     */
    val isPanoramaCloseupDevice: Boolean
        get() = multiSensorDeviceType == 0

    val isRobot: Boolean
        get() = type == 0 && subType == 13

    /**
     * Each call fetches ShareService through ARouter, and the cast throws if navigation returns
     * null or another type. The device must be a strict multi-sensor IPC with sharing enabled at
     * device level (channelID, normally -1). The actual shared channel count must be nonzero and
     * equal the local channel count. Every channel with sharing enabled must have share permission
     * and an in-period cached ShareInfo; channels without sharing are skipped. Example: two
     * channels, both counts 2, channel 0 shared with permission and in period, channel 1 not
     * shared, gives true.
     */
    fun isShareDeviceSupportSyncPreview(): Boolean {
        val service = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
        if (!(service.isShareEnabled(cloudDeviceID, channelID) && isMultiSensorStrictIPC)) {
            return false
        }
        val actualChannelNum = shareDeviceActualChannelNum
        if (actualChannelNum != 0 && actualChannelNum == channelNum && channelList.isNotEmpty()) {
            for (bean in channelList) {
                if (service.isShareEnabled(cloudDeviceID, bean.channelID)) {
                    val hasPermission = service.hasSharePermission(cloudDeviceID, bean.channelID)
                    // The third argument is true here because isMultiSensorStrictIPC has already
                    // held. A missing cache entry counts as out of period and fails the whole
                    // check.
                    val shareInfo: ShareInfoForDevList? =
                        ShareInfoCache.findShareInfo(cloudDeviceID, bean.channelID, isNVR || isSupportMultiSensor)
                    val inPeriod = shareInfo != null && shareInfo.isInSharePeriod
                    if (!(hasPermission && inPeriod)) {
                        return false
                    }
                }
            }
            return true
        }
        return false
    }

    val isShareFromOthers get() = deviceShareStatus == STATUS_SHARED_FROM_OTHERS

    val isSharing get() = deviceShareStatus == STATUS_SHARING

    /**
     * True for an NVR with exactly one channel in its list.
     */
    val isSingleChannel: Boolean
        get() = isNVR && channelListSize == 1

    val isSmartAdaptor: Boolean
        get() = DeviceTypeUtils.isSmartAdaptor(subType)

    val isSmartCenterControl: Boolean
        get() = type == 19

    val isSmartLight: Boolean
        get() = type == 18

    val isSmartLightGroup: Boolean
        get() = type == 20

    val isSmartLock: Boolean
        get() = DeviceTypeUtils.isSmartLock(subType)

    val isSmartRelay: Boolean
        get() = type == 22

    val isSmbRouter: Boolean
        get() = type == 14 || type == 15

    val isSmokeSensor: Boolean
        get() = type == 24

    val isSolarController: Boolean
        get() = type == 5

    /**
     * Requires an exact match on the model-with-hardware-version text stored by setBaseInfo.
     */
    val isSolarControllerK234V1: Boolean
        get() = modelWithHWVersion == "TL-K234 1.0"

    /**
     * This is an exact float comparison. With no ratio string the ratio is 0.5625f, giving false;
     * any parsed value other than exactly 0.5625f gives true.
     */
    val isSpecialPlayerDisplayRatio: Boolean
        get() = !(playerHeightWidthRatio == 0.5625f)

    val isSpyholeDoorbell: Boolean
        get() = isBatteryDoorbell && isSupportPanelCapability

    /**
     * Matches the raw ratio field text exactly, so an unset or differently spelled ratio gives
     * false.
     */
    val isStream3to4Ratio: Boolean
        get() = _screenDisplayRatioStr == "3:4"

    val isStream9to16Ratio: Boolean
        get() = _screenDisplayRatioStr == "9:16"

    val isStreamVertical: Boolean
        get() = isStream9to16Ratio || isStream3to4Ratio

    val isStrictIPCDevice: Boolean
        get() = type == 0 && subType == 0

    val isStrictNVRDevice: Boolean
        get() = type == 1 && subType == 1

    /**
     * Only the universal-package-only value 0 makes this false.
     */
    val isSupportAPPSpecific: Boolean
        get() = lteDeviceType != LTE_DEVICE_TYPE_OF_ONLY_UNIVERSAL_PACKAGE

    val isSupportAllPatternDeviceAlarm: Boolean
        get() = isSupportDeviceAlarm || isSupportSeparateSoundAlarm || isSupportSeparateLightAlarm ||
                isSupportSoundAlarm || isSupportLightAlarm

    /**
     * True only for channel 0 of a doorbell or battery doorbell that was not deposited by others.
     */
    fun isSupportCallRecord(channelID: Int): Boolean {
        return (isDoorBell || isBatteryDoorbell) && channelID == 0 && !isDepositFromOthers
    }

    /**
     * True only for channel 0 of an online device owned by the user, excluding battery doorbells.
     */
    fun isSupportClientRecord(channelID: Int): Boolean {
        return isSupportClientConnectionInfo && isOnline && !isOthers && channelID == 0 && !isBatteryDoorbell
    }

    // The display lists are strings of '0'/'1' flags indexed by detection type
    fun isSupportDetectionBoxDisplay(detectionType: Int): Boolean {
        // Indexes from the start after trimming, so type 1 reads the first character. Example:
        // "0101" with type 2 reads '1' and gives true. Type 0 gives index -1 and type 5 runs past
        // the end; getOrNull turns both into false.
        return backendFrameBoxDisplayList.trim().getOrNull(detectionType - 1) == '1'
    }

    /**
     * Uses the same start-based indexing as the box list, applied to the region list.
     */
    fun isSupportDetectionRegionDisplay(detectionType: Int): Boolean {
        return backendFrameRegionDisplayList.trim().getOrNull(detectionType - 1) == '1'
    }

    /**
     * Bit 0 (value 1) selects face enhance and bit 1 (value 2) selects HDR. A value of 3 supports
     * both; 2 supports only HDR.
     */
    val isSupportExposeOptimizeFaceEnhanceType: Boolean
        get() = (exposeOptimizeSupportType and 1) > 0

    val isSupportExposeOptimizeHDRType: Boolean
        get() = (exposeOptimizeSupportType and 2) > 0

    /**
     * && binds first: a camera display always qualifies, and any other device that is not an NVR
     * needs hard disk manager support.
     */
    val isSupportGetFormatStatus: Boolean
        get() = isCameraDisplay || !isNVR && isSupportHardDiskManager

    /**
     * A connection type of 2 also makes isSupportConnectWifi true, as any nonzero type does.
     */
    val isSupportGetHistroyWifiInfo: Boolean
        get() = wifiConnectionType == 2

    val isSupportMergeMessage: Boolean
        get() = isSupportMultiSensor && (isStrictIPCDevice || isBatteryDoorbell)

    /**
     * Without PTZ support the answer is false. A known NVR channel whose isOurOwnDevice is false
     * counts as having a motor. Otherwise the pan and tilt ranges must each hold exactly two
     * values, and at least one of the four must be nonzero. Example: pan [0, 0] with tilt [0, 0]
     * gives false, pan [0, 350] gives true, and a range of any other length gives false.
     */
    fun isSupportMotorByPtzCapability(channelID: Int): Boolean {
        if (!isSupportPtz) {
            return false
        }
        val channelBean = getChannelBeanByID(channelID)
        if (isNVR && channelID >= 0 && channelBean != null && !channelBean.isOurOwnDevice()) {
            return true
        }
        return ptzCapability.positionPanRangeArray.size == 2 &&
                ptzCapability.positionTiltRangeArray.size == 2 &&
                (ptzCapability.positionPanRangeArray[0] != 0.0f ||
                        ptzCapability.positionPanRangeArray[1] != 0.0f ||
                        ptzCapability.positionTiltRangeArray[0] != 0.0f ||
                        ptzCapability.positionTiltRangeArray[1] != 0.0f)
    }

    /**
     * True when the app-level check passes or the device supports deposit.
     */
    val isSupportNVR4: Boolean
        get() = DeviceTypeUtils.isAppSupportNVR4() || isSupportDeposit

    /**
     * && binds before ||: this covers NVRs that are not doorbell mates, and IPCs that are not
     * battery doorbells, smart locks or robots.
     */
    val isSupportNormalPreview: Boolean
        get() = isNVR && !isDoorbellMate || isIPC && !isBatteryDoorbell && !isSmartLock && !isRobot

    /**
     * Any nonzero method code counts as support.
     */
    val isSupportOfflineReonboarding: Boolean
        get() = offlineReonboardingMethod != 0

    val isSupportOnlineReonboarding: Boolean
        get() = onlineReonboardingMethod != 0

    /**
     * Requires the exact text "v2"; an unset version reads "" and gives false.
     */
    val isSupportPeopleVisitFollow: Boolean
        get() = peopleVisitDetectionVersion == "v2"

    // The region list is read from its end: the last character is region type 1
    fun isSupportRegionDisplayType(regionType: Int): Boolean {
        if (isSupportRegionDisplay) {
            // Example: "0110" has length 4. Type 1 reads index 3, '0', and gives false; type 2
            // reads index 2, '1', and gives true. Type 0, or a type larger than the length, falls
            // outside the string and gives false.
            return regionDisplayList.getOrNull(regionDisplayList.length - regionType) == '1'
        }
        return false
    }

    val isSupportSeparateAlarm: Boolean
        get() = isSupportSeparateSoundAlarm || isSupportSeparateLightAlarm || isSupportSeparateRBLightAlarm

    val isSupportSmartCloudStorage: Boolean
        get() = isSupportAIAssistant

    /**
     * Checks bit 1 (value 2) of the offline method. Method 1 supports offline reonboarding but not
     * the soft AP kind; methods 2 and 3 support both.
     */
    val isSupportSoftApOfflineReonboarding: Boolean
        get() = (offlineReonboardingMethod and 2) != 0

    val isTesterIPCamera: Boolean
        get() = type == 1 && subType == 6

    val isZoomDualDevice: Boolean
        get() = multiSensorDeviceType == 1

    /**
     * An empty fixed-point list, or any entry equal to 0, means PTZ must be adjusted first. Only a
     * non-empty list with every entry nonzero returns false.
     */
    fun needAdjustPtzBeforeCalibration(): Boolean {
        if (calibFixedPointSupportList.isEmpty()) {
            return true
        }
        for (point in calibFixedPointSupportList) {
            if (point == 0) {
                return true
            }
        }
        return false
    }

    /**
     * Applies only to devices the user owns that support cloud storage. Each call fetches the
     * service through ARouter and looks up the device-level channelID. No record, or a state of 0,
     * 2, 3 or 5, hides the icon; any other state shows it.
     */
    fun needShowCloudStorageIcon(): Boolean {
        if (!isOthers && isSupportCloudStorage) {
            val service = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
            val info: CloudStorageServiceInfo? = service.findCloudStorageInfo(cloudDeviceID, channelID)
            if (info != null && info.state != 0 && info.state != 3 && info.state != 2 && info.state != 5) {
                return true
            }
        }
        return false
    }

    /**
     * True when either the device or its sub device has an upgrade pending.
     */
    fun needUpgrade(): Boolean {
        return needUpgradeDevice() || needUpgradeSubDevice()
    }

    /**
     * Requires a notify value of exactly 1. A notice whose new version equals the device part of
     * firmwareVersion does not count as an upgrade.
     */
    fun needUpgradeDevice(): Boolean {
        return (fwNewNotify == 1) && (deviceFirmwareVersion != newFirmwareVersion)
    }

    /**
     * The current sub version is "" without proxy upgrade, and the new version is compared raw. So
     * with notify 1, an unset new version counts as different and an upgrade is reported.
     */
    fun needUpgradeSubDevice(): Boolean {
        return (subDeviceFWNewNotify == 1) && (subDeviceFirmwareVersion != _subDeviceNewVersion)
    }

    /**
     * Overwrites identity, share and deposit state, and the base capability flags in one call.
     * Null strings become "", except cloudDeviceID, which is stored raw and reads as "" when null.
     * It does not touch channelList, firmware data or credentials, which come from the channel
     * setters and setSettingInfo.
     */
    fun setBaseInfo(
        deviceID: Long, type: Int, subType: Int, alias: String?, ip: String?, qrCode: String?, cloudDeviceID: String?,
        isOnline: Boolean, isSupportOnline: Boolean, isSupportPlayback: Boolean, isSupportModuleSpecProtocol: Boolean,
        isSupportShare: Boolean, isSupportEvent: Boolean, isSupportAudio: Boolean, isSupportMotor: Boolean,
        isSupportPtz: Boolean, isSupportPassengerStatistics: Boolean, isSupportHeatMap: Boolean, ssid: String?,
        hasConfigWifiPassword: Boolean, isUnFormatSD: Boolean, sharedFromOthers: Boolean, sharing: Boolean,
        inSharePeriod: Boolean, shareEnable: Boolean, isBind: Boolean, isHideInactiveChannels: Boolean,
        isAlarmPushOnAtHome: Boolean, isAlarmPushOnOutDoor: Boolean, isAlarmOnAtHome: Boolean,
        isAlarmOnOutDoor: Boolean, isLenMaskAtHome: Boolean, isLenMaskOutDoor: Boolean, deviceShare: Int,
        modelWithHWVersion: String?, isSupportCloudStorage: Boolean, isSupportReonboarding: Boolean,
        isSupportAICapability: Boolean, isSupportFaceGallery: Boolean, isSupportPeopleGallery: Boolean,
        isFaceGalleryEnabled: Boolean, isSupportCorridor: Boolean, isSupportMultiSensor: Boolean,
        multiSensorDeviceType: Int, isPeopleGalleryEnabled: Boolean, isSupportWeather: Boolean,
        isSupportThumbDownload: Boolean, isSupportVoiceAlarm: Boolean, isMobileAccess: Boolean,
        isSupportRemotePlay: Boolean, isSupportSetFishEyeConfig: Boolean, isSupportAIPlugUpgrade: Boolean,
        isSupportSpeech: Boolean, depositFromOthers: Boolean, isSupportOneClickDiagnose: Boolean,
        isSupportDeposit: Boolean, isFactory: Boolean, isSupportShadow: Boolean
    ) {
        this.deviceID = deviceID
        this.type = type
        this.subType = subType
        this.alias = alias ?: ""
        this.ip = ip ?: ""
        this.qrCode = qrCode ?: ""
        _cloudDeviceID = cloudDeviceID
        this.isOnline = isOnline
        this.isSupportOnline = isSupportOnline
        this.isSupportPlayback = isSupportPlayback
        this.isSupportModuleSpecProtocol = isSupportModuleSpecProtocol
        this.isSupportShare = isSupportShare
        this.isSupportEvent = isSupportEvent
        this.isSupportAudio = isSupportAudio
        this.isSupportMotor = isSupportMotor
        this.isSupportPtz = isSupportPtz
        this.isSupportPassengerStatistics = isSupportPassengerStatistics
        this.isSupportHeatMap = isSupportHeatMap
        this.ssid = ssid ?: ""
        this.isUnFormatSD = isUnFormatSD
        // sharedFromOthers takes priority: if both sharedFromOthers and sharing are true, the
        // status is STATUS_SHARED_FROM_OTHERS.
        val shareStatus = if (sharedFromOthers) {
            STATUS_SHARED_FROM_OTHERS
        } else if (sharing) {
            STATUS_SHARING
        } else {
            STATUS_NORMAL
        }
        deviceShareStatus = shareStatus
        // A false deposit flag resets the status to normal, so this method never stores
        // STATUS_DEPOSITING.
        deviceDepositStatus = if (depositFromOthers) STATUS_DEPOSIT_FROM_OTHERS else STATUS_NORMAL
        this.hasConfigWifiPassword = hasConfigWifiPassword
        this.inSharePeriod = inSharePeriod
        // Only a device shared from others can be share-disabled. Shared from others with
        // shareEnable false gives false; every other combination gives true, so owned devices
        // ignore the argument.
        isShareEnable = !(shareStatus == STATUS_SHARED_FROM_OTHERS && !shareEnable)
        this.isBind = isBind
        this.isHideInactiveChannels = isHideInactiveChannels
        // Clears any channel ID so the bean reads as the whole device.
        channelID = -1
        this.isAlarmPushOnAtHome = isAlarmPushOnAtHome
        this.isAlarmPushOnOutDoor = isAlarmPushOnOutDoor
        this.isAlarmOnAtHome = isAlarmOnAtHome
        this.isAlarmOnOutDoor = isAlarmOnOutDoor
        this.isLenMaskAtHome = isLenMaskAtHome
        this.isLenMaskOutDoor = isLenMaskOutDoor
        this.deviceShare = deviceShare
        this.modelWithHWVersion = modelWithHWVersion ?: ""
        this.isSupportCloudStorage = isSupportCloudStorage
        this.isSupportReonboarding = isSupportReonboarding
        this.isSupportAICapability = isSupportAICapability
        this.isSupportFaceGallery = isSupportFaceGallery
        this.isSupportPeopleGallery = isSupportPeopleGallery
        this.isSupportCorridor = isSupportCorridor
        this.isFaceGalleryEnabled = isFaceGalleryEnabled
        this.isPeopleGalleryEnabled = isPeopleGalleryEnabled
        this.isSupportMultiSensor = isSupportMultiSensor
        this.multiSensorDeviceType = multiSensorDeviceType
        this.isSupportWeather = isSupportWeather
        this.isSupportThumbDownload = isSupportThumbDownload
        this.isSupportVoiceAlarm = isSupportVoiceAlarm
        this.isMobileAccess = isMobileAccess
        this.isSupportRemotePlay = isSupportRemotePlay
        this.isSupportSetFishEyeConfig = isSupportSetFishEyeConfig
        this.isSupportAIPlugUpgrade = isSupportAIPlugUpgrade
        this.isSupportSpeech = isSupportSpeech
        this.isSupportOneClickDiagnose = isSupportOneClickDiagnose
        this.isSupportDeposit = isSupportDeposit
        this.isFactory = isFactory
        this.isSupportShadow = isSupportShadow
    }

    // mode 1: at home, otherwise out door
    fun setGroupCameraAlarmInfo(
        cloudDeviceID: String?, type: Int, isAlarmPushOn: Boolean, isAlarmOn: Boolean,
        isLenMask: Boolean, mode: Int
    ) {
        // Also overwrites cloudDeviceID and type, and type feeds equals and hashCode. Only the
        // three flags of the chosen mode change; the other mode keeps its values.
        _cloudDeviceID = cloudDeviceID
        this.type = type
        if (mode == 1) {
            isAlarmPushOnAtHome = isAlarmPushOn
            isAlarmOnAtHome = isAlarmOn
            isLenMaskAtHome = isLenMask
        } else {
            isAlarmPushOnOutDoor = isAlarmPushOn
            isAlarmOnOutDoor = isAlarmOn
            isLenMaskOutDoor = isLenMask
        }
    }

    fun setMessagePushOn(messagePushStatus: Boolean) {
        this.messagePushStatus = messagePushStatus
    }

    /**
     * Null user name and password are stored as "", so their backing fields become non-null. mac
     * drives devID and coverUri, and a firmwareVersion containing a slash is split by the
     * proxy-upgrade getters.
     */
    fun setSettingInfo(
        userName: String?, password: String?, httpPort: Int, mac: String?, fwNewNotify: Int,
        newFirmwareVersion: String?, firmwareVersion: String?, releaseLog: String?
    ) {
        _userName = userName ?: ""
        _password = password ?: ""
        this.httpPort = httpPort
        this.mac = mac ?: ""
        this.fwNewNotify = fwNewNotify
        this.newFirmwareVersion = newFirmwareVersion ?: ""
        this.firmwareVersion = firmwareVersion ?: ""
        // Writes the stored log; the releaseLog getter may still combine it with the sub device
        // log.
        this.releaseLog = releaseLog ?: ""
    }

    // 0: not available, 1: push on (battery doorbells always count as on), 2: push off
    val messagePushSwitchStatus: Int
        get() = if (isOnline && isSupportMessagePush) {
            if (messagePushStatus || isBatteryDoorbell) {
                1
            } else {
                2
            }
        } else {
            0
        }

    /**
     * IPCs (type 0) report the device flag and ignore channelID. Any other type reads the
     * channel's flag, which is false for an unknown ID.
     */
    fun isOnline(channelID: Int): Boolean {
        return if (isIPC) {
            isOnline
        } else {
            getChannelBeanByID(channelID)?.isOnline ?: false
        }
    }

    /**
     * For NVRs and multi-sensor devices asked about a specific channel, the channel's own support
     * counts, and an unknown channel gives false. Channel -1 and other devices use the device
     * flag.
     */
    fun isSupportScenceFlip(channelID: Int): Boolean {
        return if ((isNVR || isSupportMultiSensor) && channelID != -1) {
            getChannelBeanByID(channelID)?.isSupportScenceFlip() ?: false
        } else {
            isSupportScenceFlip
        }
    }
}

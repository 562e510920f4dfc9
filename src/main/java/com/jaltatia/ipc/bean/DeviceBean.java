/*
 * Holds one device-list entry, either a whole device or a single channel of a recorder, and
 * carries it between Android components as a Parcelable. Base identity, capability flags, per-plan
 * alarm flags and sharing state come in through setBaseInfo, the individual setters, or the Parcel
 * constructor. setBaseInfo also evicts cached cover images so that fresh ones load. The sharing
 * state is one int, mDeviceStatus, and the share-period, share-enable, face-gallery and
 * status-string getters all derive their answers from it. For tree views, channels appear as
 * children only when mType is 1, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melsaro.ipc.R;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.common.DeviceChannelModel;
import com.jaltatia.ipc.common.TreeModel;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 * <p>
 *     支持共享,包括自己的和别人分享过来的
 * </p>
 */
public class DeviceBean implements Parcelable, DeviceChannelModel.ChildSource<ChannelBean>, TreeModel.TreeNode {

    /**
     * The three values of mDeviceStatus. setBaseInfo picks one from its "others" and "sharing"
     * flags, and "others" wins when both are true. The value is parceled as a plain int, so
     * renumbering these constants would misread beans that are still in flight.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SHARING = 1;
    public static final int STATUS_SHARED_FROM_OTHERS = 2;

    /**
     * ********* Device Info **********
     */
    private long mDeviceID;
    /**
     * A value of 1 makes isNVR true, which in turn drives tree expansion, the child count and the
     * status-string branch. Together with mDeviceID it also forms the equals/hashCode key.
     * setBaseInfo fills it from its parameter named channelID, and the channel overload passes 2.
     */
    private int mType;
    private String mAlias;
    private String mIP;
    private String mQRCode;
    /**
     * This String comes from the serialNumber argument of setBaseInfo, or from the group-camera
     * setters. It is distinct from the numeric mDeviceID and from mSerialNumber, which
     * setIPCSettingInfo fills.
     */
    private String mCloudDeviceID;
    private boolean mIsOnline;

    private boolean mIsNeedInputPassword;
    private boolean mIsSupportModuleSpecProtocol;
    private boolean mIsSupportShare;
    private boolean mIsSupportOnline;
    private boolean mIsSupportPlayback;
    private boolean mIsSupportEvent;
    private boolean mIsSupportAudio;
    private boolean mIsSupportMicrophoneVolume;
    private boolean mIsSupportSpeakerVolume;
    private boolean mIsSupportMotor;
    private boolean mIsSupportPtz;
    private boolean mIsSupportPassengerStatistics;
    private boolean mIsSupportHeatMap;
    private boolean mIsHideInactiveChannels;

    /**
     * These six flags come in at-home/out-door pairs. Every getter and setGroupCameraAlarmInfo
     * treats planID 1 as at-home and any other planID as out-door.
     */
    private boolean mIsAlarmPushOnAtHome;
    private boolean mIsAlarmPushOnOutDoor;
    private boolean mIsAlarmOnAtHome;
    private boolean mIsAlarmOnOutDoor;
    private boolean mIsLenMaskAtHome;
    private boolean mIsLenMaskOutDoor;

    private String mSSID;
    private boolean mIsUnFormatSD;
    private boolean mHasConfigWifiPassword;
    /**
     * This defaults to true, so a bean built without data reads as inside its share period.
     * isInSharePeriod only consults it for devices shared from others.
     */
    private boolean mInSharePeriod = true;
    private boolean mIsShareEnable;
    private boolean mIsBind;
    private int mDeviceShare;
    /**
     * This is the model text, optionally followed by a space and a hardware version. getModel cuts
     * it at the first space.
     */
    private String mModelWithHWVersion;
    private boolean mIsSupportCloudStorage;
    private boolean mIsSupportReonboarding;

    //just for NVR, store childrenCamera
    private ArrayList<ChannelBean> mChannelList;
    /**
     * A value of -1 marks a device-level entry. setBaseInfo resets it to -1, and
     * setBaseInfo(ChannelBean) then stores a real channel ID. getCoverUri and the cache eviction
     * combine it with mDeviceID to build the cover key.
     */
    private int mChannelID = -1;

    //share device base info
    private ShareContactsBean mOwner;
    /**
     * Holds one of the STATUS_ constants; the default of 0 equals STATUS_NORMAL.
     */
    private int mDeviceStatus;

    /**
     * ********* Camera Setting **********
     */
    private String mUserName;
    private String mPassword;
    private int mHttpPort;
    private String mMac;
    /**
     * needUpgrade treats exactly 1 as "a newer firmware was announced". It is written by
     * setSettingInfo and setFwNewNotify.
     */
    private int mFWNewNotify;
    private String mNewVersion;
    private String mFirmwareVersion;
    private String mReleaseLog;
    /**
     * This is the raw push switch. isMessagePushOn and getMessagePushStatus only report it as on
     * when mSupportMessagePush is also set.
     */
    private boolean mMessagePushStatus;

    private boolean mSupportLED;
    private boolean mSupportTargetTrack;
    private boolean mSupportLocalStorage;

    private boolean mIsSupportDeviceAlarm;
    private boolean mIsSupportSoundAlarm;
    private boolean mIsSupportLightAlarm;
    private boolean mIsSupportVideoDetDigitalSensibility;

    private boolean mLEDStatus;
    private boolean mTargetTrackStatus;
    private boolean mDeviceAlarmStatus;
    private int mImageSwitchFlipType;
    private int mImageSwitchRotateType;

    private boolean mSupportMessagePush;
    private int mRecordPlan;
    private int mRecordPlanMaxSection;
    private boolean mIsRecordPlanEnable;
    private boolean mIsSupportRecordPlan;
    private boolean mIsSupportRecordTiming;
    private boolean mIsSupportRecordMotion;
    private boolean mIsSupportTimingReboot;
    private boolean mIsSupportVoiceCallMode;
    private boolean mIsSupportFishEye;
    private boolean mIsSupportSmartMsgPushCapability;
    private boolean mIsFishEyeSupportTopMode;
    private boolean mIsFishEyeSupportWallMode;
    private boolean mIsFishEyeCircle;
    private boolean mIsFishEyeCenterCalibration;
    /**
     * The fisheye geometry is copied verbatim from setIPCSettingInfo and parceled as four floats
     * in the order ratio, center X, center Y, radius.
     */
    private float mFishEyeInvalidPixelRatio;
    private float mFishEyeCirlceCenterX;
    private float mFishEyeCircleCenterY;
    private float mFishEyeRadius;
    private boolean mIsSupportClientConnectionInfo;
    private boolean mIsSupportConnectWifi;
    private boolean mIsSupportCondenseVideo;
    private int mMicrophoneVolume;
    private int mSpeakerVolume;
    private boolean mIsHeatMapOpenEnabled;
    private int mSensitivity;
    private int mVoiceCallMode;
    private int mDeviceAlarmVoiceType;
    private int mDeviceAlarmMode;
    /**
     * This stores the device-side gain value. The UI works in steps of 25, converted by
     * getWDGainForUI and the static getWDGain.
     */
    private int mWDGain;
    private boolean mIsWideDynamicOn;
    private boolean mIsSupportWirelessHotspot;
    private boolean mIsEnableWirelessHotspot;
    private boolean mMediaEncryptStatus;
    private boolean mIsSupportMediaEncrypt;
    private String mSerialNumber;
    private boolean mIsSupportVideoMsg;
    private boolean mVideoMsgEnable;
    private boolean mIsSupportGreeter;
    private boolean mGreeterEnable;
    private boolean mIsSupportLensMask;
    private boolean mIsSupportVerificationChangePwd;
    /**
     * This is stored and parceled as is, and setSelectedMask is its only writer in this class.
     */
    private int mSelectedMask;
    private boolean mIsSupportAICapability;
    private boolean mIsSupportFaceGallery;
    private boolean mFaceGalleryEnabled;
    private boolean mIsSupportCorridor;
    private boolean mIsSupportSeparateSoundAlarm;
    private boolean mIsSupportSeparateLightAlarm;
    private int mMaxScheduleNum;
    private boolean mIsSupportLinkageCapability;
    private boolean mIsSoundAlarmOn;
    private boolean mIsLightAlarmOn;
    private boolean mIsSupportFaceComparison;
    private boolean mIsFaceComparisonEnabled;
    private boolean mIsFaceComparisonWhiteMode;
    private boolean mIsSupportPersonalizedAudio;

    /**
     * Leaves the field defaults in place: status normal, mChannelID -1, mInSharePeriod true and no
     * channel list, so getChannelNum returns 0.
     */
    public DeviceBean() {
    }

    /**
     * Rebuilds a bean from a Parcel by reading every field in the exact sequence writeToParcel
     * wrote it. Reordering, adding or removing a field on only one side shifts every later read
     * and silently assigns wrong values.
     */
    protected DeviceBean(Parcel in) {
        mDeviceID = in.readLong();
        mType = in.readInt();
        mIP = in.readString();
        mAlias = in.readString();
        mSSID = in.readString();
        mQRCode = in.readString();
        mCloudDeviceID = in.readString();
        mIsOnline = in.readByte() != 0;
        mIsSupportOnline = in.readByte() != 0;
        mIsNeedInputPassword = in.readByte() != 0;
        mIsSupportModuleSpecProtocol = in.readByte() != 0;
        mIsSupportShare = in.readByte() != 0;
        mIsSupportPlayback = in.readByte() != 0;
        mIsSupportEvent = in.readByte() != 0;
        mIsSupportAudio = in.readByte() != 0;
        mIsSupportMicrophoneVolume = in.readByte() != 0;
        mIsSupportSpeakerVolume = in.readByte() != 0;
        mIsSupportMotor = in.readByte() != 0;
        mIsSupportPtz = in.readByte() != 0;
        mIsSupportPassengerStatistics = in.readByte() != 0;
        mIsSupportHeatMap = in.readByte() != 0;
        mIsHideInactiveChannels = in.readByte() != 0;
        mIsAlarmPushOnAtHome = in.readByte() != 0;
        mIsAlarmPushOnOutDoor = in.readByte() != 0;
        mIsAlarmOnAtHome = in.readByte() != 0;
        mIsAlarmOnOutDoor = in.readByte() != 0;
        mIsLenMaskAtHome = in.readByte() != 0;
        mIsLenMaskOutDoor = in.readByte() != 0;
        mDeviceShare = in.readInt();
        mMicrophoneVolume = in.readInt();
        mSpeakerVolume = in.readInt();
        mIsHeatMapOpenEnabled = in.readByte() != 0;
        // When the writer sent a null list, createTypedArrayList returns null and mChannelList
        // stays null. Otherwise setChannelList re-links each restored channel to this bean,
        // because the back-reference itself is not part of the parcel.
        ArrayList<ChannelBean> channelList = in.createTypedArrayList(ChannelBean.CREATOR);
        if (channelList != null) {
            setChannelList(channelList);
        }
        // The ShareContactsBean class loader is passed so that the owner's Parcelable class can be
        // resolved. A null owner written by writeToParcel comes back as null.
        mOwner = in.readParcelable(ShareContactsBean.class.getClassLoader());
        mIsShareEnable = in.readByte() != 0;
        mIsUnFormatSD = in.readByte() != 0;
        mDeviceStatus = in.readInt();
        mIsBind = in.readByte() != 0;
        mUserName = in.readString();
        mPassword = in.readString();
        mHttpPort = in.readInt();
        mMac = in.readString();
        mFWNewNotify = in.readInt();
        mFirmwareVersion = in.readString();
        mReleaseLog = in.readString();
        mNewVersion = in.readString();
        mModelWithHWVersion = in.readString();
        mMessagePushStatus = in.readByte() != 0;
        mSupportLED = in.readByte() != 0;
        mSupportTargetTrack = in.readByte() != 0;
        mSupportLocalStorage = in.readByte() != 0;
        mIsSupportDeviceAlarm = in.readByte() != 0;
        mIsSupportSoundAlarm = in.readByte() != 0;
        mIsSupportLightAlarm = in.readByte() != 0;
        mIsSupportVideoDetDigitalSensibility = in.readByte() != 0;
        mLEDStatus = in.readByte() != 0;
        mTargetTrackStatus = in.readByte() != 0;
        mDeviceAlarmStatus = in.readByte() != 0;
        mImageSwitchFlipType = in.readInt();
        mImageSwitchRotateType = in.readInt();
        mSupportMessagePush = in.readByte() != 0;
        mRecordPlan = in.readInt();
        mRecordPlanMaxSection = in.readInt();
        mIsRecordPlanEnable = in.readByte() != 0;
        mIsSupportRecordPlan = in.readByte() != 0;
        mIsSupportRecordTiming = in.readByte() != 0;
        mIsSupportRecordMotion = in.readByte() != 0;
        mIsSupportTimingReboot = in.readByte() != 0;
        mIsSupportVoiceCallMode = in.readByte() != 0;
        mIsSupportFishEye = in.readByte() != 0;
        mIsSupportSmartMsgPushCapability = in.readByte() != 0;
        mIsFishEyeSupportTopMode = in.readByte() != 0;
        mIsFishEyeSupportWallMode = in.readByte() != 0;
        mIsFishEyeCircle = in.readByte() != 0;
        mIsFishEyeCenterCalibration = in.readByte() != 0;
        mFishEyeInvalidPixelRatio = in.readFloat();
        mFishEyeCirlceCenterX = in.readFloat();
        mFishEyeCircleCenterY = in.readFloat();
        mFishEyeRadius = in.readFloat();
        mIsSupportClientConnectionInfo = in.readByte() != 0;
        mIsSupportConnectWifi = in.readByte() != 0;
        mIsSupportCondenseVideo = in.readByte() != 0;
        mSensitivity = in.readInt();
        mVoiceCallMode = in.readInt();
        mDeviceAlarmVoiceType = in.readInt();
        mDeviceAlarmMode = in.readInt();
        mWDGain = in.readInt();
        mIsWideDynamicOn = in.readByte() != 0;
        mIsSupportWirelessHotspot = in.readByte() != 0;
        mIsEnableWirelessHotspot = in.readByte() != 0;
        mHasConfigWifiPassword = in.readByte() != 0;
        // This overwrites the field's default of true with the parceled value, so a bean that was
        // outside its share period stays outside after the round trip.
        mInSharePeriod = in.readByte() != 0;
        mMediaEncryptStatus = in.readByte() != 0;
        mIsSupportMediaEncrypt = in.readByte() != 0;
        mSerialNumber = in.readString();
        // Restoring the channel ID keeps a channel-level bean (one built by
        // setBaseInfo(ChannelBean)) pointing at its channel's cover URI after parceling.
        mChannelID = in.readInt();
        mIsSupportVideoMsg = in.readByte() != 0;
        mVideoMsgEnable = in.readByte() != 0;
        mIsSupportGreeter = in.readByte() != 0;
        mGreeterEnable = in.readByte() != 0;
        mIsSupportCloudStorage = in.readByte() != 0;
        mIsSupportReonboarding = in.readByte() != 0;
        mIsSupportLensMask = in.readByte() != 0;
        mIsSupportVerificationChangePwd = in.readByte() != 0;
        mSelectedMask = in.readInt();
        mIsSupportAICapability = in.readByte() != 0;
        mIsSupportFaceGallery = in.readByte() != 0;
        mFaceGalleryEnabled = in.readByte() != 0;
        mIsSupportCorridor = in.readByte() != 0;
        mIsSupportSeparateSoundAlarm = in.readByte() != 0;
        mIsSupportSeparateLightAlarm = in.readByte() != 0;
        mMaxScheduleNum = in.readInt();
        mIsSupportLinkageCapability = in.readByte() != 0;
        mIsSoundAlarmOn = in.readByte() != 0;
        mIsLightAlarmOn = in.readByte() != 0;
        mIsSupportFaceComparison = in.readByte() != 0;
        mIsFaceComparisonEnabled = in.readByte() != 0;
        mIsFaceComparisonWhiteMode = in.readByte() != 0;
        mIsSupportPersonalizedAudio = in.readByte() != 0;
    }

    /**
     * Overwrites the base info fields and leaves the camera-setting fields untouched. Note the
     * name mapping: cloudDeviceID goes to mDeviceID, channelID goes to mType, serialNumber goes to
     * mCloudDeviceID, and isMotionMaskAtHome goes to mIsLenMaskAtHome. It then clears cached
     * covers. mChannelList is iterated directly, so a channel list must already be set when this
     * runs.
     */
    public void setBaseInfo(long cloudDeviceID, int channelID, String alias, String IP, String QRCode, String serialNumber, boolean isOnline,
                            boolean isSupportOnline, boolean isNeedInputPassword, boolean isSupportPlayback, boolean isSupportModuleSpecProtocol, boolean isSupportShare,
                            boolean isSupportEvent, boolean isSupportAudio, boolean isSupportMotor, boolean isSupportPtz, boolean isSupportPassengerStatistics,
                            boolean isSupportHeatMap, String SSID, boolean hasConfigWifiPassword, boolean isUnFormatSD, boolean others, boolean sharing, boolean isInSharePeriod,
                            boolean isShareEnable, boolean isBind, boolean isHideInactiveChannels, boolean isAlarmPushOnAtHome, boolean isAlarmPushOnOutDoor,
                            boolean isAlarmOnAtHome, boolean isAlarmOnOutDoor, boolean isMotionMaskAtHome, boolean isLenMaskOutDoor, int deviceShare, String helpModelWithHWVersion,
                            boolean isSupportCloudStorage, boolean isSupportReonboarding, boolean isSupportAICapability, boolean isSupportFaceGallery,
                            boolean isEnableFaceGallery, boolean isSupportCorridor) {
        this.mDeviceID = cloudDeviceID;
        this.mType = channelID;
        this.mAlias = alias;
        this.mIP = IP;
        this.mQRCode = QRCode;
        this.mCloudDeviceID = serialNumber;
        this.mIsOnline = isOnline;
        this.mIsSupportOnline = isSupportOnline;
        this.mIsNeedInputPassword = isNeedInputPassword;
        this.mIsSupportPlayback = isSupportPlayback;
        this.mIsSupportModuleSpecProtocol = isSupportModuleSpecProtocol;
        this.mIsSupportShare = isSupportShare;
        this.mIsSupportEvent = isSupportEvent;
        this.mIsSupportAudio = isSupportAudio;
        this.mIsSupportMotor = isSupportMotor;
        this.mIsSupportPtz = isSupportPtz;
        this.mIsSupportPassengerStatistics = isSupportPassengerStatistics;
        this.mIsSupportHeatMap = isSupportHeatMap;
        this.mSSID = SSID;
        this.mIsUnFormatSD = isUnFormatSD;
        // "others" takes precedence. For example, others=true with sharing=true gives 2,
        // others=false with sharing=true gives 1, and both false gives 0.
        this.mDeviceStatus = others ? STATUS_SHARED_FROM_OTHERS : sharing ? STATUS_SHARING : STATUS_NORMAL;
        this.mHasConfigWifiPassword = hasConfigWifiPassword;
        this.mInSharePeriod = isInSharePeriod;
        this.mIsShareEnable = isShareEnable;
        this.mIsBind = isBind;
        this.mIsHideInactiveChannels = isHideInactiveChannels;
        // The reset makes this a device-level entry. setBaseInfo(ChannelBean) relies on this line
        // running first and then replaces the value.
        this.mChannelID = -1;
        this.mIsAlarmPushOnAtHome = isAlarmPushOnAtHome;
        this.mIsAlarmPushOnOutDoor = isAlarmPushOnOutDoor;
        this.mIsAlarmOnAtHome = isAlarmOnAtHome;
        this.mIsAlarmOnOutDoor = isAlarmOnOutDoor;
        this.mIsLenMaskAtHome = isMotionMaskAtHome;
        this.mIsLenMaskOutDoor = isLenMaskOutDoor;
        this.mDeviceShare = deviceShare;
        this.mModelWithHWVersion = helpModelWithHWVersion;
        this.mIsSupportCloudStorage = isSupportCloudStorage;
        this.mIsSupportReonboarding = isSupportReonboarding;
        this.mIsSupportAICapability = isSupportAICapability;
        this.mIsSupportFaceGallery = isSupportFaceGallery;
        this.mIsSupportCorridor = isSupportCorridor;
        this.mFaceGalleryEnabled = isEnableFaceGallery;
        // The eviction runs after the fields are assigned, so the keys use the new device ID. The
        // first key is the device-level one with channel ID -1.
        removeMemoryCache(this.mDeviceID, this.mChannelID);
        // Each child channel's cover is also evicted, so that both the device and its channels
        // reload images after the info changes.
        for (ChannelBean item : this.mChannelList) {
            removeMemoryCache(this.mDeviceID, item.getChannelID());
        }
    }

    /**
     * Called for the device-level entry and once per channel. It builds the cover URI for that
     * pair and removes it from the image loader's memory cache.
     */
    private void removeMemoryCache(long deviceID, int channelID) {
        // This builds the URI with the same call getCoverUri uses, so the evicted key matches what
        // getCoverUri returns when mChannelID equals channelID.
        String coverUri = IPCApplication.instance.getAppContext().devGetCoverUri(deviceID, channelID);
        MemoryCacheUtils.removeFromCache(coverUri, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * Turns this bean into a channel-level view. It keeps the device ID, IP, QR code, Wi-Fi data
     * and device capability flags, and takes the alias, online state, share period, share enable
     * and per-plan alarm and mask flags from the channel. Type becomes 2, status is forced to
     * shared-from-others, and the need-password, share, hide-inactive and AI-related flags are
     * cleared.
     */
    public void setBaseInfo(ChannelBean channelBean) {
        setBaseInfo(getDeviceID(),
                2,
                channelBean.getAlias(),
                getIP(),
                getQRCode(),
                getCloudDeviceID(),
                channelBean.isOnline(),
                isSupportOnline(),
                false,
                isSupportPlayback(),
                isSupportModuleSpecProtocol(),
                false,
                isSupportEvent(),
                isSupportAudio(),
                isSupportMotor(),
                isSupportPtz(),
                isSupportPassengerStatistics(),
                isSupportHeatMap(),
                getSSID(),
                hasConfigWifiPassword(),
                false,
                true,
                false,
                channelBean.isInSharePeriod(),
                channelBean.isShareEnable(),
                isBind(),
                false,
                channelBean.getAlarmPushConfig(1),
                channelBean.getAlarmPushConfig(2),
                channelBean.getAlarmConfig(1),
                channelBean.getAlarmConfig(2),
                channelBean.getLenMaksConfig(1),
                channelBean.getLenMaksConfig(2),
                getDeviceShare(),
                getModelWithHWVersion(),
                isSupportCloudStorage(),
                false,
                false,
                false,
                false,
                false);
        // This must come after the delegated call, which resets mChannelID to -1. Note that equals
        // ignores mChannelID, so channel-level beans of one device with type 2 compare equal.
        mChannelID = channelBean.getChannelID();


    }

    /**
     * Changes only the cloud device string and mType; the channelID argument lands in mType, not
     * in mChannelID.
     */
    public void setGroupCameraInfo(String cloudDeviceID, int channelID) {
        mCloudDeviceID = cloudDeviceID;
        mType = channelID;
    }

    /**
     * planID 1 writes the three at-home flags, and any other value writes the out-door ones. For
     * example, planID 2 or 0 both update mIsAlarmPushOnOutDoor, mIsAlarmOnOutDoor and
     * mIsLenMaskOutDoor. The other plan's flags are left unchanged.
     */
    public void setGroupCameraAlarmInfo(String cloudDeviceID, int channelID, boolean isMsgPushOn, boolean isEventOn, boolean isLensMaskOn, int planID) {
        mCloudDeviceID = cloudDeviceID;
        mType = channelID;
        if (planID == 1) {
            mIsAlarmPushOnAtHome = isMsgPushOn;
            mIsAlarmOnAtHome = isEventOn;
            mIsLenMaskAtHome = isLensMaskOn;
        } else {
            mIsAlarmPushOnOutDoor = isMsgPushOn;
            mIsAlarmOnOutDoor = isEventOn;
            mIsLenMaskOutDoor = isLensMaskOn;
        }
    }

    /**
     * Fills the login and firmware fields. needUpgrade compares mFirmwareVersion and mNewVersion
     * from here, gated on mFWNewNotify.
     */
    private void setSettingInfo(String userName, String password, int httpPort, String ModelMAC, int FWNewNotify, String newVersion, String FWVersion, String releaseLog) {
        this.mUserName = userName;
        this.mPassword = password;
        this.mHttpPort = httpPort;
        this.mMac = ModelMAC;
        mFWNewNotify = FWNewNotify;
        mNewVersion = newVersion;
        mFirmwareVersion = FWVersion;
        mReleaseLog = releaseLog;
    }

    /**
     * Copies each argument into its same-named field one to one, with no derivation. Its
     * serialNumber argument sets mSerialNumber, which is separate from the mCloudDeviceID that
     * setBaseInfo assigns.
     */
    private void setIPCSettingInfo(boolean messagePushStatus, boolean supportLED, boolean localStorage, boolean LEDStatus, boolean targetTrackStatus,
                                   int imageSwitchFlipType, int imageSwitchRotateType, boolean deviceAlarmStatus, boolean isSupportRecordPlan,
                                   boolean isSupportRecordTiming, boolean isSupportRecordMotion, int recordPlan, boolean isRecordPlanEnable,
                                   int recordMaxSection, boolean supportMessagePush, boolean isSupportVoiceCallMode, int sensitivity,
                                   int voiceCallMode, int deviceAlarmVoiceType, boolean isSupportTimingReboot, boolean isWideDynamicOn,
                                   int wdGain, boolean isSupportWirelessHotspot, boolean isEnableWirelessHotspot, boolean isSupportTargetTrack,
                                   boolean isSupportDeviceAlarm, boolean isSupportVideoDetDigitalSensibility, String serialNumber, boolean isSupportfishEye,
                                   boolean isFishEyeSupportTopMode, boolean isFishEyeSupportWallMode, boolean isFishEyeCircleMode, boolean isFishEyeCenterCalibration,
                                   float fishEyeInvalidPixelRatio, float fishEyeCirlceCenterX, float fishEyeCircleCenterY, float fishEyeRadius,
                                   boolean isSupportMicrophoneVolume, boolean isSupportSpeakerVolume, int microVolume, int speakerVolume,
                                   boolean isHeatMapOpenEnabled, boolean isSupportSoundAlarm, boolean isSupportLightAlarm, int deviceAlarmMode,
                                   boolean isSupportClientConnectionInfo, boolean isSupportConnectWifi, boolean isSupportSmartMsgPushCapability,
                                   boolean isSupportCondenseVideo, boolean isSupportVideoMsg, boolean videoMsgEnable, boolean isSupportGreeter,
                                   boolean greeterEnable, boolean mediaEncryptStatus, boolean isSupportMediaEncrypt, boolean isSupportLensMask,
                                   boolean isSupportVerificationChangePwd, boolean isSupportSeparateSoundAlarm,
                                   boolean isSupportSeparateLightAlarm, int maxScheduleNum, boolean isSupportLinkageCapability, boolean isSoundAlarmOn,
                                   boolean isLightAlarmOn, boolean isSupportFaceComparison, boolean isFaceComparisonEnabled,
                                   boolean isFaceComparisonWhiteMode, boolean isSupportPersonalizedAudio) {
        this.mMessagePushStatus = messagePushStatus;
        this.mSupportLED = supportLED;
        this.mSupportLocalStorage = localStorage;
        this.mLEDStatus = LEDStatus;
        this.mTargetTrackStatus = targetTrackStatus;
        this.mDeviceAlarmStatus = deviceAlarmStatus;

        this.mImageSwitchFlipType = imageSwitchFlipType;
        this.mImageSwitchRotateType = imageSwitchRotateType;

        this.mSupportMessagePush = supportMessagePush;
        this.mRecordPlan = recordPlan;
        this.mIsRecordPlanEnable = isRecordPlanEnable;
        this.mRecordPlanMaxSection = recordMaxSection;
        this.mIsSupportRecordPlan = isSupportRecordPlan;
        this.mIsSupportRecordTiming = isSupportRecordTiming;
        this.mIsSupportRecordMotion = isSupportRecordMotion;

        this.mIsSupportVoiceCallMode = isSupportVoiceCallMode;
        this.mSensitivity = sensitivity;
        this.mVoiceCallMode = voiceCallMode;
        this.mDeviceAlarmVoiceType = deviceAlarmVoiceType;
        this.mIsSupportTimingReboot = isSupportTimingReboot;
        this.mIsWideDynamicOn = isWideDynamicOn;
        this.mWDGain = wdGain;
        this.mIsSupportWirelessHotspot = isSupportWirelessHotspot;
        this.mIsEnableWirelessHotspot = isEnableWirelessHotspot;
        this.mSerialNumber = serialNumber;
        this.mSupportTargetTrack = isSupportTargetTrack;
        this.mIsSupportDeviceAlarm = isSupportDeviceAlarm;
        this.mIsSupportVideoDetDigitalSensibility = isSupportVideoDetDigitalSensibility;
        this.mIsSupportFishEye = isSupportfishEye;
        this.mIsFishEyeSupportTopMode = isFishEyeSupportTopMode;
        this.mIsFishEyeSupportWallMode = isFishEyeSupportWallMode;
        this.mIsFishEyeCircle = isFishEyeCircleMode;
        this.mIsFishEyeCenterCalibration = isFishEyeCenterCalibration;
        this.mFishEyeInvalidPixelRatio = fishEyeInvalidPixelRatio;
        this.mFishEyeCirlceCenterX = fishEyeCirlceCenterX;
        this.mFishEyeCircleCenterY = fishEyeCircleCenterY;
        this.mFishEyeRadius = fishEyeRadius;
        this.mIsSupportMicrophoneVolume = isSupportMicrophoneVolume;
        this.mIsSupportSpeakerVolume = isSupportSpeakerVolume;
        this.mMicrophoneVolume = microVolume;
        this.mSpeakerVolume = speakerVolume;
        this.mIsHeatMapOpenEnabled = isHeatMapOpenEnabled;
        this.mIsSupportSoundAlarm = isSupportSoundAlarm;
        this.mIsSupportLightAlarm = isSupportLightAlarm;
        this.mDeviceAlarmMode = deviceAlarmMode;

        this.mIsSupportClientConnectionInfo = isSupportClientConnectionInfo;
        this.mIsSupportConnectWifi = isSupportConnectWifi;
        this.mIsSupportSmartMsgPushCapability = isSupportSmartMsgPushCapability;
        this.mIsSupportCondenseVideo = isSupportCondenseVideo;

        this.mIsSupportVideoMsg = isSupportVideoMsg;
        this.mVideoMsgEnable = videoMsgEnable;
        this.mIsSupportGreeter = isSupportGreeter;
        this.mGreeterEnable = greeterEnable;
        this.mMediaEncryptStatus = mediaEncryptStatus;
        this.mIsSupportMediaEncrypt = isSupportMediaEncrypt;
        this.mIsSupportLensMask = isSupportLensMask;
        this.mIsSupportVerificationChangePwd = isSupportVerificationChangePwd;
        this.mIsSupportSeparateSoundAlarm = isSupportSeparateSoundAlarm;
        this.mIsSupportSeparateLightAlarm = isSupportSeparateLightAlarm;
        this.mMaxScheduleNum = maxScheduleNum;
        this.mIsSupportLinkageCapability = isSupportLinkageCapability;

        this.mIsSoundAlarmOn = isSoundAlarmOn;
        this.mIsLightAlarmOn = isLightAlarmOn;
        this.mIsSupportFaceComparison = isSupportFaceComparison;
        this.mIsFaceComparisonEnabled = isFaceComparisonEnabled;
        this.mIsFaceComparisonWhiteMode = isFaceComparisonWhiteMode;
        this.mIsSupportPersonalizedAudio = isSupportPersonalizedAudio;
    }

    /**
     * Only devices shared from others can be outside a share period. Own devices and devices this
     * user is sharing always report true, whatever mInSharePeriod holds.
     */
    public boolean isInSharePeriod() {
        if (STATUS_SHARED_FROM_OTHERS == mDeviceStatus) {
            return mInSharePeriod;
        } else {
            return true;
        }
    }

    public int getDeviceShare() {
        return mDeviceShare;
    }

    public String getModelWithHWVersion() {
        return mModelWithHWVersion;
    }

    /**
     * Returns the text before the first space. For example, "ABC 1.0" has its space at index 3 and
     * gives "ABC". With no space (index -1), or a space at index 0, the whole string is returned.
     */
    public String getModel() {
        int hwVersionPos = mModelWithHWVersion.indexOf(" ");
        return hwVersionPos > 0 ? mModelWithHWVersion.substring(0, hwVersionPos) : mModelWithHWVersion;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getAlias() {
        return mAlias;
    }

    public String getIP() {
        return mIP;
    }

    public String getQRCode() {
        return mQRCode;
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public String getCloudDeviceID() {
        return mCloudDeviceID;
    }

    public String getSSID() {
        return mSSID;
    }

    public void setDeviceID(long cloudDeviceID) {
        this.mDeviceID = cloudDeviceID;
    }

    /**
     * Type 1 marks a device that owns channels. This check decides expandability, getChildCount
     * and the NVR branch of getShareStatusString.
     */
    public boolean isNVR() {
       return mType == 1;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public boolean isSupportOnline() {
        return mIsSupportOnline;
    }

    public boolean isHideInactiveChannels() {
        return mIsHideInactiveChannels;
    }

    /**
     * Uses the current mChannelID, so a device-level bean asks for channel -1 and a channel-level
     * bean asks for its own channel.
     */
    public String getCoverUri() {
        return IPCApplication.instance.getAppContext().devGetCoverUri(mDeviceID, mChannelID);
    }

    /**
     * @desc NVR绑定的子通道
     */

    public ArrayList<ChannelBean> getChannelList() {
        return mChannelList;
    }

    /**
     * Returns 0 when no list has been set; it gives the same result as getChannelNum.
     */
    public int getChannelListSize() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    /**
     * Unlike the count methods, this assumes a list is set and that position is within 0 to
     * size-1; otherwise the list access throws.
     */
    public ChannelBean getChannelItem(int position) {
        return mChannelList.get(position);
    }

    /**
     * Each channel is pointed back at this bean before the list is stored. The list is kept by
     * reference, so later changes made by the caller show through here. The argument must not be
     * null, because the loop iterates it.
     */
    public void setChannelList(ArrayList<ChannelBean> channelList) {
        for (ChannelBean item : channelList) {
            item.setRelatedDevice(this);
        }
        mChannelList = channelList;
    }

    /**
     * Does a linear scan and returns the first channel whose ID matches, or null when none
     * matches. It needs a list to be set.
     */
    public ChannelBean getChannelBeanByID(int channelID) {
        for (ChannelBean channelBean : mChannelList) {
            if (channelBean.getChannelID() == channelID) {
                return channelBean;
            }
        }
        return null;
    }

    /**
     * Returns element 0 when the list is non-empty, and null when the list is null or empty, as
     * decided through getChannelNum.
     */
    public ChannelBean getFirstActiveChannel() {
        return getChannelNum() == 0 ? null : mChannelList.get(0);
    }

    public int getChannelNum() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    public void setOwner(ShareContactsBean owner) {
        this.mOwner = owner;
    }

    /**
     * Like isInSharePeriod, the stored flag only matters for devices shared from others; every
     * other status reports true.
     */
    public boolean isIsShareEnable() {
        if (mDeviceStatus == STATUS_SHARED_FROM_OTHERS) {
            return mIsShareEnable;
        }
        return true;
    }

    public void setShareEnable(boolean shareEnabled) {
        mIsShareEnable = shareEnabled;
    }

    public boolean isOthers() {
        return mDeviceStatus == STATUS_SHARED_FROM_OTHERS;
    }

    public boolean isSharing() {
        return mDeviceStatus == STATUS_SHARING;
    }

    /**
     * This is the non-window form, so for a type-1 device it takes the NVR branch of the overload
     * below.
     */
    public String getShareStatusString() {
        return getShareStatusString(false);
    }

    /**
     * Returns the localized status text, or null when there is nothing to show. Null results come
     * from STATUS_NORMAL, and from shared-from-others with no owner. For example, a type-1 device
     * outside window mode with STATUS_SHARING takes the else branch and returns the sharing text.
     */
    String getShareStatusString(boolean isWindowMode) {
        String statusString = null;

        // Window mode and non-NVR devices switch directly on the status; type-1 devices outside
        // window mode use the explicit checks below.
        if (isWindowMode || !isNVR()) {
            switch (mDeviceStatus) {
                case STATUS_SHARING:
                    statusString = IPCApplication.instance.getString(R.string.devicelist_device_status_sharing);
                    break;
                case STATUS_SHARED_FROM_OTHERS:
                    if (mOwner != null)
                        statusString = IPCApplication.instance.getString(R.string.devicelist_device_status_shared_from_others, mOwner.getNameString());
                    break;
            }
        } else {
            // This repeats the switch's outcomes for type-1 devices: owner text when shared from
            // others with a known owner, and sharing text when this user is sharing.
            if (mOwner != null && isNVR() && isOthers()) {
                //nvr，别人分享过来的
                statusString = IPCApplication.instance.getString(R.string.devicelist_device_status_shared_from_others, mOwner.getNameString());
            } else if (isNVR() && isSharing()) {
                //nvr，自己分享给别人的
                statusString = IPCApplication.instance.getString(R.string.devicelist_device_status_sharing);
            }
        }
        return statusString;
    }

    public boolean isNeedInputPassword() {
        return mIsNeedInputPassword;
    }

    public void setMessagePushOn(boolean status) {
        this.mMessagePushStatus = status;
    }

    /**
     * planID 1 selects the at-home flag and any other value selects the out-door flag.
     * setBaseInfo(ChannelBean) reads the channel's equivalents with 1 and 2.
     */
    public boolean getAlarmPushConfig(int planID) {
        return planID == 1 ? mIsAlarmPushOnAtHome : mIsAlarmPushOnOutDoor;
    }

    /**
     * Uses the same plan selection as getAlarmPushConfig: 1 means at-home, anything else means
     * out-door.
     */
    public boolean getAlarmConfig(int planID) {
        return planID == 1 ? mIsAlarmOnAtHome : mIsAlarmOnOutDoor;
    }

    /**
     * Uses the same plan selection: 1 means at-home, anything else means out-door.
     */
    public boolean getLenMaskConfig(int planID) {
        return planID == 1 ? mIsLenMaskAtHome : mIsLenMaskOutDoor;
    }

    /**
     * The switch counts only when the device reports push support. Online state is not considered
     * here, unlike in getMessagePushStatus.
     */
    public boolean isMessagePushOn() {
        return isSupportMessagePush() && mMessagePushStatus;
    }

    public boolean hasConfigWifiPassword() {
        return mHasConfigWifiPassword;
    }

    public boolean isBind() {
        return mIsBind;
    }

    public void setIsBind(boolean isBind) {
        this.mIsBind = isBind;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getHttpPort() {
        return mHttpPort;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getMac() {
        return mMac;
    }

    public boolean isSupportShare() {
        return mIsSupportShare;
    }

    /**
     * Requires a notify value of exactly 1 and differing version strings. For example, notify 1
     * with "1.0" against "1.1" gives true, identical strings give false, and notify 0 gives false
     * whatever the versions are.
     */
    public boolean needUpgrade() {
        return mFWNewNotify == 1 && !mFirmwareVersion.equals(mNewVersion);
    }

    public String getReleaseLog() {
        return mReleaseLog;
    }

    public String getNewFirmwareVersion() {
        return mNewVersion;
    }

    /**
     * This is the negation of isSupportModuleSpecProtocol, offered as a separate accessor.
     */
    public boolean isNotSupportModuleSpecProtocol() {
        return !mIsSupportModuleSpecProtocol;
    }

    public boolean isSupportModuleSpecProtocol() {
        return mIsSupportModuleSpecProtocol;
    }

    public boolean isSupportAudio() {
        return mIsSupportAudio;
    }

    public boolean isSupportMicrophoneVolume() {
        return mIsSupportMicrophoneVolume;
    }

    public boolean isSupportSpeakerVolume() {
        return mIsSupportSpeakerVolume;
    }

    public boolean isSupportEvent() {
        return mIsSupportEvent;
    }

    public boolean isSupportMotor() {
        return mIsSupportMotor;
    }

    public boolean isSupportPtz() {
        return mIsSupportPtz;
    }

    public boolean isSupportPlayback() {
        return mIsSupportPlayback;
    }

    public boolean isSupportPassengerStatistics() {
        return mIsSupportPassengerStatistics;
    }

    public boolean isSupportHeatMap() {
        return mIsSupportHeatMap;
    }

    public boolean isUnFormatSD() {
        return mIsUnFormatSD;
    }

    public int getRecordPlan() {
        return mRecordPlan;
    }

    public boolean isRecordPlanEnable() {
        return mIsRecordPlanEnable;
    }

    public int getRecordPlanMaxSection() {
        return mRecordPlanMaxSection;
    }

    // 1: push on, 2: push off, 0: offline or not supported
    public int getMessagePushStatus() {
        // An offline device, or one without push support, reports 0 even when the stored switch is
        // on. For example, online with support and the switch off gives 2.
        if (mIsOnline && mSupportMessagePush) {
            return mMessagePushStatus ? 1 : 2;
        } else {
            return 0;
        }
    }

    public void setFwNewNotify(int fwNewNotify) {
        mFWNewNotify = fwNewNotify;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public boolean isSupportLED() {
        return mSupportLED;
    }

    public boolean isSupportLocalStorage() {
        return mSupportLocalStorage;
    }

    public boolean isSupportMessagePush() {
        return mSupportMessagePush;
    }

    public boolean getLEDStatus() {
        return mLEDStatus;
    }

    public boolean getTargetTrackStatus() {
        return mTargetTrackStatus;
    }

    public boolean getDeviceAlarmStatus() {
        return mDeviceAlarmStatus;
    }

    public boolean isSupportDeviceAlarm() {
        return mIsSupportDeviceAlarm;
    }

    public boolean isSupportSoundAlarm() {
        return mIsSupportSoundAlarm;
    }

    public boolean isSupportLightAlarm() {
        return mIsSupportLightAlarm;
    }

    public boolean isSupportVideoDetDigitalSensibility() {
        return mIsSupportVideoDetDigitalSensibility;
    }

    public boolean isSupportTargetTrack() {
        return mSupportTargetTrack;
    }

    public boolean isSupportRecordPlan() {
        return mIsSupportRecordPlan;
    }

    public boolean isSupportRecordMotion() {
        return mIsSupportRecordMotion;
    }

    public boolean isSupportRecordTiming() {
        return mIsSupportRecordTiming;
    }

    public boolean isSupportVoiceCallMode() {
        return mIsSupportVoiceCallMode;
    }

    public boolean isSupportFishEye() {
        return mIsSupportFishEye;
    }

    public boolean isSupportSmartMsgPushCapability() {
        return mIsSupportSmartMsgPushCapability;
    }

    public boolean isSupportCondenseVideo() {
        return mIsSupportCondenseVideo;
    }

    public boolean isFishEyeSupportTopMode() {
        return mIsFishEyeSupportTopMode;
    }

    public boolean isFishEyeSupportWallMode() {
        return mIsFishEyeSupportWallMode;
    }

    public boolean isFishEyeCircle() {
        return mIsFishEyeCircle;
    }

    public boolean isFishEyeCenterCalibration() {
        return mIsFishEyeCenterCalibration;
    }

    public float getFishEyeInvalidPixelRatio() {
        return mFishEyeInvalidPixelRatio;
    }

    public float getFishEyeCirlceCenterX() {
        return mFishEyeCirlceCenterX;
    }

    public float getFishEyeCircleCenterY() {
        return mFishEyeCircleCenterY;
    }

    public float getFishEyeRadius() {
        return mFishEyeRadius;
    }

    public boolean isSupportClientConnectionInfo() {
        return mIsSupportClientConnectionInfo;
    }

    public boolean isSupportConnectWifi() {
        return mIsSupportConnectWifi;
    }

    public boolean isSupportSeparateSoundAlarm() {
        return mIsSupportSeparateSoundAlarm;
    }
    public boolean isSupportSeparateLightAlarm() {
        return mIsSupportSeparateLightAlarm;
    }
    public boolean isSupportLinkageCapability() {
        return mIsSupportLinkageCapability;
    }
    public boolean isSoundAlarmEnable() {
        return mIsSoundAlarmOn;
    }
    public boolean isLightAlarmEnable() {
        return mIsLightAlarmOn;
    }
    public int getMaxScheduleNum() {
        return mMaxScheduleNum;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getVoiceCallMode() {
        return mVoiceCallMode;
    }

    public int getDeviceAlarmVoiceType() {
        return mDeviceAlarmVoiceType;
    }

    public int getDeviceAlarmMode() {
        return mDeviceAlarmMode;
    }

    public int getMicrophoneVolume() {
        return mMicrophoneVolume;
    }

    public int getSpeakerVolume() {
        return mSpeakerVolume;
    }

    public boolean isHeatMapEnabled() {
        return mIsHeatMapOpenEnabled;
    }

    public boolean isSupportTimingReboot() {
        return mIsSupportTimingReboot;
    }

    public boolean isWideDynamicOn() {
        return mIsWideDynamicOn;
    }

    public boolean isSupportWirelessHotspot() {
        return mIsSupportWirelessHotspot;
    }

    public boolean isEnableWirelessHotspot() {
        return mIsEnableWirelessHotspot;
    }

    public boolean getMediaEncryptStatus() {
        return mMediaEncryptStatus;
    }

    public boolean isSupportMediaEncrypt() {
        return mIsSupportMediaEncrypt;
    }

    public boolean isSupportLensMask() {
        return mIsSupportLensMask;
    }

    public boolean isSupportVerificationChangePwd() {
        return mIsSupportVerificationChangePwd;
    }
    public String getSerialNumber() {
        return mSerialNumber;
    }

    public boolean isSupportVideoMsg() {
        return mIsSupportVideoMsg;
    }

    public boolean isVideoMsgEnable() {
        return mVideoMsgEnable;
    }

    public boolean isSupportGreeter() {
        return mIsSupportGreeter;
    }

    public boolean isGreeterEnable() {
        return mGreeterEnable;
    }

    public boolean isSupportCloudStorage() {
        return mIsSupportCloudStorage;
    }

    public boolean isSupportReonboarding() {
        return mIsSupportReonboarding;
    }

    public boolean isSupportAICapability() {
        return  mIsSupportAICapability;
    }

    /**
     * A device shared from others never reports face-gallery support, even when the stored flag is
     * set.
     */
    public boolean isSupportFaceGallery() {
        return mIsSupportFaceGallery && !isOthers();
    }

    public boolean isFaceGalleryEnabled() {
        return mFaceGalleryEnabled;
    }

    public boolean isSupportFaceComparison(){
        return mIsSupportFaceComparison;
    }
    
    public boolean isFaceComparisonEnabled(){
        return mIsFaceComparisonEnabled;
    }
    
    public boolean isFaceComparisonWhiteMode(){
        return mIsFaceComparisonWhiteMode;
    }

    public boolean isSupportCorridor(){
        return mIsSupportCorridor;
    }

    public boolean isSupportPersonalizedAudio() {
        return mIsSupportPersonalizedAudio;
    }

    public int getImageSwitchFlipType() {
        return mImageSwitchFlipType;
    }

    public int getImageSwitchRotateType() {
        return mImageSwitchRotateType;
    }

    /**
     * Converts the device gain to a UI step using integer division. For example, 50 gives 50/25+1
     * = 3, and 60 also gives 3 because the remainder is dropped.
     */
    public int getWDGainForUI() {
        return mWDGain / 25 + 1;
    }

    /**
     * This is the inverse of getWDGainForUI: 3 multiples give (3-1)*25 = 50. A round trip is exact
     * only for gains that are multiples of 25.
     */
    public static int getWDGain(int multiples) {
        return (multiples - 1) * 25;
    }

    public int getSelectedMask() {
        return mSelectedMask;
    }

    public void setSelectedMask(int mSelectedMask) {
        this.mSelectedMask = mSelectedMask;
    }

    /**
     * An offline device is never selectable. An online device is not selectable when the app is
     * logged in and the device lacks online support. An online device with no online support while
     * logged out is still selectable.
     */
    public boolean isSelectable(){
        boolean isSelectable = true;
        if (! isOnline()) {
            isSelectable = false;
        } else if (IPCApplication.instance.getAppContext().appIsLogin() && !isSupportOnline()) {
            isSelectable = false;
        }
        return isSelectable;
    }


    /**
     * Only type-1 devices expand in the tree.
     */
    @Override
    public boolean isExpandable() {
        return isNVR();
    }

    /**
     * Returns the stored list as is, possibly null, without the NVR check that getChildCount
     * applies.
     */
    @Override
    public List<ChannelBean> getChildren() {
        return mChannelList;
    }

    @Override
    public int getChildCount() {
        // Reports 0 when the list is missing or the device is not type 1, so a non-NVR entry shows
        // no children even if a list was set.
        return mChannelList == null || !isNVR() ? 0 : mChannelList.size();
    }

    /**
     * Identity is the device ID plus the type. Alias, status, channel ID and all flags are
     * ignored, so beans with equal IDs and types match even if the rest differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceBean that = (DeviceBean) o;
        return getDeviceID() == that.getDeviceID() && getType() == that.getType();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into an int the way Long.hashCode does, then mixes in the type,
        // which keeps it consistent with equals. For example, ID 5 with type 1 gives 31*5+1 = 156.
        int result = (int) (getDeviceID() ^ (getDeviceID() >>> 32));
        result = 31 * result + getType();
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes the fields in the exact sequence the Parcel constructor reads them. Booleans go out
     * as one byte each, 1 or 0, and the constructor reads a nonzero byte as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mDeviceID);
        dest.writeInt(mType);
        dest.writeString(mIP);
        dest.writeString(mAlias);
        dest.writeString(mSSID);
        dest.writeString(mQRCode);
        dest.writeString(mCloudDeviceID);
        dest.writeByte(mIsOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsNeedInputPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportModuleSpecProtocol ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportShare ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportPlayback ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportMicrophoneVolume ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportSpeakerVolume ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportMotor ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportPtz ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportPassengerStatistics ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportHeatMap ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsHideInactiveChannels ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsAlarmPushOnAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsAlarmPushOnOutDoor ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsAlarmOnAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsAlarmOnOutDoor ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsLenMaskAtHome ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsLenMaskOutDoor ? (byte) 1 : (byte) 0);
        dest.writeInt(mDeviceShare);
        dest.writeInt(mMicrophoneVolume);
        dest.writeInt(mSpeakerVolume);
        dest.writeByte(mIsHeatMapOpenEnabled ? (byte) 1 : (byte) 0);
        // Each channel is written with its own parcel logic, and a null list is written so that
        // the reader gets null back. Channel back-references are rebuilt on read by
        // setChannelList.
        dest.writeTypedList(mChannelList);
        // The owner is written as a self-describing Parcelable, which is why the constructor
        // passes a class loader when reading it back.
        dest.writeParcelable(mOwner, flags);
        dest.writeByte(mIsShareEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsUnFormatSD ? (byte) 1 : (byte) 0);
        dest.writeInt(mDeviceStatus);
        dest.writeByte(mIsBind ? (byte) 1 : (byte) 0);
        dest.writeString(mUserName);
        dest.writeString(mPassword);
        dest.writeInt(mHttpPort);
        dest.writeString(mMac);
        dest.writeInt(mFWNewNotify);
        dest.writeString(mFirmwareVersion);
        dest.writeString(mReleaseLog);
        dest.writeString(mNewVersion);
        dest.writeString(mModelWithHWVersion);
        dest.writeByte(mMessagePushStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportLED ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportTargetTrack ? (byte) 1 : (byte) 0);
        dest.writeByte(mSupportLocalStorage ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportDeviceAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportSoundAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportLightAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportVideoDetDigitalSensibility ? (byte) 1 : (byte) 0);
        dest.writeByte(mLEDStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(mTargetTrackStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(mDeviceAlarmStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(mImageSwitchFlipType);
        dest.writeInt(mImageSwitchRotateType);
        dest.writeByte(mSupportMessagePush ? (byte) 1 : (byte) 0);
        dest.writeInt(mRecordPlan);
        dest.writeInt(mRecordPlanMaxSection);
        dest.writeByte(mIsRecordPlanEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportRecordPlan ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportRecordTiming ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportRecordMotion ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportTimingReboot ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportVoiceCallMode ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportFishEye ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportSmartMsgPushCapability ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFishEyeSupportTopMode ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFishEyeSupportWallMode ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFishEyeCircle ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFishEyeCenterCalibration ? (byte) 1 : (byte) 0);
        dest.writeFloat(mFishEyeInvalidPixelRatio);
        dest.writeFloat(mFishEyeCirlceCenterX);
        dest.writeFloat(mFishEyeCircleCenterY);
        dest.writeFloat(mFishEyeRadius);
        dest.writeByte(mIsSupportClientConnectionInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportConnectWifi ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportCondenseVideo ? (byte) 1 : (byte) 0);
        dest.writeInt(mSensitivity);
        dest.writeInt(mVoiceCallMode);
        dest.writeInt(mDeviceAlarmVoiceType);
        dest.writeInt(mDeviceAlarmMode);
        dest.writeInt(mWDGain);
        dest.writeByte(mIsWideDynamicOn ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportWirelessHotspot ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsEnableWirelessHotspot ? (byte) 1 : (byte) 0);
        dest.writeByte(mHasConfigWifiPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(mInSharePeriod ? (byte) 1 : (byte) 0);
        dest.writeByte(mMediaEncryptStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportMediaEncrypt ? (byte) 1 : (byte) 0);
        dest.writeString(mSerialNumber);
        dest.writeInt(mChannelID);
        dest.writeByte(mIsSupportVideoMsg ? (byte) 1 : (byte) 0);
        dest.writeByte(mVideoMsgEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportGreeter ? (byte) 1 : (byte) 0);
        dest.writeByte(mGreeterEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportCloudStorage ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportReonboarding ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportLensMask ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportVerificationChangePwd ? (byte) 1 : (byte) 0);
        dest.writeInt(mSelectedMask);
        dest.writeByte(mIsSupportAICapability ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportFaceGallery ? (byte) 1 : (byte) 0);
        dest.writeByte(mFaceGalleryEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportCorridor ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportSeparateSoundAlarm ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportSeparateLightAlarm ? (byte) 1 : (byte) 0);
        dest.writeInt(mMaxScheduleNum);
        dest.writeByte(mIsSupportLinkageCapability ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSoundAlarmOn ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsLightAlarmOn ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportFaceComparison ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFaceComparisonEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsFaceComparisonWhiteMode ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSupportPersonalizedAudio ? (byte) 1 : (byte) 0);
    }

    /**
     * The framework uses this to rebuild beans from a Parcel through the protected constructor,
     * and to allocate typed arrays for parceled arrays of beans.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            return new DeviceBean[size];
        }
    };
}

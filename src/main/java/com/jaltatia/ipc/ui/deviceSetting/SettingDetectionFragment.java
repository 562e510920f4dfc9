/*
 * Shows and edits the settings of one detection feature of a camera channel, chosen by the integer
 * argument "setting_detection_type". initData reads the device, the channel, the snapshot path and
 * the device's detection and linkage snapshots from appContext. It derives the switch, push and
 * alarm flags, and loads region rectangles or crossing lines where the type has them. initViews
 * then builds the title, switch, sensitivity or schedule row, push and alarm items, and a preview
 * area with read-only overlays. Changes go out as asynchronous appContext requests whose ids are
 * matched in onAppEvent, and child screens report back through onActivityResult request codes that
 * trigger reloads.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.ipc.common.DetectLineView;
import com.jaltatia.ipc.common.PaidShareMealDataSource;
import com.jaltatia.ipc.ui.deviceSetting.recordPlan.SettingRecordPlanCustomActivity;
import com.jaltatia.media.CloudMealDataSource;
import com.jaltatia.media.jni.TPAVFrame;
import com.jaltatia.media.jni.TPDisplayInfoFishEye;

import java.util.ArrayList;

/**
 * Both listener interfaces are implemented here: SettingItemView callbacks arrive in onItemClick
 * and onSwitchClick, and plain view clicks arrive in onClick. Fields such as appContext,
 * deviceBean, channelId, settingActivity and titleBar are not declared in this class and come from
 * the base fragment.
 */
public class SettingDetectionFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener, SettingItemView.ItemClickListener {

    /**
     * Used as the fragment-manager tag when the close-confirmation TipsDialog is shown.
     */
    public static final String TAG12 = SettingDetectionFragment.class.getSimpleName();
    /**
     * Fallback cap on motion-detection regions, used by loadMotionRegions when the device reports
     * a maximum of zero or less.
     */
    public static final int MAX_MOTION_REGION_NUM = 14;
    /**
     * Fixed cap on regions for the region-based types other than motion detection.
     */
    public static final int MAX_REGION_NUM = 4;
    /**
     * Evaluated once when the class loads, through IPCApplication.instance, so that instance must
     * already exist by then; updateAreaSize subtracts it from the screen width.
     */
    public static final int AREA_MARGIN_PX = ScreenUtils.dp2px(32, IPCApplication.instance);

    /**
     * Holds the snapshot background at child index 0, which is either the cover image or the
     * fisheye player, and the region or line overlays at indexes 1 and up. It is only looked up
     * for region-based types, so it stays null for the others.
     */
    private FrameLayout mAreaContainer;

    /**
     * Current on state of this detection type, as last derived by updateSwitchState from the
     * device snapshots.
     */
    private boolean mDetectionOn;
    /**
     * Push state shown on mPushItem; togglePushEvent asks the device for the opposite of this
     * value.
     */
    private boolean mPushOn;
    /**
     * When false, mPushItem is hidden, and the push and alarm section may be hidden too.
     */
    private boolean mSupportPush;
    /**
     * True when the linkage capability reports sound or light alarm support for this type; it
     * controls whether mAlarmItem is shown.
     */
    private boolean mAlarmSupported;
    /**
     * Set when enabling human-shape detection (type 3) also sends a request to enable motion
     * detection. The next switch reply reads and clears it to decide whether to warn that the sync
     * did not take.
     */
    private boolean mWaitingSyncOpen;
    /**
     * Snapshot URI from the host activity. When it is null or empty, there is no preview image and
     * no fisheye player, and the region editor cannot be opened.
     */
    private String mAlbumPath;
    /**
     * Selects every per-type branch in this fragment, from 0 to 18. Values outside that range
     * leave the title, flags and alarm text at their defaults.
     */
    private int mDetectionType;

    /**
     * Created only when the device supports fisheye and a snapshot path exists; otherwise it stays
     * null and is never added to the view tree.
     */
    private CloudMealDataSource mFishEyePlayer;
    /**
     * Frame filled from the local album snapshot and handed to the fisheye player.
     */
    private TPAVFrame mAVFrame;
    /**
     * Pixel size of the preview area, set by updateAreaSize. Region and line coordinates are
     * scaled against it, so it must be computed before any overlay is created.
     */
    private int mAreaWidth;
    private int mAreaHeight;
    /**
     * Maximum number of regions kept from the device list, meaning the most recent entries at the
     * end of that list.
     */
    private int mMaxRegionNum;
    /**
     * Like mSwitchReqId and mPushReqId, this holds the id of the last request of its kind. A
     * positive id is matched against event ids in onAppEvent; zero or a negative value means the
     * request was not sent, and it is passed to getErrorMessage instead.
     */
    private int mUserAudioReqId;

    private SettingItemView mSwitchItem, mPushItem, mAlarmItem;
    private ImageView mCoverImage;
    private TextView mSensibilityValue, mEditHint;
    private RelativeLayout mSensibilityLayout;
    private LinearLayout mPushAndAlarmLayout, mSpareLayout, mRegionEntranceLayout;

    private int mSwitchReqId;
    private int mPushReqId;

    /**
     * loadLineCrossingRegions replaces this list with the one appContext returns rather than
     * filling it, so it must not be null when updateLineCrossingText calls isEmpty.
     */
    private ArrayList<LineCrossingDetectRegionInfo> mLineCrossingRegions = new ArrayList<>();
    /**
     * Trimmed copy of the device's region list; the entry at position i is drawn by mRegionViews
     * at position i.
     */
    private ArrayList<RegionInfo> mRegionInfos = new ArrayList<>();
    /**
     * Overlays currently in mAreaContainer for mRegionInfos; removeRegionViews needs this list to
     * take the old overlays out.
     */
    private ArrayList<PaidShareMealDataSource> mRegionViews = new ArrayList<>();
    /**
     * Overlays currently in mAreaContainer for mLineCrossingRegions, kept so removeLineViews can
     * take them out before a redraw.
     */
    private ArrayList<DetectLineView> mLineViews = new ArrayList<>();

    private DetectionInfoBean mDetectionInfo;
    private LinkageCapabilityBean mLinkageCapability;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_intelligent_detection, container, false);
        // Registered before initData and initViews so that replies to any request sent from this
        // screen reach onAppEvent; the matching unregister is in onDestroy.
        appContext.registerEventListener(mAppEventHandler);
        // initData must run first, because initViews reads the flags, regions, snapshot path and
        // fisheye player that it prepares.
        initData();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Until this point, replies to requests still in flight keep arriving at onAppEvent even
        // after the view is gone.
        appContext.unregisterEventListener(mAppEventHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen's result only triggers a reload when it returns result code 1 with
        // "setting_need_refresh" set. The alarm request codes further down are handled whatever
        // the result.
        if (resultCode == 1 && data != null
                && data.getBooleanExtra("setting_need_refresh", false)) {
            // 404 is the region editor opened from onClick for every type except lines. The list
            // is reloaded with the same API that initData used for this type.
            if (requestCode == 404) {
                if (mDetectionType == 0) {
                    loadMotionRegions();
                } else {
                    loadDetectionRegions();
                }
                // The old overlays are removed through mRegionViews before addRegionViews clears
                // that list; otherwise they would stay in the container with nothing tracking
                // them. The area size is recomputed before the new overlays are positioned against
                // it.
                removeRegionViews();
                updateAreaSize();
                addRegionViews();
            } else if (requestCode == 3){
                loadDetectionInfo();
                if (mDetectionType == 0) {
                    mSensibilityValue.setText(mDetectionInfo.getMotionDetSensibility());
                } else if (mDetectionType == 1) {
                    mSensibilityValue.setText(mDetectionInfo.getTamperDetSensibility());
                } else {
                    // Only types 0 and 1 have a sensitivity value, so for any other type the value
                    // text is hidden.
                    ViewUtils.setVisibility(View.GONE, mSensibilityValue);
                }
            } else if (requestCode == 406) {
                // 406 is the line editor opened for type 4. The steps mirror the region case, and
                // the hint is refreshed because the list may have become empty or non-empty.
                loadLineCrossingRegions();
                removeLineViews();
                updateAreaSize();
                addLineViews();
                updateLineCrossingText();
            }
        }
        // 1501 and 1502 come from openAlarmSettings. Linkage capability is reloaded even on
        // cancel, so the alarm summary always reflects the device's current state.
        if (requestCode == 1501 || requestCode == 1502) {
            loadLinkageCapability();
            mAlarmItem.updateLeftTopText(getAlarmModeText());
        }
    }

    /**
     * Exposes the type read from the arguments in initData; it is 0 until initData has run.
     */
    public int getDetectionType() {
        return mDetectionType;
    }

    /**
     * Sets up everything initViews depends on. The two loads must come before updateSwitchState,
     * which dereferences both mDetectionInfo and mLinkageCapability.
     */
    private void initData() {
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();
        // getArguments must not be null. The same key is passed to child screens so they open on
        // the same type.
        mDetectionType = getArguments().getInt("setting_detection_type");
        mAlbumPath = settingActivity.getSnapshotUri();
        mWaitingSyncOpen = false;
        loadLinkageCapability();
        loadDetectionInfo();
        updateSwitchState();
        // The frame is loaded before the player is built, because initFishEye hands mAVFrame to
        // the player. Without a snapshot path, neither the frame nor the player exists.
        if (deviceBean.isSupportFishEye()) {
            if (mAlbumPath != null && !mAlbumPath.isEmpty()) {
                loadAVFrame();
                initFishEye();
            }
        }
        // Type 0 uses the motion-region API with a device-reported cap, type 4 uses crossing
        // lines, and the listed types use the generic region API capped at 4. Any other type loads
        // nothing, and initViews shows the preview area only for this same set of types.
        if (mDetectionType == 0) {
            loadMotionRegions();
        } else if (mDetectionType == 4) {
            loadLineCrossingRegions();
        } else if (mDetectionType == 2 || mDetectionType == 5
                || mDetectionType == 6 || mDetectionType == 7
                || mDetectionType == 8 || mDetectionType == 9
                || mDetectionType == 10 || mDetectionType == 13
                || mDetectionType == 11 || mDetectionType == 12) {
            loadDetectionRegions();
        }
    }

    /**
     * Builds the fisheye player from the device's lens parameters and the snapshot frame, then
     * starts it. initViews later puts the player into mAreaContainer at index 0 in place of the
     * cover image.
     */
    private void initFishEye() {
        mFishEyePlayer = new CloudMealDataSource(getActivity());
        TPDisplayInfoFishEye displayInfoFishEye = new TPDisplayInfoFishEye(deviceBean.isFishEyeCircle(),
                deviceBean.isFishEyeCenterCalibration(),
                deviceBean.getFishEyeInvalidPixelRatio(),
                deviceBean.getFishEyeCirlceCenterX(),
                deviceBean.getFishEyeCircleCenterY(),
                deviceBean.getFishEyeRadius());
        mFishEyePlayer.setDisplayInfo(displayInfoFishEye);
        mFishEyePlayer.setScaleMode(0);
        mFishEyePlayer.setAVFrame(mAVFrame);
        mFishEyePlayer.setDisplayMode(4);
        mFishEyePlayer.start();
    }

    /**
     * A fresh frame is created every time. It is filled from native memory only when
     * localAlbumGetAVFrameAtPath returns 0; on any other return code it stays as constructed and
     * is still passed to the player.
     */
    private void loadAVFrame() {
        mAVFrame = new TPAVFrame();
        if (mAlbumPath != null && !mAlbumPath.isEmpty()
                && appContext.localAlbumGetAVFrameAtPath(mAlbumPath, mAVFrame) == 0) {
            mAVFrame.syncFromNative();
        }
    }

    /**
     * Replaces the cached linkage snapshot. The push and alarm flags, and the alarm text, are
     * derived from it.
     */
    private void loadLinkageCapability() {
        mLinkageCapability = appContext.devGetLinkageCapabilityBean(deviceBean.getDeviceID(), channelId);
    }

    /**
     * Replaces the cached detection snapshot. It is reloaded after each successful switch or push
     * reply, so derived flags follow the device's actual state.
     */
    private void loadDetectionInfo() {
        mDetectionInfo = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);
    }

    /**
     * Keeps only the last mMaxRegionNum entries of the device list. For example, 16 entries with a
     * cap of 14 give a start index of 2, so entries 2 to 15 are kept; 5 entries give a start index
     * of 0, so all are kept. The cap is read from a fresh detection-info call, and a value of zero
     * or less falls back to 14.
     */
    private void loadMotionRegions() {
        mRegionInfos.clear();
        mMaxRegionNum = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId).getMdMaxRegionNum();
        mMaxRegionNum = mMaxRegionNum > 0 ? mMaxRegionNum : MAX_MOTION_REGION_NUM;
        ArrayList<RegionInfo> list = appContext.devGetMotionDetRegionInfos(deviceBean.getDeviceID(), channelId);
        int i = list.size() - mMaxRegionNum >= 0 ? list.size() - mMaxRegionNum : 0;
        for (; i < list.size(); i++) {
            mRegionInfos.add(list.get(i));
        }
    }

    /**
     * Uses the same tail-trimming with a fixed cap of 4. For example, 6 regions give a start index
     * of 2, so entries 2 to 5 are kept. The type is passed to the device call, so each
     * region-based type gets its own list.
     */
    private void loadDetectionRegions() {
        mRegionInfos.clear();
        mMaxRegionNum = MAX_REGION_NUM;
        ArrayList<RegionInfo> list =
                appContext.devGetDetectionRegionInfo(deviceBean.getDeviceID(), mDetectionType, channelId);
        int i = list.size() - mMaxRegionNum >= 0 ? list.size() - mMaxRegionNum : 0;
        for (; i < list.size(); i++) {
            mRegionInfos.add(list.get(i));
        }
    }

    /**
     * Takes the returned list as is, with no cap, unlike the region loaders.
     */
    private void loadLineCrossingRegions() {
        mLineCrossingRegions = appContext.devGetLineCrossingDetectRegionInfos(deviceBean.getDeviceID(), channelId);
    }

    /**
     * Derives the three flags from the cached snapshots, which must both be loaded first. In every
     * case the on state comes from detection info. Push state and support come from linkage
     * capability when that reports message push for the type, otherwise from detection info. Alarm
     * support needs sound or light support. A type outside 0 to 18 matches no case and leaves all
     * the flags unchanged.
     */
    private void updateSwitchState() {
        switch (mDetectionType) {
            case 0:
                mDetectionOn = mDetectionInfo.isMdOn();
                // In this branch mSupportPush is assigned the same capability value the condition
                // has just found true; the same holds in every case below.
                if (mLinkageCapability.isSupportMdMsgPush()) {
                    mPushOn = mLinkageCapability.isMdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportMdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isMdPushOn();
                    mSupportPush = mDetectionInfo.isSupportMdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportMdSoundAlarm()
                        || mLinkageCapability.isSupportMdLightAlarm();
                break;
            case 1:
                mDetectionOn = mDetectionInfo.isOdOn();
                if (mLinkageCapability.isSupportOdMsgPush()) {
                    mPushOn = mLinkageCapability.isOdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportOdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isOdPushOn();
                    mSupportPush = mDetectionInfo.isSupportOdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportOdSoundAlarm()
                        || mLinkageCapability.isSupportOdLightAlarm();
                break;
            case 2:
                mDetectionOn = mDetectionInfo.isIdOn();
                if (mLinkageCapability.isSupportIdMsgPush()) {
                    mPushOn = mLinkageCapability.isIdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportIdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isIdPushOn();
                    mSupportPush = mDetectionInfo.isSupportIdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportIdSoundAlarm()
                        || mLinkageCapability.isSupportIdLightAlarm();
                break;
            case 3:
                mDetectionOn = mDetectionInfo.isPeopleDetOn();
                if (mLinkageCapability.isSupportPpdMsgPush()) {
                    mPushOn = mLinkageCapability.isPpdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportPpdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isPeopleDetPushOn();
                    mSupportPush = mDetectionInfo.isSupportPeopleDetPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportPpdSoundAlarm()
                        || mLinkageCapability.isSupportPpdLightAlarm();
                break;
            case 4:
                mDetectionOn = mDetectionInfo.isLcdOn();
                if (mLinkageCapability.isSupportLcdMsgPush()) {
                    mPushOn = mLinkageCapability.isLcdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportLcdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isLcdPushOn();
                    mSupportPush = mDetectionInfo.isSupportLcdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportLcdSoundAlarm()
                        || mLinkageCapability.isSupportLcdLightAlarm();
                break;
            case 5:
                mDetectionOn = mDetectionInfo.isErOn();
                if (mLinkageCapability.isSupportErMsgPush()) {
                    mPushOn = mLinkageCapability.isErMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportErMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isErPushOn();
                    mSupportPush = mDetectionInfo.isSupportErPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportErSoundAlarm()
                        || mLinkageCapability.isSupportErLightAlarm();
                break;
            case 6:
                mDetectionOn = mDetectionInfo.isLrOn();
                if (mLinkageCapability.isSupportLrMsgPush()) {
                    mPushOn = mLinkageCapability.isLrMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportLrMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isLrPushOn();
                    mSupportPush = mDetectionInfo.isSupportLrPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportLrSoundAlarm()
                        || mLinkageCapability.isSupportLrLightAlarm();
                break;
            case 7:
                mDetectionOn = mDetectionInfo.isWdOn();
                if (mLinkageCapability.isSupportWdMsgPush()) {
                    mPushOn = mLinkageCapability.isWdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportWdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isWdPushOn();
                    mSupportPush = mDetectionInfo.isSupportWdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportWdSoundAlarm()
                        || mLinkageCapability.isSupportWdLightAlarm();
                break;
            case 8:
                mDetectionOn = mDetectionInfo.isPgOn();
                if (mLinkageCapability.isSupportPgMsgPush()) {
                    mPushOn = mLinkageCapability.isPgMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportPgMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isPgPushOn();
                    mSupportPush = mDetectionInfo.isSupportPgPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportPgSoundAlarm()
                        || mLinkageCapability.isSupportPgLightAlarm();
                break;
            case 9:
                mDetectionOn = mDetectionInfo.isFmOn();
                if (mLinkageCapability.isSupportFmMsgPush()) {
                    mPushOn = mLinkageCapability.isFmMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportFmMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isFmPushOn();
                    mSupportPush = mDetectionInfo.isSupportFmPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportFmSoundAlarm()
                        || mLinkageCapability.isSupportFmLightAlarm();
                break;
            case 10:
                mDetectionOn = mDetectionInfo.isPdOn();
                if (mLinkageCapability.isSupportPdMsgPush()) {
                    mPushOn = mLinkageCapability.isPdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportPdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isPdPushOn();
                    mSupportPush = mDetectionInfo.isSupportPdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportPdSoundAlarm()
                        || mLinkageCapability.isSupportPdLightAlarm();
                break;
            case 11:
                mDetectionOn = mDetectionInfo.isTlOn();
                if (mLinkageCapability.isSupportTlMsgPush()) {
                    mPushOn = mLinkageCapability.isTlMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportTlMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isTlPushOn();
                    mSupportPush = mDetectionInfo.isSupportTlPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportTlSoundAlarm()
                        || mLinkageCapability.isSupportTlLightAlarm();
                break;
            case 12:
                mDetectionOn = mDetectionInfo.isTtOn();
                if (mLinkageCapability.isSupportTtMsgPush()) {
                    mPushOn = mLinkageCapability.isTtMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportTtMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isTtPushOn();
                    mSupportPush = mDetectionInfo.isSupportTtPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportTtSoundAlarm()
                        || mLinkageCapability.isSupportTtLightAlarm();
                break;
            case 13:
                mDetectionOn = mDetectionInfo.isTltOn();
                if (mLinkageCapability.isSupportTltMsgPush()) {
                    mPushOn = mLinkageCapability.isTltMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportTltMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isTltPushOn();
                    mSupportPush = mDetectionInfo.isSupportTltPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportTltSoundAlarm()
                        || mLinkageCapability.isSupportTltLightAlarm();
                break;
            case 14:
                mDetectionOn = mDetectionInfo.isWfdOn();
                if (mLinkageCapability.isSupportWfdMsgPush()) {
                    mPushOn = mLinkageCapability.isWfdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportWfdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isWfdPushOn();
                    mSupportPush = mDetectionInfo.isSupportWfdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportWfdSoundAlarm()
                        || mLinkageCapability.isSupportWfdLightAlarm();
                break;
            case 15:
                mDetectionOn = mDetectionInfo.isScOn();
                if (mLinkageCapability.isSupportScMsgPush()) {
                    mPushOn = mLinkageCapability.isScMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportScMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isScPushOn();
                    mSupportPush = mDetectionInfo.isSupportScPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportScSoundAlarm()
                        || mLinkageCapability.isSupportScLightAlarm();
                break;
            case 16:
                mDetectionOn = mDetectionInfo.isAeOn();
                if (mLinkageCapability.isSupportAeMsgPush()) {
                    mPushOn = mLinkageCapability.isAeMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportAeMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isAePushOn();
                    mSupportPush = mDetectionInfo.isSupportAePush();
                }
                mAlarmSupported = mLinkageCapability.isSupportAeSoundAlarm()
                        || mLinkageCapability.isSupportAeLightAlarm();
                break;
            case 17:
                mDetectionOn = mDetectionInfo.isFdOn();
                if (mLinkageCapability.isSupportFdMsgPush()) {
                    mPushOn = mLinkageCapability.isFdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportFdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isFdPushOn();
                    mSupportPush = mDetectionInfo.isSupportFdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportFdSoundAlarm()
                        || mLinkageCapability.isSupportFdLightAlarm();
                break;
            case 18:
                mDetectionOn = mDetectionInfo.isCdOn();
                if (mLinkageCapability.isSupportCdMsgPush()) {
                    mPushOn = mLinkageCapability.isCdMsgPushEnable();
                    mSupportPush = mLinkageCapability.isSupportCdMsgPush();
                } else {
                    mPushOn = mDetectionInfo.isCdPushOn();
                    mSupportPush = mDetectionInfo.isSupportCdPush();
                }
                mAlarmSupported = mLinkageCapability.isSupportCdSoundAlarm()
                        || mLinkageCapability.isSupportCdLightAlarm();
        }
    }

    /**
     * Picks the title and icon by type. An unknown type leaves an empty title and an icon of -1,
     * so the icon check below skips setLeftIcon.
     */
    private void initViews(View rootView) {
        String title = "";
        int iconRes = -1;
        switch (mDetectionType) {
            case 0:
                title = getString(R.string.setting_motion_detection);
                iconRes = R.drawable.message_type_motion_quick;
                break;
            case 1:
                title = getString(R.string.message_type_tamper);
                iconRes = R.drawable.shelter;
                break;
            case 2:
                title = getString(R.string.setting_regional_invasion_detection);
                iconRes = R.drawable.message_type_regional_invasion;
                break;
            case 3:
                title = getString(R.string.setting_human_shape_detection);
                iconRes = R.drawable.message_type_people;
                break;
            case 4:
                title = getString(R.string.setting_line_crossing_detection);
                iconRes = R.drawable.message_type_line_crossing;
                break;
            case 5:
                title = getString(R.string.setting_enter_region);
                iconRes = R.drawable.region_enter;
                break;
            case 6:
                title = getString(R.string.setting_leave_region);
                iconRes = R.drawable.region_exit;
                break;
            case 7:
                title = getString(R.string.setting_wander_detect);
                iconRes = R.drawable.human_hovering;
                break;
            case 8:
                title = getString(R.string.setting_people_gather);
                iconRes = R.drawable.human_crowd;
                break;
            case 9:
                title = getString(R.string.setting_fast_move);
                iconRes = R.drawable.move_quick;
                break;
            case 10:
                title = getString(R.string.setting_park_detect);
                iconRes = R.drawable.car_park;
                break;
            case 11:
                title = getString(R.string.setting_things_leave);
                iconRes = R.drawable.thing_left;
                break;
            case 12:
                title = getString(R.string.setting_things_take);
                iconRes = R.drawable.thing_take;
                break;
            case 13:
                title = getString(R.string.setting_things_leave_take);
                iconRes = R.drawable.thing_lefttake;
                break;
            case 14:
                title = getString(R.string.setting_weak_focus_detect);
                iconRes = R.drawable.lens_blur;
                break;
            case 15:
                title = getString(R.string.setting_scene_change);
                iconRes = R.drawable.scene_change;
                break;
            case 16:
                title = getString(R.string.setting_audio_exception);
                iconRes = R.drawable.sounderror;
                break;
            case 17:
                title = getString(R.string.setting_face_detect);
                iconRes = R.drawable.face_detect;
                break;
            case 18:
                title = getString(R.string.setting_car_detect);
                iconRes = R.drawable.car_detect;
                break;
        }
        setTitleText(title);

        // 检测开关
        mSwitchItem = (SettingItemView) rootView.findViewById(R.id.setting_detection_function_switch_item);
        // setSwitchInfo returns the item, so the listener is chained onto it; switch taps reach
        // onSwitchClick.
        mSwitchItem.setSwitchInfo(title, mDetectionOn).setOnItemClickListener(this);
        if (iconRes > 0) {
            mSwitchItem.setLeftIcon(iconRes);
        }
        // 检测灵敏度
        mSensibilityLayout = (RelativeLayout) rootView.findViewById(R.id.setting_detection_sensibility_layout);
        mSensibilityValue = (TextView) rootView.findViewById(R.id.setting_detection_sensibility_show_tv);
        // Types 0 and 1 show a sensitivity value only when the device supports digital
        // sensitivity. Types 14 and 16 hide the row. Every other type reuses the row as an alarm
        // schedule entry by changing its title, and onClick sends that tap to the schedule screen.
        if (mDetectionType == 0 || mDetectionType == 1) {
            if (deviceBean.isSupportVideoDetDigitalSensibility()) {
                mSensibilityLayout.setVisibility(View.VISIBLE);
                if (mDetectionType == 0) {
                    mSensibilityValue.setText(mDetectionInfo.getMotionDetSensibility());
                } else {
                    mSensibilityValue.setText(mDetectionInfo.getTamperDetSensibility());
                }
            } else {
                mSensibilityLayout.setVisibility(View.GONE);
            }
        } else if (mDetectionType == 14
                || mDetectionType == 16) {
            mSensibilityLayout.setVisibility(View.GONE);
        } else {
            mSensibilityLayout.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.setting_detection_sensibility_title)).setText(getString(R.string.setting_alarming_schedule_time));
        }
        // 消息推送和联动
        mPushAndAlarmLayout = (LinearLayout) rootView.findViewById(R.id.setting_detection_push_and_alarm_layout);
        // The push and alarm section appears only while detection is on and at least one of the
        // two is supported. onAppEvent recomputes this after every switch reply.
        mPushAndAlarmLayout.setVisibility(mDetectionOn && (mSupportPush || mAlarmSupported) ? View.VISIBLE : View.GONE);
        mPushItem = (SettingItemView) rootView.findViewById(R.id.setting_detection_msg_push_item);
        // The push item reflects the current push state, and it is hidden when push is unsupported
        // for this type.
        mPushItem.setSwitchItemChecked(mPushOn).setOnItemClickListener(this).setVisibility(mSupportPush ? View.VISIBLE : View.GONE);
        mAlarmItem = (SettingItemView) rootView.findViewById(R.id.setting_detection_msg_alarm_item);
        // The summary text comes from getAlarmModeText; tapping the item goes through onItemClick.
        mAlarmItem.setLeftTopText(getAlarmModeText()).setOnItemClickListener(this).setVisibility(mAlarmSupported ? View.VISIBLE : View.GONE);
        // The switch and push items also get plain click listeners, but onClick only handles the
        // region entrance and the sensitivity row, so their actions come through onSwitchClick.
        ViewUtils.setOnClickListener(this, mSwitchItem, mSensibilityLayout, mPushItem);
        // The preview and edit entrance are built only for the region-based types plus 0 and 4.
        // For every other type, mAreaContainer and mEditHint stay null, so the overlay methods
        // must not run for them.
        if (mDetectionType == 0 || mDetectionType == 4
                || mDetectionType == 2 || mDetectionType == 5
                || mDetectionType == 6 || mDetectionType == 7
                || mDetectionType == 8 || mDetectionType == 9
                || mDetectionType == 10 || mDetectionType == 13
                || mDetectionType == 11 || mDetectionType == 12) {

            mRegionEntranceLayout = (LinearLayout) rootView.findViewById(R.id.setting_md_region_setting_entrance_layout);
            mRegionEntranceLayout.setVisibility(View.VISIBLE);
            mRegionEntranceLayout.setOnClickListener(this);
            TextView editTitle = (TextView) rootView.findViewById(R.id.setting_detection_edit_title_tv);
            mEditHint = (TextView) rootView.findViewById(R.id.setting_detection_edit_hint_tv);

            mAreaContainer = (FrameLayout) rootView.findViewById(R.id.setting_area_container);
            mCoverImage = (ImageView) rootView.findViewById(R.id.setting_cover_iv);

            // Without a snapshot, the container gets a gray background and no image. With one,
            // fisheye devices swap the ImageView for the player at index 0 so overlays inserted
            // from index 1 draw above it, and other devices load the snapshot URI into the cover
            // image.
            if (mAlbumPath == null || mAlbumPath.isEmpty()) {
                mAreaContainer.setBackgroundColor(getResources().getColor(R.color.mid_gray));
            } else {
                if (deviceBean.isSupportFishEye()) {
                    mAreaContainer.removeView(mCoverImage);
                    mAreaContainer.addView(mFishEyePlayer, 0, buildAreaLayoutParams(0));
                } else if (mAlbumPath != null && !mAlbumPath.isEmpty()) {
                    mCoverImage.setImageURI(Uri.parse(mAlbumPath));
                } else {
                    mCoverImage.setBackgroundColor(getResources().getColor(R.color.black_40));
                }
            }

            // Must come before the overlays are added, because their positions are computed from
            // mAreaWidth and mAreaHeight.
            updateAreaSize();

            if (mDetectionType == 0) {
                addRegionViews();

                editTitle.setText(getString(R.string.setting_motion_detection_area_title));
                mEditHint.setText(getString(R.string.setting_edit));
                mEditHint.setTextColor(getResources().getColor(R.color.black_80));
            } else if (mDetectionType == 4) {
                addLineViews();
                editTitle.setText(getString(R.string.setting_line_crossing_line));
                updateLineCrossingText();
            } else {
                addRegionViews();
                editTitle.setText(getString(R.string.setting_regional_invasion_setting_region_title));
                mEditHint.setText(getString(R.string.setting_edit));
                mEditHint.setTextColor(getResources().getColor(R.color.black_80));
            }
        }
    }

    /**
     * Turns the type's linkage flags into one label. Sound and light both enabled gives the
     * combined label; otherwise sound alone, then light alone, and finally "none". A type outside
     * 0 to 18 returns an empty string. The case order of 11, 12 and 13 makes no difference to the
     * result.
     */
    private String getAlarmModeText() {
        String alarmStr = "";
        switch (mDetectionType) {
            case 0:
                alarmStr = mLinkageCapability.isMdSoundAlarmEnable() && mLinkageCapability.isMdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isMdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isMdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 1:
                alarmStr = mLinkageCapability.isOdSoundAlarmEnable() && mLinkageCapability.isOdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isOdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isOdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 2:
                alarmStr = mLinkageCapability.isIdSoundAlarmEnable() && mLinkageCapability.isIdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isIdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isIdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 3:
                alarmStr = mLinkageCapability.isPpdSoundAlarmEnable() && mLinkageCapability.isPpdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isPpdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isPpdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 4:
                alarmStr = mLinkageCapability.isLcdSoundAlarmEnable() && mLinkageCapability.isLcdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isLcdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isLcdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 5:
                alarmStr = mLinkageCapability.isErSoundAlarmEnable() && mLinkageCapability.isErLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isErSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isErLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 6:
                alarmStr = mLinkageCapability.isLrSoundAlarmEnable() && mLinkageCapability.isLrLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isLrSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isLrLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 7:
                alarmStr = mLinkageCapability.isWdSoundAlarmEnable() && mLinkageCapability.isWdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isWdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isWdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 8:
                alarmStr = mLinkageCapability.isPgSoundAlarmEnable() && mLinkageCapability.isPgLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isPgSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isPgLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 9:
                alarmStr = mLinkageCapability.isFmSoundAlarmEnable() && mLinkageCapability.isFmLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isFmSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isFmLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 10:
                alarmStr = mLinkageCapability.isPdSoundAlarmEnable() && mLinkageCapability.isPdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isPdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isPdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 13:
                alarmStr = mLinkageCapability.isTltSoundAlarmEnable() && mLinkageCapability.isTltLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isTltSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isTltLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 11:
                alarmStr = mLinkageCapability.isTlSoundAlarmEnable() && mLinkageCapability.isTlLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isTlSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isTlLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 12:
                alarmStr = mLinkageCapability.isTtSoundAlarmEnable() && mLinkageCapability.isTtLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isTtSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isTtLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 14:
                alarmStr = mLinkageCapability.isWfdSoundAlarmEnable() && mLinkageCapability.isWfdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isWfdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isWfdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 15:
                alarmStr = mLinkageCapability.isScSoundAlarmEnable() && mLinkageCapability.isScLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isScSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isScLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 16:
                alarmStr = mLinkageCapability.isAeSoundAlarmEnable() && mLinkageCapability.isAeLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isAeSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isAeLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 17:
                alarmStr = mLinkageCapability.isFdSoundAlarmEnable() && mLinkageCapability.isFdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isFdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isFdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
            case 18:
                alarmStr = mLinkageCapability.isCdSoundAlarmEnable() && mLinkageCapability.isCdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_separate_sound_and_light)
                        : mLinkageCapability.isCdSoundAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_sound)
                        : mLinkageCapability.isCdLightAlarmEnable()
                        ? getString(R.string.setting_ipc_warning_mode_light)
                        : getString(R.string.setting_ipc_warning_mode_none);
                break;
        }
        return alarmStr;
    }

    /**
     * Fills the parent, with the same margin on all four sides. The only caller passes 0, for the
     * fisheye player.
     */
    private RelativeLayout.LayoutParams buildAreaLayoutParams(int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * Creates one read-only overlay per entry in mRegionInfos, inserted at i + 1 so the background
     * at index 0 stays beneath. Clearing mRegionViews forgets the earlier overlays without
     * removing them, so callers that redraw call removeRegionViews first.
     */
    private void addRegionViews() {
        mRegionViews.clear();
        for (int i = 0; i < mRegionInfos.size(); i++) {
            PaidShareMealDataSource regionView = new PaidShareMealDataSource(getActivity());
            layoutRegionView(regionView, mRegionInfos.get(i));
            // Overlays on this screen are display only; editing happens in the region activity
            // opened from onClick.
            regionView.setActive(false);
            regionView.setCanBeEdit(false);
            mRegionViews.add(regionView);
            mAreaContainer.addView(regionView, i + 1);
        }
    }

    private void removeRegionViews() {
        for (PaidShareMealDataSource view : mRegionViews) {
            if (view != null) {
                mAreaContainer.removeView(view);
            }
        }
    }

    /**
     * Region coordinates are in units of 1/10000 of the area, and the int casts truncate. For
     * example, in a 1000 by 562 area, a region at x=2500 and y=5000 with width 5000 and height
     * 2500 gets a left margin of 250, a top margin of 281, a width of 500 and a height of 140
     * (from 140.5).
     */
    private void layoutRegionView(PaidShareMealDataSource view, RegionInfo regionInfo) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (mAreaWidth * (regionInfo.getXCoor() * 1.0 / 10000));
        params.topMargin = (int) (mAreaHeight * (regionInfo.getYCoor() * 1.0 / 10000));
        params.width = (int) (mAreaWidth * (regionInfo.getWidth() * 1.0 / 10000));
        params.height = (int) (mAreaHeight * (regionInfo.getHeight() * 1.0 / 10000));
        view.setLayoutParams(params);
    }

    /**
     * Sizes the preview to the screen width minus AREA_MARGIN_PX, at a 16:9 ratio. For example, a
     * 1080 px screen with a 64 px margin gives 1016 by 571 (from 571.5). The cast requires the
     * container's parent to be a LinearLayout.
     */
    private void updateAreaSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAreaContainer.getLayoutParams();
        mAreaWidth = ScreenUtils.getScreenSize(getActivity())[0] - AREA_MARGIN_PX;
        mAreaHeight = (int) (mAreaWidth * 9.0 / 16);
        params.width = mAreaWidth;
        params.height = mAreaHeight;
        mAreaContainer.setLayoutParams(params);
    }

    /**
     * The hint is red "not set" text while no crossing line exists; mEditHint must already have
     * been found by initViews.
     */
    private void updateLineCrossingText() {
        if (mLineCrossingRegions.isEmpty()) {
            mEditHint.setText(getString(R.string.setting_have_not_been_set));
            mEditHint.setTextColor(getResources().getColor(R.color.red));
        } else {
            mEditHint.setText(getString(R.string.setting_edit));
            mEditHint.setTextColor(getResources().getColor(R.color.black_80));
        }
    }

    /**
     * Creates one read-only line overlay per crossing region, passing the raw end points with the
     * current area size and that region's arrow direction. Views are inserted at i + 1 above the
     * background, and as with regions, earlier views must be removed before the list is cleared
     * here.
     */
    private void addLineViews() {
        mLineViews.clear();
        for (int i = 0; i < mLineCrossingRegions.size(); i++) {
            LineCrossingDetectRegionInfo regionInfo = mLineCrossingRegions.get(i);
            DetectLineView lineView = new DetectLineView(getActivity());
            lineView.setLinePoints(
                    regionInfo.getPt1X(),
                    regionInfo.getPt1Y(),
                    regionInfo.getPt2X(),
                    regionInfo.getPt2Y(),
                    mAreaWidth,
                    mAreaHeight);
            lineView.setEditable(false);
            lineView.setArrowDirection(mLineCrossingRegions.get(i).getDirection());
            mLineViews.add(lineView);
            mAreaContainer.addView(lineView, i + 1);
        }
    }

    private void removeLineViews() {
        for (DetectLineView view : mLineViews) {
            if (view != null) {
                mAreaContainer.removeView(view);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreateView registers
     * it; every event is forwarded to onAppEvent.
     */
    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    /**
     * Routes a reply by comparing its id with the last switch, push and user-audio request ids;
     * events with any other id are ignored. A nonzero param0 means failure, and param1 is then the
     * code for getErrorMessage.
     */
    private void onAppEvent(IPCAppEvent event) {
        if (event.id == mSwitchReqId) {
            // On failure, any pending sync is abandoned and the loading shown by
            // setDetectionSwitch is dismissed.
            if (event.param0 != 0) {
                mWaitingSyncOpen = false;
                dismissLoading();
                showToast(appContext.getErrorMessage(event.param1));
            } else {
                // A pending sync means this reply belongs to the motion-detection request that
                // enabling type 3 sent. The flag is cleared before the snapshots are reloaded, and
                // the motion state is checked against the info held from before this reload.
                if (mWaitingSyncOpen) {
                    mWaitingSyncOpen = false;
                    if (!mDetectionInfo.isMdOn()) {
                        showToast(getString(R.string.setting_sync_open_md));
                    }
                }
                // All three flags and the switch are refreshed from the device's reported state
                // rather than from the value that was requested.
                loadDetectionInfo();
                loadLinkageCapability();
                updateSwitchState();
                mSwitchItem.setSwitchChecked(mDetectionOn);
                mPushAndAlarmLayout.setVisibility(mDetectionOn && (mSupportPush || mAlarmSupported) ? View.VISIBLE : View.GONE);
                // Enabling human-shape detection while motion detection is off sends a second
                // request that turns motion detection on. Turning motion detection off while
                // human-shape detection is on sends a request that turns human-shape detection
                // off. Either way, mSwitchReqId is overwritten, the loading stays up, and the next
                // reply returns to this branch; only when no follow-up is needed is the loading
                // dismissed.
                if (mDetectionType == 3
                        && mDetectionOn && !mDetectionInfo.isMdOn()) {
                    mWaitingSyncOpen = true;
                    setDetectionSwitch(0, true);
                } else if (mDetectionType == 0
                        && !mDetectionOn && mDetectionInfo.isPeopleDetOn()) {
                    setDetectionSwitch(3, false);
                } else {
                    dismissLoading();
                }
            }
        } else if (event.id == mPushReqId) {
            // The loading is dismissed before the result is checked, so it closes whether the
            // reply succeeded or failed.
            dismissLoading();
            if (event.param0 == 0) {
                loadDetectionInfo();
                loadLinkageCapability();
                updateSwitchState();
                // The push item reflects the refreshed state, not the value that was asked for.
                mPushItem.setSwitchChecked(mPushOn);
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        } else if (mUserAudioReqId == event.id) {
            dismissLoading();
            if (event.param0 == 0) {
                openAlarmSettings();
            } else {
                showToast(appContext.getErrorMessage(event.param1));
            }
        }
    }

    /**
     * Confirms turning off motion detection while human-shape detection is also on. Only button 2,
     * the red "close" button, sends the switch-off request; the dialog is dismissed on either
     * button. The follow-up in onAppEvent then turns human-shape detection off as well.
     */
    private void showCloseProtectionDialog() {
        TipsDialog.newInstance(getString(R.string.setting_sync_close_pd_dialog_title), "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_close),
                        R.color.red)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnFlag, TipsDialog dialog) {
                        if (btnFlag == 2) {
                            setDetectionSwitch(mDetectionType, false);
                        }
                        dialog.dismiss();
                    }
                })
                .show(getFragmentManager(), TAG12);
    }

    /**
     * Besides setting the title, the back button finishes the whole host activity rather than just
     * this fragment.
     */
    private void setTitleText(String titleText) {
        titleBar.setCenterTitle(titleText);
        titleBar.setLeftButton(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingActivity.finish();
            }
        });
    }

    /**
     * For the alarm item, devices that support user-defined alarm audio first get a list request,
     * and the settings screen opens from onAppEvent after it succeeds. Other devices open the
     * settings directly. The capability bean must not be null.
     */
    @Override
    public void onItemClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_detection_msg_alarm_item:
                if (appContext.devGetAlarmAudioTypeCapabilityBean(deviceBean.getDeviceID(), channelId)
                        .IsSupportUserDefAudioAlarm()) {
                    requestUserAudioList();
                } else {
                    openAlarmSettings();
                }
                break;
        }
    }

    /**
     * Handles the toggles of the detection switch and the push switch. The item's checked state is
     * not changed here; onAppEvent sets it from the device reply.
     */
    @Override
    public void onSwitchClick(SettingItemView item) {
        switch (item.getId()) {
            case R.id.setting_detection_function_switch_item:
                // Turning motion detection off while both it and human-shape detection are on goes
                // through the confirmation dialog. Every other case toggles the current type
                // directly.
                if (mDetectionType == 0
                        && mDetectionInfo.isMdOn() && mDetectionInfo.isPeopleDetOn()) {
                    showCloseProtectionDialog();
                } else {
                    setDetectionSwitch(mDetectionType, !mDetectionOn);
                }
                break;
            case R.id.setting_detection_msg_push_item:
                togglePushEvent();
                break;
        }
    }

    /**
     * Handles taps on the preview entrance and the sensitivity or schedule row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_md_region_setting_entrance_layout:
                // The region editor needs the snapshot, so without a path onSnapshotMissing
                // handles the tap instead.
                if (mAlbumPath == null || mAlbumPath.isEmpty()) {
                    onSnapshotMissing();
                } else {
                    // The request codes 406 for lines and 404 for regions must match the branches
                    // in onActivityResult, or the preview would not be redrawn after editing.
                    if (mDetectionType == 4) {
                        SettingDetectionRegionActivity.startForResult(this,
                                deviceBean.getDeviceID(), channelId,
                                mAlbumPath, mDetectionType, 406);
                    } else {
                        SettingDetectionRegionActivity.startForResult(this,
                                deviceBean.getDeviceID(), channelId,
                                mAlbumPath, mDetectionType, 404);
                    }
                }
                break;
            case R.id.setting_detection_sensibility_layout:
                // Types 0 and 1 open the sensitivity editor with request code 3, and the type is
                // passed in the arguments. Every other type that shows this row opens the alarm
                // schedule screen.
                if (mDetectionType == 0 || mDetectionType == 1) {
                    Bundle args = new Bundle();
                    args.putInt("setting_detection_type", mDetectionType);
                    DeviceSettingModifyActivity.startModifyActivity(getActivity(),
                            this, deviceBean.getDeviceID(), channelId, 3, args);
                } else {
                    SettingRecordPlanCustomActivity.startForAlarmingScheduleResult(this.getActivity(),this,
                            mDetectionType,false,deviceBean.getDeviceID(),channelId);
                }
                break;
        }
    }

    /**
     * The type is a parameter, not always mDetectionType, because the sync chain in onAppEvent
     * switches motion or human-shape detection on behalf of the other type. A positive id means
     * the request was sent, and the loading stays until the reply arrives.
     */
    private void setDetectionSwitch(final int type, final boolean on) {
        mSwitchReqId = appContext.devReqSetDetectionSwitch(deviceBean.getDeviceID(), type, on, channelId);
        if (mSwitchReqId > 0) {
            showLoading("");
        } else {
            // Dismissing here also ends a chain started from onAppEvent, which left the loading
            // shown when it sent the follow-up.
            dismissLoading();
            showToast(appContext.getErrorMessage(mSwitchReqId));
        }
    }

    /**
     * Requests the opposite of the cached push state. mPushOn itself changes only after a
     * successful reply reloads the snapshots.
     */
    private void togglePushEvent() {
        mPushReqId = appContext.devReqSetMsgPushEventTypeSwitch(deviceBean.getDeviceID(),
                !mPushOn, mDetectionType, channelId);
        if (mPushReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mPushReqId));
        }
    }

    /**
     * A positive id shows the loading until onAppEvent handles the reply; any other value is shown
     * as an error right away.
     */
    private void requestUserAudioList() {
        mUserAudioReqId = appContext.devReqGetUserDefAudioAlarmList(deviceBean.getDeviceID(), channelId, false);
        if (mUserAudioReqId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(mUserAudioReqId));
        }
    }

    private void openAlarmSettings() {
        // The code chosen here comes back to onActivityResult, which handles 1501 and 1502 the
        // same way by refreshing the alarm summary.
        int requestCode = mDetectionType == 100
                ? 1501
                : 1502; // req modify alarm
        Bundle args = new Bundle();
        args.putInt("setting_detection_type", mDetectionType);
        // The type and a false "setting_entrance_is_alarm" flag are passed to the settings screen
        // this opens.
        args.putBoolean("setting_entrance_is_alarm", false);
        DeviceSettingModifyActivity.startModifyActivity(settingActivity, this,
                deviceBean.getDeviceID(), channelId, requestCode, args);
    }
}

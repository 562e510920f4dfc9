/*
 * Shows and changes the cruise settings of a panoramic camera channel, using one of two behaviours
 * chosen by the fisheye flag. For fisheye devices, the state comes from the fragment arguments.
 * Each change is applied locally and forwarded to the host activity. Otherwise the state is read
 * from the shared PanoramaTourState, and each change is sent to the device on a worker thread,
 * with the result posted back to the UI thread. initData must run before initView, because the
 * views are laid out from the flag, tour info and point list it fills in.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.storage.SPUtils;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.IPCTourInfo;
import com.jaltatia.tpplayexport.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.ipc.common.AppEventRegistry;
import com.jaltatia.tpplayimplement.ui.preview.panorama.PanoramaCruiseActivity;
import com.jaltatia.tpplayimplement.ui.preview.panorama.PanoramaMultiPointActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import com.melsaro.ipc.R;

import app.ui.binding2.ScrollToggleBinding;

import app.track.TrackProxy;

import com.alibaba.android.arouter.launcher.ARouter;

import tour.PanoramaTourState;

public class PreviewMotorCruiseFragment extends CommonBaseFragment<ScrollToggleBinding> implements View.OnClickListener {
    public static final String TAG = PreviewMotorCruiseFragment.class.getSimpleName();

    /**
     * Packs the arguments that initData reads back. Note that devID is stored under the list-type
     * key, so it becomes mListType. The switch state and cruise type are only read from the bundle
     * when the fisheye flag is set.
     */
    public static PreviewMotorCruiseFragment newInstance(String deviceId, int devID, int channelId, boolean isSupportFisheye, boolean cruiseSwitch, int cruiseTpye) {
        PreviewMotorCruiseFragment fragment = new PreviewMotorCruiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_device_id", deviceId);
        bundle.putInt("bundle_channel_id", channelId);
        bundle.putInt("bundle_list_type", devID);
        bundle.putBoolean("bundle_is_support_fisheye", isSupportFisheye);
        bundle.putBoolean("bundle_cruise_switch_status", cruiseSwitch);
        bundle.putInt("bundle_cruise_type", cruiseTpye);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View contentView;
    public ImageView cruiseIcon;
    public ImageView cruiseArrowIcon;
    public TextView emptyTV;
    public AnimationSwitch cruiseSwitch;

    public String mDeviceId;
    public int mChannelId;
    public int mListType;
    public boolean mSupportFisheye;

    public int mCruiseType;//1==360，2==点巡
    public boolean mCruiseEnabled;//巡航开关状态

    /**
     * Router-provided service used for the blocking setCruiseStatus call in sendCruiseRequest; it
     * is looked up in initData.
     */
    public DeviceInfoServiceForPlay mDeviceInfoService;
    // 0: cruise type change, 1: cruise switch change
    public int operationType;

    /**
     * Points of the multi-point cruise. For non-fisheye devices this comes from PanoramaTourState;
     * for fisheye it is a new empty list. The empty checks in updateViewVisibility therefore only
     * affect the non-fisheye layout.
     */
    public ArrayList<PanoramaMultiPointRecordBean> mPanoramaMultiPointDeviceInfoPresetList;

    public IPCTourInfo mTourInfo;
    /**
     * One-shot flag, set when the user opens the multi-point page with no cruise points but with
     * presets. The next updateViewVisibility call that finds points then selects point cruise
     * (type 2). Every updateViewVisibility call clears it.
     */
    public boolean mNeedEnablePointCruise;
    // cruise type requested, applied once the device accepts it
    public int relayType;

    public PreviewMotorCruiseFragment() {
    }

    @Override
    public ScrollToggleBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return ScrollToggleBinding.inflate(inflater, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The base class inflates the binding. initData runs before initView because initView
        // reads the fisheye flag, mTourInfo and the point list. If no view is returned, initView
        // is skipped and the view fields stay unset.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        if (view != null) {
            initView(view);
        }
        return view;
    }

    public final void initView(View view) {
        cruiseSwitch = view.findViewById(R.id.cruise_switch);
        cruiseIcon = view.findViewById(R.id.iv_cruise_icon);
        cruiseArrowIcon = view.findViewById(R.id.iv_entrance_arrow);
        emptyTV = view.findViewById(R.id.tv_entrance_value);
        contentView = view.findViewById(R.id.cl_entrance_content);

        // The fisheye layout hides the switch row and the entrance content, and relabels the type
        // options and entrance texts.
        if (mSupportFisheye) {
            TPViewUtils.setVisibility(View.GONE, view.findViewById(R.id.si_cruise_switch), view.findViewById(R.id.cl_entrance_content));
            TextView cruiseWith90 = view.findViewById(R.id.tv_cruise_with_90);
            TPViewUtils.setText(cruiseWith90, getResources().getString(R.string.fisheye_cruise_type_360_plus_90));
            TextView cruiseWith360 = view.findViewById(R.id.tv_cruise_with_360);
            TPViewUtils.setText(cruiseWith360, getResources().getString(R.string.fisheye_cruise_type_360));
            TextView presetSelect = view.findViewById(R.id.tv_entrance_name);
            TPViewUtils.setText(presetSelect, getResources().getString(R.string.fisheye_cruise_type_360_with_preset));
            TextView cruiseSetting = view.findViewById(R.id.tv_entrance_value_detail);
            TPViewUtils.setText(cruiseSetting, getResources().getString(R.string.panorama_cruise_setting_name));
        }
        // Every listed view routes to onClick, which tells them apart by id.
        TPViewUtils.setOnClickListenerTo(this, cruiseSwitch, view.findViewById(R.id.rl_fisheye_rotate_181), view.findViewById(R.id.rl_cruise_with_point), view.findViewById(R.id.rl_cruise_with_360), view.findViewById(R.id.rl_cruise_entrance));
        cruiseSwitch.initAnimationSwitch(mCruiseEnabled);
        // Starts from the tour type in mTourInfo, which initData filled either from the arguments
        // (fisheye) or from the shared tour state.
        updateViewVisibility(mTourInfo.mTourType);
    }

    /**
     * True only when all of these hold: the host is one of the two preview activities, its preset
     * list has fewer than two entries, and the preference written by button 1 in
     * showPresetCruiseNotice is not set. Example: a PreviewActivity with one preset and no stored
     * flag gives true; any other host gives false.
     */
    public final boolean needShowPresetCruiseNotice() {
        return ((getActivity() instanceof PreviewActivity && ((PreviewActivity) getActivity()).getPresetList().size() < 2) || (getActivity() instanceof PreviewMultiSensorSyncActivity && ((PreviewMultiSensorSyncActivity) getActivity()).getPresetList().size() < 2)) && !SPUtils.getBoolean(getActivity(), "spk_fish_eye_preset_cruise_notice", false);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.cruise_switch) {
            // The switch requests the opposite of the current state and keeps the current type.
            // mCruiseEnabled is only flipped once the change has been applied.
            handleCruiseSwitch(1, !mCruiseEnabled, mCruiseType);
        } else if (id == R.id.rl_fisheye_rotate_181) {
            // Marks the host as starting a sub page before opening the panorama cruise page; the
            // cast comes after the type check.
            if (getActivity() instanceof PreviewActivity || getActivity() instanceof PreviewMultiSensorSyncActivity) {
                ((AppEventRegistry) getActivity()).setStartingSubPage(true);
            }
            PanoramaCruiseActivity.start(getActivity(), mDeviceId, mChannelId, mListType);
        } else if (id == R.id.rl_cruise_with_point) {
            openPanoramaMultiPoint();
        } else if (id == R.id.rl_cruise_with_360) {
            selectCruiseType(1);
        } else if (id == R.id.rl_cruise_entrance) {
            if (mSupportFisheye) {
                // The notice is informational only: point cruise is selected whether or not it is
                // shown.
                if (needShowPresetCruiseNotice()) {
                    showPresetCruiseNotice();
                }
                selectCruiseType(2);
            } else {
                // With no cruise points, the user is sent to set some up instead of switching
                // type.
                if (mPanoramaMultiPointDeviceInfoPresetList.isEmpty()) {
                    openPanoramaMultiPoint();
                    // Opening the page only leads to points when presets exist, so only then is
                    // point cruise queued for selection once points appear.
                    if (!PresetManager.Companion.getInstance().getPresetList().isEmpty()) {
                        mNeedEnablePointCruise = true;
                    }
                } else {
                    selectCruiseType(2);
                }
            }
        }
    }

    public final void openPanoramaMultiPoint() {
        // Without presets no multi-point cruise can be built, so a tip dialog with a single cancel
        // button is shown instead of the page.
        if (PresetManager.Companion.getInstance().getPresetList().isEmpty()) {
            TipsDialog.newInstance(getString(R.string.play_fisheye_guide_title),
                    getString(R.string.play_fisheye_guide_no_preset_msg), false, false)
                    .addButton(2, getString(R.string.common_cancel))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    })
                    .show(getParentFragmentManager(), "TipsDialog");
        } else if (getActivity() instanceof PreviewActivity || getActivity() instanceof PreviewMultiSensorSyncActivity) {
            ((AppEventRegistry) getActivity()).setStartingSubPage(true);
            // Same launch as the branch below, plus the sub-page mark on the two preview hosts.
            PanoramaMultiPointActivity.start(getActivity(), mDeviceId, mChannelId, mListType);
        } else {
            PanoramaMultiPointActivity.start(getActivity(), mDeviceId, mChannelId, mListType);
        }
    }

    // relayType 0 changes the cruise type, 1 changes the cruise switch
    public final void handleCruiseSwitch(int relayType, boolean isOpen, int targetType) {
        // Fisheye changes take effect immediately and are mirrored to the host activity; this path
        // makes no device request.
        if (mSupportFisheye) {
            if (relayType == 0) {
                if (getActivity() instanceof PreviewActivity || getActivity() instanceof PreviewMultiSensorSyncActivity) {
                    ((AppEventRegistry) getActivity()).setFisheyeCruiseType(targetType);
                }
                setCruiseType(targetType);
            } else if (relayType == 1) {
                if (getActivity() instanceof PreviewActivity || getActivity() instanceof PreviewMultiSensorSyncActivity) {
                    ((AppEventRegistry) getActivity()).setFisheyeCruiseEnabled(isOpen);
                }
                setCruiseEnabled(isOpen);
            }
        } else {
            // Stored so that onSetCruiseResult knows whether to update the switch or the type. A
            // later request overwrites it.
            operationType = relayType;
            showLoading("");
            // The device call blocks, so it runs on a worker thread while the loading indicator
            // covers the UI.
            TPThreadUtils.INSTANCE.execute(() -> sendCruiseRequest(isOpen, targetType));
        }
    }

    /**
     * Runs on the worker thread and hands the result to the UI thread through the switch view's
     * post. If the fragment has been detached by then, the result is dropped.
     */
    private void sendCruiseRequest(boolean enabled, int type) {
        int result = mDeviceInfoService.setCruiseStatus(mDeviceId, mChannelId, mListType, enabled, type);
        if (!isDetached()) {
            cruiseSwitch.post(() -> onSetCruiseResult(result, type, enabled));
        }
    }

    private void onSetCruiseResult(int result, int cruiseType, boolean isOpen) {
        dismissLoading();
        // Result 0 means success. The shared tour info is updated first, so other readers of
        // PanoramaTourState see the new type and state.
        if (result == 0) {
            PanoramaTourState.Companion.getInstance().getTourInfo().mTourType = cruiseType;
            PanoramaTourState.Companion.getInstance().getTourInfo().mEnabled = isOpen;
            // Example: switching on with type 1 succeeds, so mCruiseEnabled goes from false to
            // true and the switch animates. A type change to 2 takes the else branch instead.
            if (operationType == 1) {
                mCruiseEnabled = !mCruiseEnabled;
                cruiseSwitch.startSwitchAnimation(mCruiseEnabled);
            } else {
                // relayType holds the type passed to selectCruiseType, which is the type just sent
                // to the device.
                mCruiseType = relayType;
                updateViewVisibility(mCruiseType);
            }
        } else {
            // Any other code is turned into a user message, and local state stays unchanged.
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
        }
    }

    public final void selectCruiseType(int type) {
        // Selecting the current type does nothing. Otherwise the target is kept in relayType for
        // the result handler and sent as a type change with the switch state unchanged.
        if (type == mCruiseType) return;
        relayType = type;
        handleCruiseSwitch(0, mCruiseEnabled, type);
    }

    /**
     * Re-reads the shared tour state for non-fisheye devices and redraws; fisheye devices keep
     * their argument-based state.
     */
    public void loadCruiseInfo() {
        if (!mSupportFisheye) {
            mPanoramaMultiPointDeviceInfoPresetList = PanoramaTourState.Companion.getInstance().getPoints();
            mTourInfo = PanoramaTourState.Companion.getInstance().getTourInfo();
            mCruiseEnabled = mTourInfo.mEnabled;
            mCruiseType = mTourInfo.mTourType;
            updateViewVisibility(mCruiseType);
        }
    }

    /**
     * Sets the flag and animates the switch to the given state; the fisheye path reaches it from
     * handleCruiseSwitch.
     */
    public void setCruiseEnabled(boolean enable) {
        this.mCruiseEnabled = enable;
        cruiseSwitch.startSwitchAnimation(mCruiseEnabled);
    }

    public void setCruiseType(int type) {
        this.mCruiseType = type;
        updateViewVisibility(mCruiseType);
    }

    /**
     * First chooses between the entrance content and the empty text, then decides which of the two
     * icons marks the current type. Example: non-fisheye with two points and type 2 shows the
     * content and arrow and hides the empty text and cruise icon. With no points and type 2, the
     * icons hidden by the first block stay hidden.
     */
    public final void updateViewVisibility(int cruiseType) {
        if (mPanoramaMultiPointDeviceInfoPresetList.isEmpty() && !mSupportFisheye) {
            contentView.setVisibility(View.GONE);
            emptyTV.setVisibility(View.VISIBLE);
            cruiseIcon.setVisibility(View.GONE);
            cruiseArrowIcon.setVisibility(View.GONE);
        } else {
            if (!mSupportFisheye) {
                contentView.setVisibility(View.VISIBLE);
                emptyTV.setVisibility(View.GONE);
                cruiseIcon.setVisibility(View.GONE);
                cruiseArrowIcon.setVisibility(View.GONE);
                // Point cruise was queued by onClick and is requested now that points exist. On
                // this non-fisheye path the request is asynchronous, so it does not re-enter this
                // method directly.
                if (mNeedEnablePointCruise) {
                    selectCruiseType(2);
                }
            }
        }
        // Cleared on every call, so a queued selection fires at most once and is dropped if the
        // point list is still empty.
        mNeedEnablePointCruise = false;
        // Any type other than 2 shows the cruise icon and hides the arrow.
        if (cruiseType != 2) {
            cruiseIcon.setVisibility(View.VISIBLE);
            cruiseArrowIcon.setVisibility(View.GONE);
        } else if (mPanoramaMultiPointDeviceInfoPresetList.isEmpty() && !mSupportFisheye) {
        } else {
            if (!mSupportFisheye) {
                contentView.setVisibility(View.VISIBLE);
            }
            emptyTV.setVisibility(View.GONE);
            cruiseIcon.setVisibility(View.GONE);
            cruiseArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void showPresetCruiseNotice() {
        TipsDialog tipsDialog = TipsDialog.newInstance(
                getString(R.string.play_fisheye_guide_title),
                getString(R.string.sling_fish_eye_preset_cruise_guide_msg),
                false, false
        ).addButton(2, getString(R.string.sling_fish_eye_guide_goto_preset_btn))
                .addButton(1, getString(R.string.sling_fish_eye_guide_preset_enable_btn))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 2 opens function panel 1 on a preview host. Button 1 stores the
                        // flag that makes needShowPresetCruiseNotice return false from then on.
                        if (which == 2) {
                            if (getActivity() instanceof PreviewActivity || getActivity() instanceof PreviewMultiSensorSyncActivity) {
                                ((AppEventRegistry) getActivity()).showFunctionPanel(1, true);
                            }
                        } else if (which == 1) {
                            // Written through the application context, while
                            // needShowPresetCruiseNotice reads it through the activity; both use
                            // the same key.
                            SPUtils.putBoolean(BaseApplication.instance, "spk_fish_eye_preset_cruise_notice", true);
                        }
                    }
                });
        tipsDialog.show(getParentFragmentManager(), "TipsDialog");
    }

    public final void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceId = bundle.getString("bundle_device_id");
            mChannelId = bundle.getInt("bundle_channel_id");
            mListType = bundle.getInt("bundle_list_type");
            mSupportFisheye = bundle.getBoolean("bundle_is_support_fisheye");
        } else {
            // Without arguments the fragment falls back to an empty device id, -1 for channel and
            // list type, and the non-fisheye path.
            mDeviceId = "";
            mChannelId = -1;
            mListType = -1;
            mSupportFisheye = false;
        }
        // Resolved through ARouter by its path and cast to the play service interface.
        mDeviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        mNeedEnablePointCruise = false;
        // This branch reads getArguments() again. It is only reached when the bundle was non-null,
        // because mSupportFisheye stays false otherwise. It builds its own IPCTourInfo and an
        // empty point list.
        if (mSupportFisheye) {
            mCruiseEnabled = getArguments().getBoolean("bundle_cruise_switch_status");
            mCruiseType = getArguments().getInt("bundle_cruise_type");
            mTourInfo = new IPCTourInfo(mCruiseEnabled, mCruiseType);
            mPanoramaMultiPointDeviceInfoPresetList = new ArrayList<>();
        } else {
            // Non-fisheye state comes from PanoramaTourState, the same source loadCruiseInfo uses.
            mPanoramaMultiPointDeviceInfoPresetList = PanoramaTourState.Companion.getInstance().getPoints();
            mTourInfo = PanoramaTourState.Companion.getInstance().getTourInfo();
            mCruiseEnabled = mTourInfo.mEnabled;
            mCruiseType = mTourInfo.mTourType;
        }
    }
}

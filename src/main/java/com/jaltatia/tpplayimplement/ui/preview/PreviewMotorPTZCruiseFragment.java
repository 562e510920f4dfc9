/*
 * Shows the preset path cruise of a PTZ camera channel and lets the user turn it on or off, pick
 * presets, or open the cruise settings. onViewCreated runs initData, which resolves the device
 * service and the infrared-support source, then initView, which hides all sections and loads the
 * path tour from the device. Loaded and toggled results are kept in the shared PanoramaTourState.
 * refreshPresetStatus redraws from that state together with PresetManager's preset list.
 * requestPending tracks an outstanding request so the loading indicator is dismissed if the
 * fragment is destroyed first.
 */
package com.jaltatia.tpplayimplement.ui.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpplayexport.bean.IPCPathTourInfo;
import com.jaltatia.tpplayexport.bean.PresetBean;
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay;
import com.jaltatia.tpplayimplement.PresetManager;
import com.jaltatia.tpplayimplement.ui.BaseVideoActivity;
import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import com.melsaro.ipc.R;

import app.ui.binding2.ScrollSettingsBinding;

import app.track.TrackProxy;

import me.DeviceInfo2;

import com.alibaba.android.arouter.launcher.ARouter;

import tour.PanoramaTourState;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

public class PreviewMotorPTZCruiseFragment extends CommonBaseFragment<ScrollSettingsBinding> implements View.OnClickListener {

    public static PreviewMotorPTZCruiseFragment newInstance(String deviceId, int channelId, int listType) {
        PreviewMotorPTZCruiseFragment fragment = new PreviewMotorPTZCruiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_device_id", deviceId);
        bundle.putInt("bundle_channel_id", channelId);
        bundle.putInt("bundle_list_type", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ViewGroup cruiseContainer;
    public AnimationSwitch cruiseSwitch;
    public TextView presetCountText;
    public TextView cruiseSettingText;
    public View presetSelectView;
    public View emptyView;
    public TextView startCruiseText;
    public View parkSwitchLayout;

    public ArrayList<PresetBean> presetList;
    public IPCPathTourInfo pathTourInfo;
    public String deviceId;
    public int channelId;
    public int listType;
    public boolean cruiseEnabled;
    /**
     * True while a load or toggle request is outstanding; each result callback clears it.
     */
    public boolean requestPending;
    public DeviceInfoServiceForPlay deviceInfoService;
    /**
     * Source of the infrared-support flag sent with each device request; obtained in initData.
     */
    public DeviceInfo2 cruisePresenter;

    public PreviewMotorPTZCruiseFragment() {
    }

    @Override
    public ScrollSettingsBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return ScrollSettingsBinding.inflate(inflater,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initView starts a device request that uses the service,
        // the ids and cruisePresenter.
        initData();
        initView(view);
    }
    public final void initView(View view) {
        cruiseContainer = view.findViewById(R.id.cl_cruise_container);
        cruiseSwitch = view.findViewById(R.id.sh_cruise);
        cruiseSwitch.setOnClickListener(this);
        presetCountText = view.findViewById(R.id.tv_preset_tip);
        cruiseSettingText = view.findViewById(R.id.tv_cruise_setting);
        cruiseSettingText.setOnClickListener(this);
        presetSelectView = view.findViewById(R.id.ll_select_preset);
        presetSelectView.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_view_layout);
        startCruiseText = view.findViewById(R.id.tv_start_cruise);
        startCruiseText.setOnClickListener(this);
        parkSwitchLayout = view.findViewById(R.id.fl_ai_cruise_park);

        // All three sections start hidden; refreshPresetStatus later shows exactly one of them.
        presetSelectView.setVisibility(View.GONE);
        cruiseContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Loading starts as soon as the views exist.
        loadPathTourInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only dismisses the indicator if a request is still outstanding.
        if (requestPending) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.sh_cruise) {
            // The flag is flipped before the request so it shows the requested state. The null
            // check in togglePathTour and a failed result flip it back. Example: false becomes
            // true, and a failed request sets it to false again.
            togglePathTour(cruiseEnabled = !cruiseEnabled);
        } else if (id == R.id.tv_cruise_setting) {
            if (getActivity() instanceof BaseVideoActivity) {
                ((BaseVideoActivity) getActivity()).setStartingSubPage(true);
            }
            PreviewCruiseSettingActivity.startFromFragment(this, deviceId, channelId, listType);
        } else if (id == R.id.ll_select_preset) {
            if (getActivity() instanceof BaseVideoActivity) {
                ((BaseVideoActivity) getActivity()).setStartingSubPage(true);
            }
            PreviewCruisePresetSelectActivity.startFromFragment(this, deviceId, channelId, listType, true);
        } else if (id == R.id.tv_start_cruise) {
            if (getActivity() instanceof BaseVideoActivity) {
                ((BaseVideoActivity) getActivity()).showFunctionPanel(0, true);
            }
        }
    }

    public final void togglePathTour(boolean enable) {
        IPCPathTourInfo info = PanoramaTourState.Companion.getInstance().getPathTourInfo();
        // Without loaded path tour info there is nothing to toggle, so the early flip is undone
        // and no request is sent.
        if (info == null) {
            cruiseEnabled = !enable;
            return;
        }
        showLoading("");
        requestPending = true;
        // Sends the current tour's park time unchanged. The result arrives through the callback,
        // which returns Unit because the service takes a Kotlin function.
        deviceInfoService.startPathTourPlay(
                getMainScope(),
                deviceId,
                channelId,
                listType,
                cruisePresenter.isInfraredSupported(),
                enable,
                info.mParkTime,
                integer -> onPathTourEnableResult(info, enable, integer)
        );
    }

    private Unit onPathTourEnableResult(IPCPathTourInfo info, boolean enable, Integer errorCode) {
        dismissLoading();
        requestPending = false;
        // Code 0 means success. The shared info is updated in place, and turning cruise off also
        // turns parking off.
        if (errorCode == 0) {
            info.mEnable = enable;
            if (!enable) {
                info.mParkEnable = false;
            }
            refreshPresetStatus();
        } else {
            // Reverts the flip made in onClick.
            cruiseEnabled = !enable;
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    /**
     * Fetches the path tour state from the device; the result goes to onPathTourInfoLoaded.
     */
    public final void loadPathTourInfo() {
        showLoading("");
        requestPending = true;
        deviceInfoService.startPtzPresetMove(
                getMainScope(),
                deviceId,
                channelId,
                listType,
                cruisePresenter.isInfraredSupported(),
                (code, info) -> onPathTourInfoLoaded(code, info)
        );
    }

    private Unit onPathTourInfoLoaded(Integer errorCode, IPCPathTourInfo info) {
        dismissLoading();
        requestPending = false;
        if (errorCode == 0) {
            // Stored in the shared state so that togglePathTour and refreshPresetStatus read the
            // freshly loaded info.
            PanoramaTourState.Companion.getInstance().setPathTourInfo(info);
            refreshPresetStatus();
        } else {
            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
        }
        return Unit.INSTANCE;
    }

    public final void refreshPresetStatus() {
        presetSelectView.setVisibility(View.GONE);
        cruiseContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        presetList = new ArrayList<>();
        pathTourInfo = null;
        presetList = PresetManager.Companion.getInstance().getPresetList();
        pathTourInfo = PanoramaTourState.Companion.getInstance().getPathTourInfo();
        // No tour or no preset ids means no cruise is set up. The empty view shows when there are
        // no presets at all; the preset picker shows when presets exist but none are chosen.
        boolean isInvalid = pathTourInfo == null || pathTourInfo.mPresetIDs == null || pathTourInfo.mPresetIDs.length == 0;
        if (isInvalid) {
            if (presetList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                presetSelectView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The local flag follows the device state on each refresh.
        cruiseEnabled = pathTourInfo.mEnable;
        if (presetList.isEmpty()) {
            presetCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent_black));
            presetCountText.setText(R.string.panorama_cruise_wait_preset);
        } else {
            // getActivePresetCount measures the tour against the current preset list. A count of 0
            // is shown in black, any other count in the brand colour.
            int selectedCount = pathTourInfo.getActivePresetCount(presetList);
            presetCountText.setText(getString(R.string.panorama_cruise_selected_preset_count, selectedCount));
            if (selectedCount == 0) {
                presetCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent_black));
            } else {
                presetCountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent_brand));
            }
        }
        // Devices that can't report path tour status get no switch or park controls.
        if (!pathTourInfo.mIsSupportGetPathTourStatus) {
            TPViewUtils.setVisibility(View.GONE, cruiseSwitch, parkSwitchLayout);
        } else {
            TPViewUtils.setVisibility(View.VISIBLE, cruiseSwitch, parkSwitchLayout);
            cruiseSwitch.setEnabled(true);
            cruiseSwitch.startSwitchAnimation(pathTourInfo.mEnable);
        }
        cruiseContainer.setVisibility(View.VISIBLE);
    }

    public final void initData() {
        deviceInfoService = (DeviceInfoServiceForPlay) ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation();
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getString("bundle_device_id");
            channelId = bundle.getInt("bundle_channel_id");
            listType = bundle.getInt("bundle_list_type");
        } else {
            deviceId = "";
            channelId = -1;
            listType = -1;
        }
        // Depends on the ids above, so it is read after the arguments or their -1 defaults.
        cruisePresenter = deviceInfoService.getPtzMoveStatus(deviceId, channelId, listType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2102 with any result code except 1 only redraws from cached state. Every other
        // case, including 2102 with code 1, reloads from the device.
        if (requestCode == 2102 && resultCode != 1) {
            refreshPresetStatus();
        } else {
            loadPathTourInfo();
        }
    }
}

/*
 * First step of the one-key Wi-Fi flow: it shows the device's indicator guide and sends the user
 * on to step two, the reset page or the tips page. It must be hosted by
 * AddDeviceBySmartConfigActivity, from which initData copies device types, LED status, onboarding
 * state and list type in onCreate, before initViews uses them. The guide picture and texts come
 * from the producer's resource map for the first device type, looked up by onboarding state first
 * and by LED status second. Moving to step two requires both location permissions, which are
 * requested through PermissionUtil and checked again in its callback.
 */
package com.jaltatia.ipc.ui.device.add;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.producer.AddDeviceProducer;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.util.PermissionUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 添加设备 WIFI/一键配置第1步--指示灯确认页
 */
public class AddDeviceBySmartConfigStepOneFragment extends DeviceAddBaseFragment implements View.OnClickListener,
        DeviceAddBaseActivity.OnBackListener,
        PermissionUtil.PermissionCallback {
    public static final String TAG = AddDeviceBySmartConfigStepOneFragment.class.getSimpleName();

    private AddDeviceBySmartConfigActivity activity;
    private AddDeviceProducer producer;

    /**
     * Activity list type, sent with each statistics record; separate from the inherited listType,
     * which is set from getMode.
     */
    private int listType2;
    private int ledStatus;
    private int[] deviceTypes;
    private int onboardingState;
    private MediaPlayer mediaPlayer;
    /**
     * Decides whether the title bar shows the tips icon; it is cleared for device-id launches and
     * when the tips page is opened.
     */
    private Boolean showTips;

    private TextView errorText;
    private Button okButton;
    private GifImageView image;
    private TextView guideContentText;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so initViews can rely on activity, producer and
        // the copied state.
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_device_add_smartconfig_step_one, container, false);
        initViews(fragmentView);
        return fragmentView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the hint sound; it is started only from initData, so it does not play
        // again after a resume.
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBack() {
        // Records statistics with value 1, where the ok, error and tips actions record 0, then
        // hands the back action to the activity.
        recordAddStatistics("", 1, listType2);
        getActivity().onBackPressed();
    }

    @Override
    public void initData() {
        producer = AddDeviceProducer.getInstance();
        // The cast requires AddDeviceBySmartConfigActivity as host; the activity is already
        // attached when onCreate runs.
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        deviceTypes = activity.getDeviceTypes();
        ledStatus = activity.getLedStatus();
        onboardingState = activity.getOnboardingState();
        listType2 = activity.getListType();
        mediaPlayer = null;
        showTips = true;
        // The hint sound plays only without a device id and only for LED status 1 or 2; any other
        // status stays silent.
        if (activity.getDeviceId() == -1L) {
            switch (ledStatus) {
                case 1:
                    playSound(R.raw.check_twinkle_rg);
                    break;
                case 2:
                    playSound(R.raw.check_twinkle_r);
                    break;
            }
        }
        // Sets the inherited listType and pageName, which are separate from listType2.
        listType = activity.getMode();
        pageName = "SmartConfigPrepare";
    }

    @Override
    public void initViews(View fragmentView) {
        titleBar = activity.getTitleBar();
        activity.initTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        okButton = fragmentView.findViewById(R.id.device_add_smartconfig_one_ok_btn);
        okButton.setOnClickListener(this);
        errorText = fragmentView.findViewById(R.id.device_add_smartconfig_one_error_tv);
        errorText.setOnClickListener(this);
        image = fragmentView.findViewById(R.id.device_add_smartconfig_one_iv);

        guideContentText = fragmentView.findViewById(R.id.device_add_smartconfig_one_guide_content);
        ((TextView) fragmentView.findViewById(R.id.device_add_smartconfig_one_guide_title)).setText(
                producer.getPrepareDeviceTitle());
        // Device-id launches use device type 0 whatever the intent held, and hide the tips icon
        // because image 0 is passed below.
        if (activity.getDeviceId() != -1L) {
            deviceTypes = new int[1];
            deviceTypes[0] = 0;
            showTips = false;
        }
        titleBar.setRightImage(showTips ? R.drawable.device_add_tips_light : 0, this);

        // Without a device id, deviceTypes must hold at least one entry here, since only the first
        // element is used.
        producer.setDeviceType(deviceTypes[0]);
        BaseAddDeviceProducer.ResourceMap resourceMap = producer.getResourceMap().get(deviceTypes[0]);
        if (resourceMap != null) {
            ((TextView) fragmentView.findViewById(R.id.device_add_smartconfig_one_device_type_tv)).setText
                    (resourceMap.getTypeStringResource());
            SparseArray<BaseAddDeviceProducer.Resource> onboardMap = resourceMap.getOnBoardMap();
            if (onboardMap != null) {
                // An entry for the onboarding state wins: it sets a static image and the texts,
                // hides the error link when notOkContent is -1, and returns before the LED map is
                // read.
                BaseAddDeviceProducer.Resource resource = onboardMap.get(onboardingState);
                if (resource != null) {
                    image.setImageResource(resource.drawable);
                    guideContentText.setText(resource.guideContent);
                    okButton.setText(resource.okContent);
                    if (resource.notOkContent == -1) {
                        errorText.setVisibility(View.GONE);
                    } else {
                        errorText.setText(resource.notOkContent);
                    }
                    return;
                }
            }
            // Fallback by LED status: the image may be a GIF through applyResource, and the guide
            // text highlights the device_add_smartconfig_one_time string. The LED map is expected
            // to hold an entry for ledStatus.
            SparseArray<BaseAddDeviceProducer.Resource> ledMap = resourceMap.getLedMap();
            if (ledMap != null) {
                BaseAddDeviceProducer.Resource resource = ledMap.get(ledStatus);
                applyResource(resource);
                guideContentText.setText(ScreenUtils.getHighlightText(resource.guideContent, R.string
                        .device_add_smartconfig_one_time, getActivity(), R.color.theme_highlight_on_bright_bg, null));
                okButton.setText(resource.okContent);
                errorText.setText(resource.notOkContent);
            }
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_add_smartconfig_one_ok_btn:
                recordAddStatistics("", 0, listType2);
                //检查地理位置权限
                if (PermissionUtil.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION")) {
                    activity.showSmartConfigStepTwo();
                } else {
                    PermissionUtil.requestPermissions(this, this, "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION");
                }
                break;
            case R.id.device_add_smartconfig_one_error_tv:
                recordAddStatistics("", 0, listType2);
                activity.showResetPage();
                break;
            case R.id.title_bar_right_iv:
                recordAddStatistics("", 0, listType2);
                showTips = false;
                activity.showAddTip(1);
                break;
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Checks both permissions again because the granted list may cover only some of them; step
        // two opens only when both are held.
        if (PermissionUtil.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION")) {
            activity.showSmartConfigStepTwo();
        }
    }


    @Override
    public void onPermissionDenied(List<String> permissions, boolean never) {
        // Every denial, permanent or not, shows the dialog that points to the settings.
        showSettingPermissionDialog(getString(R.string.permission_go_setting_content_location));
    }

    private void playSound(int resId) {
        // MediaPlayer.create returns null when the sound cannot be prepared, so start is guarded.
        mediaPlayer = MediaPlayer.create(getActivity(), resId);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void applyResource(BaseAddDeviceProducer.Resource resource) {
        // drawableType 1 decodes the resource as an animated GIF, and a read failure is only
        // logged, so the previous image stays; type 0 sets a static image; any other type leaves
        // the image unchanged.
        if (resource.drawableType == 1) {
            try {
                image.setImageDrawable(new GifDrawable(getResources(), resource.drawable));
            } catch (IOException e) {
                Logger.e(TAG, getString(R.string.device_add_find_gif_error));
            }
        } else if (resource.drawableType == 0) {
            image.setImageResource(resource.drawable);
        }
    }

    /**
     * The arguments bundle stays empty; all page state is read from the host activity in initData.
     */
    public static AddDeviceBySmartConfigStepOneFragment newInstance() {
        Bundle args = new Bundle();
        AddDeviceBySmartConfigStepOneFragment fragment = new AddDeviceBySmartConfigStepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * First step of the wired add flow, which shows the setup guide for either an NVR or a wired
 * camera. initData runs in onCreate and caches the host activity and the tips flag. initViews then
 * reads the onboarding state: a value of 7 switches the guide text, the illustration and the
 * device label to the NVR variants, and hides the small device image. The OK button records
 * statistics and asks the activity for step two. The tips icon opens the add tips, and back
 * records code 1 and hands off to the activity's own back handling.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddWiredStepOneFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {

    public final static String TAG = DeviceAddWiredStepOneFragment.class.getSimpleName();

    private TitleBar titleBar;

    private Button okButton;

    private TextView guideContentView;

    private AddDeviceBySmartConfigActivity activity;

    /**
     * Decides whether the title bar's right tips icon is drawn; resource 0 is passed when it is
     * false. It starts true, and clicking the icon sets it false, which only affects the icon the
     * next time initViews runs.
     */
    private boolean showTips;
    private boolean isNvr;
    private int deviceListType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_add_wired_step_one, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onBack() {
        recordAddStatistics("", 1, deviceListType);
        // Calls onBackPressed instead of popping the back stack, so the activity decides what back
        // means on the first step.
        getActivity().onBackPressed();
    }

    @Override
    public void initData() {
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        showTips = true;
        listType = activity.getMode();
        pageName = "WiredOne";
        deviceListType = activity.getListType();
    }

    @Override
    public void initViews(View view) {
        titleBar = activity.getTitleBar();
        activity.setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setRightImage(showTips ? R.drawable.device_add_tips_light : 0, this);
        // Only onboarding state 7 counts as NVR here; every other state gets the wired camera
        // texts and images.
        isNvr = activity.getOnboardingState() == 7;
        guideContentView = (TextView) view.findViewById(R.id.device_add_wired_one_guide_content);
        guideContentView.setText(ScreenUtils.formatText(isNvr ? R.string.device_add_NVR_one_guide_content : R.string.device_add_wired_one_guide_content,
                R.string.device_add_smartconfig_one_time, getActivity(), R.color.theme_highlight_on_bright_bg, null));

        okButton = (Button) view.findViewById(R.id.device_add_wired_step_one_ok_btn);
        okButton.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.device_add_smartconfig_one_iv)).setImageResource(isNvr ?
                R.drawable.device_add_nvr_by_qrcode : R.drawable.device_add_by_smartconfig_step1_wireless_none);
        ((TextView)view.findViewById(R.id.device_add_wired_step_one_dev_tv)).setText(isNvr ?
                R.string.device_add_type_nvr2 : R.string.device_add_type_wired_ipc);
        ((ImageView)view.findViewById(R.id.tiny_device_iv)).setVisibility(isNvr ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.title_bar_right_iv:
                showTips = false;
                recordAddStatistics("", 0, deviceListType);
                // Opens tip 7 for an NVR (the same 7 that set isNvr) and tip 2 otherwise.
                activity.showAddTip(isNvr ? 7 : 2);
                break;
            case R.id.device_add_wired_step_one_ok_btn:
                // Moving forward records code 0, while back records 1.
                recordAddStatistics("", 0, deviceListType);
                activity.showWiredStepTwo();
                break;
            default:
                break;
        }
    }


    public static DeviceAddWiredStepOneFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddWiredStepOneFragment fragment = new DeviceAddWiredStepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

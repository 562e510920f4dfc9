/*
 * Shows a guide screen inside AddDeviceBySmartConfigActivity that suggests switching the
 * connection method. The list type comes from the host activity, and the LED status comes from the
 * arguments. On each resume the fragment registers itself as the activity's back listener, so back
 * presses reach onBack. onBack either opens the voice config screen, when the activity flags a
 * Wi-Fi connection in progress, or pops the fragment back stack. The OK button opens the
 * onboarding screen for the offline case.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddWifiConnectionChangeFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {

    public static final String TAG = DeviceAddWifiConnectionChangeFragment.class.getSimpleName();

    private int ledStatus;
    private int listTypeValue;

    private TitleBar titleBar;
    private TextView guideText;

    private Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_wifi_connection_change, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    protected void onMyResume() {
        // Registering again on every resume makes sure back presses are routed here while this
        // screen is visible.
        super.onMyResume();
        ((AddDeviceBySmartConfigActivity) getActivity()).setBackListener(this);
    }

    @Override
    public void onBack() {
        AddDeviceBySmartConfigActivity activity = (AddDeviceBySmartConfigActivity) getActivity();

        if (activity.isConnectingWifi()) {
            // The flag is cleared before launching, so a later onBack pops the back stack instead.
            activity.setConnectingWifi(false);
            // Passes the activity's stored SSID, password and device ID, together with the list
            // type value.
            DeviceAddVoiceConfigActivity.start4(getActivity(), activity.getWifiSsid(), activity.getWifiPassword(),
                    2,
                    listTypeValue, ((AddDeviceBySmartConfigActivity) getActivity()).getDeviceId());
        } else {
            // Returns to the previous fragment on the host's back stack.
            getActivity().getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.device_add_wifi_connection_change_ok_btn:
                OnBoardingActivity.startForOfflineReason(getActivity(), listTypeValue, 3);
                break;
        }
    }


    @Override
    public void initData() {

        // Requires the host to be AddDeviceBySmartConfigActivity; the cast throws otherwise.
        listTypeValue = ((AddDeviceBySmartConfigActivity) getActivity()).getListTypeValue();
        ledStatus = getArguments().getInt("led_status");

    }


    @Override
    public void initViews(View rootView) {

        // Reuses the host activity's title bar, and sets its left image listener to this fragment
        // so the back arrow reaches onClick and then onBack.
        titleBar = ((AddDeviceBySmartConfigActivity) getActivity()).getTitleBar();
        ((AddDeviceBySmartConfigActivity) getActivity()).bindTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        guideText = (TextView)rootView.findViewById(R.id.switch_connect_type_guide_content_tv);
        guideText.setText(R.string.connection_method_change_guide_contect_text);

        okButton = (Button) rootView.findViewById(R.id.device_add_wifi_connection_change_ok_btn);
        okButton.setOnClickListener(this);

    }


    public static DeviceAddWifiConnectionChangeFragment newInstance(int ledStatus) {
        Bundle args = new Bundle();
        // This key must match the one initData reads.
        args.putInt("led_status", ledStatus);

        DeviceAddWifiConnectionChangeFragment fragment = new DeviceAddWifiConnectionChangeFragment();
        fragment.setArguments(args);

        return fragment;
    }
}

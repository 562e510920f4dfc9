/*
 * Shows the two security choices, none and WPA, and marks the selected one with a visible icon.
 * The starting choice is read from the OnBoardingWifiSecurityChooseFragment registered under its
 * TAG in the activity's fragment manager. Row taps change only this fragment's securityType and
 * icons. Only the title bar's back button writes the choice back to that fragment and pops the
 * back stack.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.common.TitleBar;

public class OnBoardingWifiSecurityFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    public static final String TAG = OnBoardingWifiSecurityFragment.class.getSimpleName();
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WPA = 1;
    private RelativeLayout noneLayout;
    private RelativeLayout wpaLayout;
    private ImageView noneIcon;
    private ImageView wpaIcon;
    private TitleBar titleBar;
    /**
     * Mirrors the choose fragment's value on entry and holds the user's pick until
     * applySecurityAndGoBack.
     */
    private int securityType;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_security, container, false);
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void initData() {
        // The lookup requires the choose fragment to be registered under its TAG; if it is not,
        // the result is null and the next line throws.
        OnBoardingWifiSecurityChooseFragment wifiSecurityChooseFragment = (OnBoardingWifiSecurityChooseFragment) getActivity().getFragmentManager().findFragmentByTag(OnBoardingWifiSecurityChooseFragment.TAG);
        securityType = wifiSecurityChooseFragment.getSecurityType();

    }

    @Override
    public void initViews(View view) {
        titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
        ((OnBoardingActivity) getActivity()).setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        noneLayout = (RelativeLayout) view.findViewById(R.id.wifi_security_none_layout);
        wpaLayout = (RelativeLayout) view.findViewById(R.id.wifi_security_wap_layout);
        noneIcon = (ImageView) view.findViewById(R.id.device_add_wifi_security_none_iv);
        wpaIcon = (ImageView) view.findViewById(R.id.device_add_wifi_security_wpa_iv);
        noneLayout.setOnClickListener(this);
        wpaLayout.setOnClickListener(this);
        // Any value other than SECURITY_NONE shows the WPA icon.
        if (securityType == SECURITY_NONE) {
            noneIcon.setVisibility(View.VISIBLE);
            wpaIcon.setVisibility(View.GONE);
        } else {
            noneIcon.setVisibility(View.GONE);
            wpaIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                applySecurityAndGoBack();
                break;
            case R.id.wifi_security_none_layout:
                // Selecting a row only updates local state and icons; nothing is sent back until
                // the back button is pressed.
                securityType = SECURITY_NONE;
                noneIcon.setVisibility(View.VISIBLE);
                wpaIcon.setVisibility(View.GONE);
                break;
            case R.id.wifi_security_wap_layout:
                securityType = SECURITY_WPA;
                Logger.log("Relativelayout", "WPA");
                noneIcon.setVisibility(View.GONE);
                wpaIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void applySecurityAndGoBack() {
        // This uses the same TAG lookup as initData and carries the same requirement that the
        // fragment exists.
        OnBoardingWifiSecurityChooseFragment wifiSecurityChooseFragment = (OnBoardingWifiSecurityChooseFragment) getActivity().getFragmentManager().findFragmentByTag(OnBoardingWifiSecurityChooseFragment.TAG);
        wifiSecurityChooseFragment.setSecurityType(securityType);
        // The choose fragment picks up the new type only when its initViews next runs.
        getActivity().getFragmentManager().popBackStack();
    }

    public static OnBoardingWifiSecurityFragment newInstance() {
        Bundle args = new Bundle();
        OnBoardingWifiSecurityFragment fragment = new OnBoardingWifiSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

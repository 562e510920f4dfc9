/*
 * Shows one confirm button; pressing it sets result code 1 on the host activity and finishes it.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsaro.ipc.R;

public class OnboardingConnectWiredDeviceFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    private Button confirmButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_connect_wired_device, container, false);
        initViews(view);
        return view;
    }


    /**
     * Left empty; onCreateView does not call it.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.device_reset_ok_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, so every click sets the result and
        // closes the activity.
        getActivity().setResult(1);
        getActivity().finish();
    }

    public static OnboardingConnectWiredDeviceFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingConnectWiredDeviceFragment fragment = new OnboardingConnectWiredDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

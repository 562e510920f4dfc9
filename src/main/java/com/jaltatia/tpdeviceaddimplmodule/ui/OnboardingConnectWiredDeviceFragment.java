/*
 * Shows a single action button that ends the wired-device step. Tapping it records the click, sets
 * result code 1 on the hosting activity and finishes that activity, leaving the caller to act on
 * the result. Views are wired in initViews, which onCreateView calls only when the base class
 * returned a view.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ActionButtonBinding;
import app.track.TrackProxy;

public class OnboardingConnectWiredDeviceFragment extends BaseDeviceAddFragment<ActionButtonBinding> implements View.OnClickListener {
    public Button mConfirmBtn;

    public static OnboardingConnectWiredDeviceFragment newInstance() {

        Bundle args = new Bundle();
        OnboardingConnectWiredDeviceFragment fragment = new OnboardingConnectWiredDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ActionButtonBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return ActionButtonBinding.inflate(inflater, container, false);
    }

    public void initViews(@NonNull View view) {
        mConfirmBtn = view.findViewById(R.id.action_button);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * Result code 1 is what the activity's caller receives; with no activity attached, the click
     * is only tracked.
     */
    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (getActivity() != null) {
            getActivity().setResult(1);
            getActivity().finish();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            initViews(rootView);
        }
        return rootView;
    }

}

/*
 * Shows a wired-network failure page inside the smart-config add flow, with one of two failure
 * layouts and a retry button that offers to call support. onCreate runs initData, which finds the
 * host AddDeviceBySmartConfigActivity, takes the failure type from its mode and records a stats
 * status. onCreateView then runs initViews, which adjusts the host's title bar and shows the
 * layout matching that type. Clicks either open the confirmation dialog or go back.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.binding.DeviceAddWiredNetFailureBinding;

import app.stats.StatsManager;

import app.track.TrackProxy;

import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddWiredNetFailureFragment extends BaseDeviceAddFragment<DeviceAddWiredNetFailureBinding>
        implements View.OnClickListener {

    public static final String TAG = "DeviceAddWiredNetFailureFragment";

    public TitleBar titleBar;
    public LinearLayout primaryLayout;
    public LinearLayout secondaryLayout;
    public TextView retryButton;
    /**
     * The host activity when it is AddDeviceBySmartConfigActivity, otherwise null; in the null
     * case the title bar is left untouched and failureType stays 1.
     */
    public AddDeviceBySmartConfigActivity smartConfigActivity;
    /**
     * 0 shows the primary layout; any other value shows the secondary one.
     */
    public int failureType;

    @Override
    public DeviceAddWiredNetFailureBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWiredNetFailureBinding.inflate(inflater, container, false);
    }

    public void initViews(View view) {
        if (smartConfigActivity != null) {
            titleBar = smartConfigActivity.getTitleBar();
            smartConfigActivity.resetTitleBar(titleBar);
            // Makes the left title-bar icon a close icon, with this fragment as its listener.
            titleBar.updateLeftImage(R.drawable.common_ic_close, this);
        }
        primaryLayout = view.findViewById(R.id.primary_failed_layout);
        secondaryLayout = view.findViewById(R.id.secondary_failed_layout);
        // Only the chosen layout is made visible; the other keeps whatever visibility the inflated
        // layout gave it.
        if (failureType == 0) {
            primaryLayout.setVisibility(View.VISIBLE);
        } else {
            secondaryLayout.setVisibility(View.VISIBLE);
        }
        retryButton = view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
    }

    public final void showConfirmDialog() {
        // Skips the dialog when the host is missing or destroyed, since the dialog needs the
        // host's fragment manager.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        CustomLayoutDialog confirmDialog = CustomLayoutDialog.init();
        confirmDialog
                .setLayoutId(R.layout.common_confirm_dialog)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        // Only right_button gets a handler here: it closes the dialog and dials
                        // the support number string.
                        holder.setOnClickListener(R.id.right_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackProxy.INSTANCE.trackClick(v);
                                confirmDialog.dismiss();
                                dialPhone(getString(R.string.common_support_phone));
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());

    }


    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        }
        failureType = 1;
        if (smartConfigActivity != null) {
            failureType = smartConfigActivity.getMode();
        }
        // Set on every creation, whether or not the smart-config host was found.
        StatsManager.statusMessage = "WiredFail";

    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int viewId = view.getId();

        if (viewId == R.id.retry_button) {
            showConfirmDialog();
        } else if (viewId == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    public static DeviceAddWiredNetFailureFragment newInstance() {
        // Creates the fragment with an empty arguments Bundle; all of its state comes from the
        // host in initData.
        Bundle args = new Bundle();
        DeviceAddWiredNetFailureFragment fragment = new DeviceAddWiredNetFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

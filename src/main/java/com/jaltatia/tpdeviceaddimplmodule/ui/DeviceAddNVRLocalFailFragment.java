/*
 * Failure page for adding an NVR locally, offering a confirm and a cancel choice. The message and
 * confirm label depend on DeviceAddRepository.isReady(). Confirm goes to the main screen when
 * ready and to account login otherwise, while cancel finishes the host activity. Both buttons end
 * the basic stats first.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.FragmentDeviceAddNVRLocalFailBinding;
import app.deviceadd.DeviceAddRepository;
import app.stats.StatsManager;
import app.track.TrackProxy;

import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceAddNVRLocalFailFragment extends BaseDeviceAddFragment<FragmentDeviceAddNVRLocalFailBinding> implements View.OnClickListener {
    /**
     * Set in initData during onCreate and applied in initFailViews during onCreateView, so they
     * are filled before the view is bound.
     */
    public int titleResId, messageResId, imageResId;

    @Override
    public FragmentDeviceAddNVRLocalFailBinding initVB(LayoutInflater inflater, ViewGroup root) {
        return FragmentDeviceAddNVRLocalFailBinding.inflate(inflater, root, false);
    }

    public void initFailViews(View rootView) {
        TextView continueAddTv = rootView.findViewById(R.id.device_add_nvr_local_fail_title_tv);
        TextView nvrLocalTipTv = rootView.findViewById(R.id.device_add_nvr_local_fail_tip_tv);
        ImageView nvrLocalIv = rootView.findViewById(R.id.device_add_nvr_local_fail_iv);
        TextView confirmTv =  rootView.findViewById(R.id.device_add_nvr_local_fail_confirm_tv);
        TextView cancelTv = rootView.findViewById(R.id.device_add_nvr_local_fail_cancel_tv);

        nvrLocalIv.setImageResource(imageResId);
        continueAddTv.setText(titleResId);
        continueAddTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nvrLocalTipTv.setText(messageResId);
        // isReady() is read again here and in onClick, so the label and the navigation follow the
        // repository's state at that moment.
        confirmTv.setText(DeviceAddRepository.INSTANCE.isReady() ? R.string.device_add_nvr_local_fail_confirm_ready : R.string.device_add_nvr_local_fail_confirm);
        cancelTv.setText(R.string.device_add_nvr_local_fail_cancel);

        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public void initData() {
        titleResId = R.string.device_add_nvr_local_fail_title;
        messageResId = DeviceAddRepository.INSTANCE.isReady() ? R.string.device_add_nvr_local_fail_tip_ready : R.string.device_add_nvr_local_fail_tip;
        imageResId = R.drawable.device_add_nvr_local_fail;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.device_add_nvr_local_fail_confirm_tv) {
            StatsManager.getBasicStats().finish();
            if (DeviceAddRepository.INSTANCE.isReady()) {
                // CLEAR_TOP with SINGLE_TOP reuses a running main activity and drops the screens
                // above it; NEW_TASK allows the start from any context. tab_index 0 selects the
                // first tab.
                ARouter.getInstance().build("/ModuleMain/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withInt("tab_index", 0)
                        .navigation(getActivity());
            } else {
                // When not ready, the user goes to account login with the start-from code 1011.
                ARouter.getInstance().build("/Account/AccountLoginEntranceActivity").withInt("account_start_from_activity", 1011).navigation(getActivity());
            }
        } else if (id == R.id.device_add_nvr_local_fail_cancel_tv) {
            StatsManager.getBasicStats().finish();
            // The null check skips finishing when the fragment is no longer attached.
            if (getActivity() != null) getActivity().finish();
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
            initFailViews(view);
        }
        return view;
    }
}

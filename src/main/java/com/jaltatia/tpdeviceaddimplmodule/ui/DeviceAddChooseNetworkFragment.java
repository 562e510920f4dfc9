/*
 * Offers two network choices inside AddDeviceBySmartConfigActivity and moves that host to the
 * matching first setup step. initData, run from onCreate, finds the host and reads its mode, which
 * selects the stats object that each choice reports to. initViews then takes over the host's title
 * bar for the back icon. The first option records a wired setup in DevAddStateHelper's shared
 * state and opens the wired step; the second opens the regular step and records the setup as not
 * wired.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.binding.TwoColumnBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddChooseNetworkFragment extends BaseDeviceAddFragment<TwoColumnBinding> implements View.OnClickListener {
    public TitleBar titleBar;
    public LinearLayout firstOptionLayout;
    public LinearLayout secondOptionLayout;
    /**
     * -1 when the host is not an AddDeviceBySmartConfigActivity; that value is still passed to
     * StatsManager.getSmartConfigStatsByType on either choice.
     */
    public int mode;
    /**
     * Null unless the host is that activity; each use is null-checked, so elsewhere the options
     * still record stats and state but navigate nowhere and the title bar is left alone.
     */
    public AddDeviceBySmartConfigActivity smartConfigActivity;

    @Override
    public TwoColumnBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return TwoColumnBinding.inflate(inflater, container, false);
    }

    public static DeviceAddChooseNetworkFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddChooseNetworkFragment fragment = new DeviceAddChooseNetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void initViews(View root) {
        // Depends on initData having run in onCreate, which comes before onCreateView.
        if (smartConfigActivity != null) {
            titleBar = smartConfigActivity.getTitleBar();
            smartConfigActivity.resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.dev_add_ic_back, this);
        }

        firstOptionLayout = root.findViewById(R.id.choose_network_first_layout);
        firstOptionLayout.setOnClickListener(this);
        secondOptionLayout = root.findViewById(R.id.choose_network_second_layout);
        secondOptionLayout.setOnClickListener(this);
    }

    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            smartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        }
        mode = smartConfigActivity != null ? smartConfigActivity.getMode() : -1;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // Each resume records the network-type selection step as the current stats status.
        StatsManager.statusMessage = "SelectNetType";
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.choose_network_first_layout) {
            StatsManager.getSmartConfigStatsByType(mode).onNetTypeSelected();
            // The choice is stored in the shared add state rather than in this fragment, so it
            // remains after the fragment is replaced.
            DevAddStateHelper.getInstance().getState().isWired = true;
            if (smartConfigActivity != null) {
                smartConfigActivity.showWiredStepOneFragment();
            }
        } else if (id == R.id.choose_network_second_layout) {
            StatsManager.getSmartConfigStatsByType(mode).onNetTypeSelected();
            if (smartConfigActivity != null) {
                smartConfigActivity.showStepOneFragment();
            }
            DevAddStateHelper.getInstance().getState().isWired = false;
        } else if (id == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
}

/*
 * Lets the user pick between two security options and returns the pick to
 * OnBoardingWifiSecurityChooseFragment. initData seeds securityType from that fragment, which it
 * finds in the fragment manager by its TAG, and falls back to 0 when the fragment is not found.
 * initViews then shows the check mark for the matching option. Option clicks change only this
 * fragment's copy of the value. The back control calls applySecurityAndGoBack, which writes the
 * value back through setSecurityType and pops the back stack.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import binding.FragmentWifiSecurityBinding;
import app.track.TrackProxy;

import com.jaltatia.log.TPLog;
import com.jaltatia.uifoundation.view.TitleBar;

public class OnBoardingWifiSecurityFragment extends BaseDeviceAddFragment<FragmentWifiSecurityBinding> implements View.OnClickListener{
    public static final String TAG = OnBoardingWifiSecurityFragment.class.getSimpleName();

    public RelativeLayout firstOptionLayout;
    public RelativeLayout secondOptionLayout;
    public ImageView firstOptionCheck;
    public ImageView secondOptionCheck;
    public TitleBar titleBar;
    /**
     * 0 selects the first option and 1 the second. The choose fragment shows 0 as open and any
     * non-zero value as encrypted.
     */
    public int securityType;

    public static OnBoardingWifiSecurityFragment newInstance() {
        Bundle args = new Bundle();

        OnBoardingWifiSecurityFragment fragment = new OnBoardingWifiSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentWifiSecurityBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentWifiSecurityBinding.inflate(inflater, container, false);
    }

    public void initViews(View view) {
        // Only the back image is set here, with this fragment as its listener, so the back click
        // reaches onClick.
        if (getActivity() instanceof OnBoardingActivity) {
            titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.titlebar_back, this);
        }
        firstOptionLayout = view.findViewById(R.id.wifi_security_first_option);
        secondOptionLayout = view.findViewById(R.id.wifi_security_second_option);
        firstOptionCheck = view.findViewById(R.id.wifi_security_check_first);
        secondOptionCheck = view.findViewById(R.id.wifi_security_check_second);
        firstOptionLayout.setOnClickListener(this);
        secondOptionLayout.setOnClickListener(this);
        // Exactly one check mark is visible, matching securityType as read in initData.
        if (securityType == 0) {
            firstOptionCheck.setVisibility(View.VISIBLE);
            secondOptionCheck.setVisibility(View.GONE);
        } else {
            firstOptionCheck.setVisibility(View.GONE);
            secondOptionCheck.setVisibility(View.VISIBLE);
        }
    }

    public void initData() {
        // The value stays 0 when the fragment is detached or the choose fragment is not registered
        // under its TAG.
        this.securityType = 0;
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(OnBoardingWifiSecurityChooseFragment.TAG);
            if (fragment instanceof  OnBoardingWifiSecurityChooseFragment) {
                securityType = ((OnBoardingWifiSecurityChooseFragment) fragment).getSecurityType();
            }
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.wifi_security_first_option) {
            // Selecting an option updates only the local value and the check marks; nothing
            // reaches the choose fragment until back is pressed.
            securityType = 0;
            firstOptionCheck.setVisibility(View.VISIBLE);
            secondOptionCheck.setVisibility(View.GONE);
        } else if (id == R.id.wifi_security_second_option) {
            securityType = 1;
            TPLog.d("Relativelayout","WPA");
            firstOptionCheck.setVisibility(View.GONE);
            secondOptionCheck.setVisibility(View.VISIBLE);
        } else if (id == R.id.title_bar_left_back_iv) {
            // Back is the step that commits the selection.
            applySecurityAndGoBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater,container,savedInstanceState);
        // initData runs before initViews because initViews uses securityType to decide which check
        // mark to show.
        initData();
        if (root != null) {
            initViews(root);
        }
        return root;
    }

    /**
     * Does nothing when detached. If the choose fragment is missing, the back stack is still
     * popped and the selection is dropped.
     */
    public void applySecurityAndGoBack() {
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(OnBoardingWifiSecurityChooseFragment.TAG);
            if (fragment instanceof  OnBoardingWifiSecurityChooseFragment) {
                ((OnBoardingWifiSecurityChooseFragment) fragment).setSecurityType(securityType);
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}

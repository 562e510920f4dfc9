/*
 * Shows device-state options as tappable rows and sends each tap to either the wired-connection
 * page or the reset page of OnBoardingActivity, recording the kind of step in nextStep for
 * getStep. Which rows are visible, and what each row means, depends on whether the brand string
 * resource equals the literal compared in initViews and onClick. Both checks read the same
 * resource, so the visible rows and the mapping stay in step. Before a reset, a dialog asks
 * whether to use wireless or wired, unless the flow came from settings or carries a nonzero
 * offline reason.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

public class OnBoardingReprepareDeviceFragment extends DeviceAddBaseFragment implements View.OnClickListener {

	public static final String TAG = OnBoardingReprepareDeviceFragment.class.getSimpleName();
	public static final int STEP_RESET_NO_CHOICE = 1;
	public static final int STEP_WIRED = 2;
	public static final int STEP_RESET_WIRELESS = 3;
	public static final int STEP_RESET_WIRED = 4;
	/**
	 * Static handle to the live page, set when its view is created. onDestroy clears it only while
	 * it still points to this instance, so an older page destroyed later does not wipe a newer
	 * page's reference.
	 */
	public static OnBoardingReprepareDeviceFragment mInstance = null;
	private TitleBar mTitleBar;
	/**
	 * Stays 0 until a row sets it, so before any tap it matches none of the STEP constants.
	 */
	private int nextStep;
	private LinearLayout mPrepareLayout1, mPrepareLayout2, mPrepareLayout3, mPrepareLayout4;
	private LinearLayout mPrepareLayout5, mPrepareLayout6;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInstance = this;
		View fragView = inflater.inflate(R.layout.fragment_onboarding_reprepare_device, container, false);
		initViews(fragView);
		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public void initData() {


	}

	@Override
	public void initViews(View fragView) {
		mTitleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
		((OnBoardingActivity) getActivity()).resetTitleBar(mTitleBar);
		mTitleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
		mPrepareLayout1 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device1);
		mPrepareLayout2 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device2);
		mPrepareLayout3 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device3);
		mPrepareLayout4 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device4);
		mPrepareLayout5 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device5);
		mPrepareLayout6 = (LinearLayout) fragView.findViewById(R.id.fragment_onboarding_prepare_device6);
		mPrepareLayout1.setOnClickListener(this);
		mPrepareLayout2.setOnClickListener(this);
		mPrepareLayout3.setOnClickListener(this);
		mPrepareLayout4.setOnClickListener(this);
		mPrepareLayout5.setOnClickListener(this);
		mPrepareLayout6.setOnClickListener(this);

		// Rows 5 and 6 are shown only in the branded case and are hidden otherwise, so the
		// non-branded branch of onClick never receives them.
		if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
			mPrepareLayout5.setVisibility(View.VISIBLE);
			mPrepareLayout6.setVisibility(View.VISIBLE);
		} else {
			mPrepareLayout5.setVisibility(View.GONE);
			mPrepareLayout6.setVisibility(View.GONE);

		}

	}

	public static OnBoardingReprepareDeviceFragment newInstance() {
		Bundle args = new Bundle();
		OnBoardingReprepareDeviceFragment fragment = new OnBoardingReprepareDeviceFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// In the branded case, rows 1, 2 and 6 go straight to the wired page and rows 3, 4 and 5
		// request a wireless reset. Otherwise row 1 is a wireless reset, rows 2 and 3 are a reset
		// without network choice, and row 4 is a wired reset.
		if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
			switch (v.getId()) {
				case R.id.title_bar_left_back_iv:
					getActivity().getFragmentManager().popBackStack();
					break;
				case R.id.fragment_onboarding_prepare_device1:
				case R.id.fragment_onboarding_prepare_device2:
				case R.id.fragment_onboarding_prepare_device6:
					nextStep = STEP_WIRED;
					((OnBoardingActivity) getActivity()).showConnectWiredFragment();
					break;
				case R.id.fragment_onboarding_prepare_device3:
				case R.id.fragment_onboarding_prepare_device4:
				case R.id.fragment_onboarding_prepare_device5:
					nextStep = STEP_RESET_WIRELESS;
					proceedToReset();
					break;
				default:
					break;

			}

		} else {

			switch (v.getId()) {
				case R.id.title_bar_left_back_iv:
					getActivity().getFragmentManager().popBackStack();
					break;
				case R.id.fragment_onboarding_prepare_device1:
					nextStep = STEP_RESET_WIRELESS;
					proceedToReset();
					break;
				case R.id.fragment_onboarding_prepare_device2:
				case R.id.fragment_onboarding_prepare_device3:
					resetDeviceWithoutNetworkChoice();
					break;
				case R.id.fragment_onboarding_prepare_device4:
					nextStep = STEP_RESET_WIRED;
					proceedToReset();
					break;
				default:
					break;
			}

		}

	}

	private void proceedToReset() {
		// From settings or with a nonzero offline reason, the reset page opens directly; otherwise
		// the user picks a network type first. For example, an offline reason of 2 with row 1
		// tapped goes straight to the reset page.
		if (((OnBoardingActivity) getActivity()).isDeviceAddFromSetting() || ((OnBoardingActivity) getActivity()).getOfflineReason() != 0) {
			((OnBoardingActivity) getActivity()).showResetDeviceFragment();
		} else {
			showNetworkChooseDialog();
		}
	}

	private void resetDeviceWithoutNetworkChoice() {
		nextStep = STEP_RESET_NO_CHOICE;
		((OnBoardingActivity) getActivity()).showResetDeviceFragment();
	}

	public int getStep() {
		return nextStep;
	}

	/**
	 * Neither dialog button changes nextStep, so getStep still reports the step set by the row
	 * tap. The wireless option opens the reset page, the wired option opens the wired-connection
	 * page, and a touch outside cancels the dialog.
	 */
	private void showNetworkChooseDialog() {
		final CustomLayoutDialog networkChooseDialog = CustomLayoutDialog.newInstance();
		networkChooseDialog.setLayoutId(R.layout.dialog_onboarding_preprepare_device_network_choose).setViewBinder(new DialogViewBinder() {

			@Override
			public void bindView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {

				holder.setOnClickListener(R.id.onboarding_device_add_auto_scan_tips_wireless_tv, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						networkChooseDialog.dismissDialog();
						((OnBoardingActivity) getActivity()).showResetDeviceFragment();
					}

				});

				holder.setOnClickListener(R.id.onboarding_add_auto_scan_tips_wire_tv, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						networkChooseDialog.dismissDialog();
						((OnBoardingActivity) getActivity()).showConnectWiredFragment();
					}

				});

			}

		}).setDimAmount(0.3f).setCancelOnTouchOutside(true).show(((OnBoardingActivity) getActivity()).getSupportFragmentManager());


	}

}

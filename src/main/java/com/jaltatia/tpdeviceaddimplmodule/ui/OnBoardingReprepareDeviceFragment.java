/*
 * Offers six option rows for re-preparing a device and routes each tap to the host's reset-device
 * or wired-connection screen, or to a confirmation dialog that offers both. Which rows are
 * visible, and what each tap does, depend on comparing the app_name and app_name_business
 * resources with one fixed brand string, which gives three configurations. Navigation happens only
 * when the host is an OnBoardingActivity; on other hosts, taps only record tracking. The static
 * current field points at the instance whose view is alive and is cleared when that view or
 * fragment goes away.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.binding.ReprepareDeviceBinding;

import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;

import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.view.TitleBar;

import java.lang.ref.WeakReference;

public class OnBoardingReprepareDeviceFragment extends BaseDeviceAddFragment<ReprepareDeviceBinding> implements View.OnClickListener {

    /**
     * These references are dereferenced right after assignment in initViews, while the root view
     * still holds the rows strongly.
     */
    public WeakReference<LinearLayout> firstOption;
    public WeakReference<LinearLayout> secondOption;
    public WeakReference<LinearLayout> thirdOption;
    public WeakReference<LinearLayout>  fourthOption;
    public WeakReference<LinearLayout> fifthOption;
    public WeakReference<LinearLayout> sixthOption;
    public TitleBar titleBar;

    // Option picked by the user
    public int pendingAction;

    /**
     * Points to the instance whose view was created most recently, while that view exists.
     */
    public static OnBoardingReprepareDeviceFragment current;

    @Override
    public ReprepareDeviceBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return ReprepareDeviceBinding.inflate(inflater, container, false);
    }

    /**
     * Passing this as the back icon's listener sends back-arrow taps to onClick, which receives
     * them as title_bar_left_back_iv. Visible rows by configuration: when app_name matches, only
     * rows one and two; when app_name_business matches, all six; otherwise rows one to four.
     */
    public void initViews(View root){
        if (getActivity() instanceof OnBoardingActivity) {
            titleBar = ((OnBoardingActivity) getActivity()).getTitleBar();
            ((OnBoardingActivity) getActivity()).resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.ICON_BACK, this);
        }

        TextView textView = root.findViewById(R.id.ib_itemview_status);
        firstOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_one));
        secondOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_two));
        thirdOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_three));
        fourthOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_four));
        fifthOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_five));
        sixthOption = new WeakReference<>(root.findViewById(R.id.ll_reprepare_device_six));
        firstOption.get().setOnClickListener(this);
        secondOption.get().setOnClickListener(this);
        thirdOption.get().setOnClickListener(this);
        fourthOption.get().setOnClickListener(this);
        fifthOption.get().setOnClickListener(this);
        sixthOption.get().setOnClickListener(this);

        if ("mercury".equalsIgnoreCase(getString(R.string.app_name))){
            thirdOption.get().setVisibility(View.GONE);
            fourthOption.get().setVisibility(View.GONE);
            fifthOption.get().setVisibility(View.GONE);
            sixthOption.get().setVisibility(View.GONE);
        }else if ("mercury".equalsIgnoreCase(getString(R.string.app_name_business))){
            thirdOption.get().setVisibility(View.VISIBLE);
            fourthOption.get().setVisibility(View.VISIBLE);
            fifthOption.get().setVisibility(View.VISIBLE);
            sixthOption.get().setVisibility(View.VISIBLE);
        }else{
            thirdOption.get().setVisibility(View.VISIBLE);
            fourthOption.get().setVisibility(View.VISIBLE);
            fifthOption.get().setVisibility(View.GONE);
            sixthOption.get().setVisibility(View.GONE);
        }

        // The tips text is built by the shared state helper, so it reflects the current device-add
        // state.
        textView.setText(DevAddStateHelper.getInstance().getFormattedText(getActivity(), R.string.dev_add_reprepare_device_tips));
    }

    public final void handleNextAction() {
        // A nonzero offline reason, such as one passed through startWithOfflineReason, skips the
        // dialog and opens the reset screen directly.
        if (getActivity() instanceof OnBoardingActivity &&
                ((OnBoardingActivity) getActivity()).getOfflineReason() != 0) {
            ((OnBoardingActivity) getActivity()).showResetDeviceFragment();
        } else {
            showConfirmDialog();
        }
    }

    public final void goToResetDevice() {
        pendingAction = 1;
        if (getActivity() instanceof OnBoardingActivity) {
            ((OnBoardingActivity) getActivity()).showResetDeviceFragment();
        }
    }

    public final void showConfirmDialog() {
        // Returns early when the fragment is detached or its activity is destroyed, because show
        // needs that activity's fragment manager.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        CustomLayoutDialog confirmDialog = CustomLayoutDialog.init();
        confirmDialog
                .setLayoutId(R.layout.dialog_reprepare_device_confirm)
                .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                    @Override
                    public void convertView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
                        // Each button dismisses the dialog before navigating, so the dialog is
                        // gone before the host swaps fragments.
                        holder.setOnClickListener(R.id.dialog_reset_device_btn, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TrackProxy.INSTANCE.trackClick(v);
                                        confirmDialog.dismiss();
                                        if (getActivity() instanceof OnBoardingActivity) {
                                            ((OnBoardingActivity) getActivity()).showResetDeviceFragment();
                                        }
                                    }
                                }
                        );
                        holder.setOnClickListener(R.id.dialog_connect_wired_device_btn,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TrackProxy.INSTANCE.trackClick(v);
                                        confirmDialog.dismiss();
                                        if (getActivity() instanceof OnBoardingActivity) {
                                            ((OnBoardingActivity) getActivity()).showConnectWiredDeviceFragment();
                                        }
                                    }
                                }
                        );
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Example in the default configuration: tapping row one sets pendingAction to 3 and calls
        // handleNextAction, which shows the confirmation dialog when the offline reason is 0. Rows
        // five and six have no case there; when app_name matches, only rows one and two and the
        // back arrow are handled.
        if ("mercury".equalsIgnoreCase(getString(R.string.app_name))) {
            int id = v.getId();
            if (id == R.id.ll_reprepare_device_one || id == R.id.ll_reprepare_device_two) {
                goToResetDevice();
            } else if (id == R.id.title_bar_left_back_iv) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else if ("mercury".equalsIgnoreCase(getString(R.string.app_name_business))) {
            int id = v.getId();
            if (id == R.id.ll_reprepare_device_one || id == R.id.ll_reprepare_device_two
                    || id == R.id.ll_reprepare_device_six) {
                pendingAction = 2;
                if (getActivity() instanceof OnBoardingActivity) {
                    ((OnBoardingActivity) getActivity()).showConnectWiredDeviceFragment();
                }
            } else if (id == R.id.ll_reprepare_device_three || id == R.id.ll_reprepare_device_four
                    || id == R.id.ll_reprepare_device_five) {
                pendingAction = 3;
                handleNextAction();
            } else if (id == R.id.title_bar_left_back_iv) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }else {
            int id = v.getId();
            if (id == R.id.ll_reprepare_device_two || id == R.id.ll_reprepare_device_three) {
                goToResetDevice();
            } else if (id == R.id.ll_reprepare_device_one) {
                pendingAction = 3;
                handleNextAction();
            } else if (id == R.id.ll_reprepare_device_four) {
                pendingAction = 4;
                handleNextAction();
            } else if (id == R.id.title_bar_left_back_iv) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // current is set before the base class inflates the view, and initViews runs only when
        // inflation returned a view.
        current = this;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so current is null as soon as teardown starts.
        if (current == this) {
            current = null;
        }
        super.onDestroyView();
    }
}

/*
 * Shows the first step of a wired device-add flow inside AddDeviceBySmartConfigActivity: a title,
 * a highlighted description, an animated device image and a next button. onCreate runs initData,
 * which captures the host activity, the stats device type and two status codes from the shared
 * DevAddStateHelper state. onCreateView then runs initViews, whose resource getters read those
 * fields, so this order must hold. Most choices branch on the host's add mode (6, 9 or any other),
 * and a missing host falls back to default resources. Clicks record a stats step and hand
 * navigation back to the host activity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.DeviceAddWiredStepOneBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddWiredStepOneFragment extends BaseDeviceAddFragment<DeviceAddWiredStepOneBinding> implements View.OnClickListener {

    /**
     * Comes from the host activity and stays null when initData finds no suitable host.
     */
    public TitleBar titleBar;
    public TextView descriptionText;
    public TextView nextButton;

    /**
     * Set only in initData, and only when the host is an AddDeviceBySmartConfigActivity; every
     * method that uses it checks for null first.
     */
    public AddDeviceBySmartConfigActivity activity;
    /**
     * Key for StatsManager; it stays 1 unless the host supplies getMode().
     */
    public int deviceType;
    /**
     * Copied from the state's deviceType field, while subStatus comes from subType; together they
     * pick the step image.
     */
    public int mainStatus;
    public int subStatus;

    /**
     * The arguments bundle is empty; all inputs come from the host activity and the shared state
     * in initData.
     */
    public static DeviceAddWiredStepOneFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddWiredStepOneFragment fragment = new DeviceAddWiredStepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Add modes 6 and 9 get their own icons, while any other mode, or no host, gets the default
     * icon; the result becomes the front image of the host's animation.
     */
    public final int getIconRes() {
        if (activity == null) {
            return R.drawable.device_add_default_icon;
        }
        switch (activity.getAddMode()) {
            case 6:
                return R.drawable.device_add_wired_icon;
            case 9:
                return R.drawable.device_add_station_icon;
            default:
                return R.drawable.device_add_default_icon;
        }
    }

    /**
     * Picks the background step image from the two status codes. For example, mainStatus 0 with
     * subStatus 2 gives the second image, and mainStatus 13 needs subStatus 4. Every unmatched
     * pair returns 0, and that 0 is still passed to the animation.
     */
    public final int getStepImageRes() {
        switch (mainStatus) {
            case 0:
                switch (subStatus) {
                    case 1:
                        return R.drawable.wired_step_one_image_first;
                    case 2:
                        return R.drawable.wired_step_one_image_second;
                    case 3:
                        return R.drawable.wired_step_one_image_third;
                    default:
                        return 0;
                }
            case 4:
                return R.drawable.wired_step_one_image_waiting;
            case 13:
                if (subStatus == 4) {
                    return R.drawable.wired_step_one_image_station;
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Uses the same mode split as getIconRes, here for the step title string.
     */
    public final int getTitleTextRes() {
        if (activity == null) {
            return R.string.device_add_title_default;
        }
        switch (activity.getAddMode()) {
            case 6:
                return R.string.device_add_title_wired;
            case 9:
                return R.string.device_add_title_station;
            default:
                return R.string.device_add_title_default;
        }
    }

    /**
     * Uses the same mode split to choose the base string that initViews colours.
     */
    public final int getDescriptionTextRes() {
        if (activity == null) {
            return R.string.wired_step_one_desc_default;
        }
        switch (activity.getAddMode()) {
            case 6:
                return R.string.wired_step_one_desc_wired;
            case 9:
                return R.string.wired_step_one_desc_station;
            default:
                return R.string.wired_step_one_desc_default;

        }
    }

    @Override
    public DeviceAddWiredStepOneBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWiredStepOneBinding.inflate(inflater, container, false);
    }

    /**
     * Must run after initData, because every getter it calls reads fields set there.
     */
    public void initViews(View rootView) {
        // titleBar
        if (activity != null) {
            titleBar = activity.getTitleBar();
            activity.resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.title_bar_back_icon, this);
            // Only modes other than 6 get the right icon with this fragment as its listener. For
            // mode 6 the icon is cleared with a null listener, so the right-icon branch of onClick
            // cannot be reached from here.
            if (activity.getAddMode() != 6) {
                titleBar.updateRightImage(R.drawable.title_bar_more_icon, this);
            } else {
                titleBar.updateRightImage(0, null);
            }
        }

        // description text
        descriptionText = rootView.findViewById(R.id.description_text);
        // The highlight string is coloured inside the mode's description with the theme highlight
        // colour.
        descriptionText.setText(StringUtils
                .setColorString(getDescriptionTextRes(), R.string.wired_step_one_desc_highlight, requireActivity(), R.color.theme_highlight, null));

        // nextButton
        nextButton = rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        // imageView
        ImageView frontImage = rootView.findViewById(R.id.animation_view_1);
        ImageView whiteCircleView = rootView.findViewById(R.id.animation_hint_view);
        ImageView backgroundImage = rootView.findViewById(R.id.animation_view);
        if (activity != null) {
            // The animation runs in the fragment's main scope; without a host no animation starts
            // and the three images are not touched here.
            activity.startImageAnimation(getMainScope(), whiteCircleView, frontImage, getIconRes(), backgroundImage, getStepImageRes());
        }

        // textView
        TextView stepTitle = rootView.findViewById(R.id.step_title);
        stepTitle.setText(getTitleTextRes());

        //view
        ImageView img3 = rootView.findViewById(R.id.forth_step_view);
        // The extra step view appears only in smart-config mode, which means add modes other than
        // 6 and 9, or no host at all.
        img3.setVisibility(isSmartConfigMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when there is no host, so the layout keeps the extra step view in that case.
     */
    public final boolean isSmartConfigMode() {
        if (activity == null) {
            return true;
        }

        int addMode = activity.getAddMode();
        return addMode != 6
                && addMode != 9;
    }

    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            activity = (AddDeviceBySmartConfigActivity) getActivity();
        }
        // deviceType
        deviceType = 1;
        if (activity != null) {
            deviceType = activity.getMode();
        }

        mainStatus = DevAddStateHelper.getInstance().getState().deviceType;
        subStatus = DevAddStateHelper.getInstance().getState().subType;
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked, even when there is no host to act on it.
        TrackProxy.INSTANCE.trackClick(view);

        if (activity == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.next_button) {
            // Both next and the right icon record a stats step before the host swaps in the next
            // fragment.
            StatsManager.getSmartConfigStatsByType(deviceType).recordStep();
            activity.showWiredStepTwoFragment();
        } else if (id == R.id.title_bar_left_back_iv) {
            // Back goes through the activity's own back handling rather than through this
            // fragment.
            requireActivity().onBackPressed();
        } else if (id == R.id.title_bar_right_iv) {
            StatsManager.getSmartConfigStatsByType(deviceType).recordStep();
            activity.showTipFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so initViews sees the host and the status
        // fields.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class skips initViews, which leaves every view field null.
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onMyResume() {
        // The status tag is set before super.onMyResume, so it is already in place when the base
        // resume runs.
        StatsManager.statusMessage = "WiredOne";
        super.onMyResume();
    }
}

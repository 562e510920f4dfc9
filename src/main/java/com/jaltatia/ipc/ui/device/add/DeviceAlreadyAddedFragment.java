/*
 * Shows a screen telling the user that a device has already been added, built from the bind status
 * and onboarding state passed to newInstance. initData reads both values back from the arguments,
 * and initViews uses them to choose the message, the images and the type label. The back arrow
 * pops the fragment. The main button cancels tracked events, resets the entrance activity's mode
 * to 0 and opens MainActivity. The bottom text reopens the QR-code screen, and the host must be a
 * DeviceAddEntranceActivity because initData casts to it.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.util.DataRecordUtils;

public class DeviceAlreadyAddedFragment extends DeviceAddBaseFragment implements View.OnClickListener {
    private static final String TAG = DeviceAddByQRCodeFragment.class.getSimpleName();

    private DeviceAddEntranceActivity entranceActivity;
    private int bindStatus;
    private int onboardingState;
    private boolean isNvr;

    /**
     * Both values go into the arguments Bundle, so they are still available when the framework
     * recreates the fragment.
     */
    public static DeviceAlreadyAddedFragment newInstance(int bindStatus, int onboardingState) {
        DeviceAlreadyAddedFragment fragment = new DeviceAlreadyAddedFragment();

        Bundle args = new Bundle();
        args.putInt("bind_status", bindStatus);
        args.putInt("onboarding_state", onboardingState);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate so the fields are set before onCreateView calls initViews.
        initData();
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_already_added, container, false);

        initViews(view);

        return view;
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    public void initData() {
        entranceActivity = (DeviceAddEntranceActivity) getActivity();
        // Bundle.getInt returns 0 for a missing key, so without newInstance both values are 0 and
        // the screen falls through to the non-NVR, generic-type branch.
        bindStatus = getArguments().getInt("bind_status");
        onboardingState = getArguments().getInt("onboarding_state");
        isNvr = (onboardingState == 7 || onboardingState == 8);
    }

    @Override
    public void initViews(View view) {
        TitleBar titleBar = entranceActivity.getTitleBar();
        // The title bar is forced visible and given the back arrow and a title for this screen.
        titleBar.setVisibility(View.VISIBLE);
        entranceActivity.setTitleBar(titleBar);

        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setCenterText(getString(R.string.device_add_device_information));

        TextView alreadyAddedTv = (TextView) view.findViewById(R.id.device_already_added_tv);
        ImageView typeIv = (ImageView) view.findViewById(R.id.device_add_already_layout_iv);
        TextView typeTv = (TextView) view.findViewById(R.id.device_add_already_layout_tv);
        TextView othersTv = (TextView) view.findViewById(R.id.device_add_already_others_tv);

        ImageView deviceIv = (ImageView) view.findViewById(R.id.device_already_added_iv);
        deviceIv.setImageResource(isNvr ? R.drawable.device_add_nvr_by_qrcode : R.drawable.device_add_tips_ipc);

        TextView bottomTv = (TextView) view.findViewById(R.id.device_already_bottom_tv);
        bottomTv.setOnClickListener(this);

        Button addedBtn = (Button) view.findViewById(R.id.device_already_added_btn);
        addedBtn.setOnClickListener(this);

        // A bindStatus of -1 swaps in the bound-by-others message and shows othersTv. It also
        // hides the bottom text and the main button, which leaves the back arrow as the only way
        // out.
        if (bindStatus == -1) {
            alreadyAddedTv.setText(getString(R.string.device_already_added_bind_by_others));
            othersTv.setVisibility(View.VISIBLE);

            // The first call's result is passed as the last argument of the second call, and the
            // returned text is the one shown.
            SpannableString sharedSpanStr = ScreenUtils.highlightSubText(R.string.device_already_added_bind_others_tips, R.string.device_already_added_share, getActivity(), R.color.theme_highlight_on_bright_bg, null);
            CharSequence charSequence = ScreenUtils.highlightSubText(R.string.device_already_added_bind_others_tips, R.string.device_already_added_delete, getActivity(), R.color.theme_highlight_on_bright_bg, sharedSpanStr);
            othersTv.setText(charSequence);

            bottomTv.setVisibility(View.GONE);
            addedBtn.setVisibility(View.GONE);
        }

        // For an NVR the type icon is hidden whatever the state, and a single NVR label is used.
        if (isNvr) {
            typeIv.setVisibility(View.GONE);
            typeTv.setText(R.string.device_add_type_nvr2);
        } else {
            // States 1 and 4 share the wireless icon and label, and 2 uses the wired ones. Any
            // other state hides the icon and shows the generic camera label.
            switch (onboardingState) {
                case 1:
                case 4:
                    typeIv.setImageResource(R.drawable.device_add_smartconfig_one_wireless);
                    typeTv.setText(R.string.device_add_type_wireless_ipc);
                    break;
                case 2:
                    typeIv.setImageResource(R.drawable.device_add_smartconfig_one_wired);
                    typeTv.setText(R.string.device_add_type_wired_ipc);
                    break;
                default:
                    typeIv.setVisibility(View.GONE);
                    typeTv.setText(R.string.device_add_type_ipc);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().getFragmentManager().popBackStack();
                break;
            case R.id.device_already_added_btn:
                // Tracking is cancelled using the current mode before mode is reset to 0;
                // reversing the order would pass 0 instead.
                DataRecordUtils.cancelTrackEvents(entranceActivity.mode);
                entranceActivity.mode = 0;
                MainActivity.start(getActivity());
                break;
            case R.id.device_already_bottom_tv:
                // Reopens the QR-code screen on the entrance activity with argument 0.
                entranceActivity.showQRCode(0);
                break;
        }
    }
}

/*
 * Shows three device categories and routes each tap. Wireless starts OnBoardingActivity with list
 * type 0. Wired and NVR share one path to the auto-discover page with 0. The back arrow pops this
 * page from the support fragment back stack. The page uses the host activity's title bar instead
 * of its own.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.OnBoardingActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQRCodeFragment;

public class DeviceAddByTypeFragment extends DeviceAddBaseFragment
    implements View.OnClickListener{

    private static final String logTag = DeviceAddByQRCodeFragment.class.getSimpleName();
    private TitleBar mTitleBar;
    private LinearLayout mWirelessLayout;
    private LinearLayout mWiredLayout;
    private LinearLayout mNVRLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_type, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Tells the base fragment that this page uses a full-screen layout.
     */
    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    /**
     * Nothing to load, since every action depends only on the tapped view.
     */
    @Override
    public void initData() {

    }

    /**
     * The host title bar is shown again because this page has no title bar of its own. The back
     * arrow gets this fragment as its listener, so its taps reach onClick as
     * title_bar_left_back_iv.
     */
    @Override
    public void initViews(View root) {
        mTitleBar = ((DeviceAddEntranceActivity) getActivity()).getTitleBar();
        mTitleBar.setVisibility(View.VISIBLE);
        ((DeviceAddEntranceActivity) getActivity()).setTitleBar(mTitleBar);
        mTitleBar.updateLeftImage(R.drawable.selector_titlebar_back_light, this);
        mWirelessLayout = (LinearLayout) root.findViewById(R.id.device_add_by_type_ipc_wireless_layout);
        mWirelessLayout.setOnClickListener(this);
        mWiredLayout = (LinearLayout) root.findViewById(R.id.device_add_by_type_ipc_wired_layout);
        mWiredLayout.setOnClickListener(this);
        mNVRLayout = (LinearLayout) root.findViewById(R.id.device_add_by_type_nvr_layout);
        mNVRLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.device_add_by_type_ipc_wireless_layout:
                OnBoardingActivity.startWithListType(getActivity(), 0);
                break;
            case R.id.device_add_by_type_ipc_wired_layout:
            // Wired cameras and NVRs fall through to the same auto-discover call.
            case R.id.device_add_by_type_nvr_layout:
                ((DeviceAddEntranceActivity)getActivity()).showAutoDiscoverFragment(0);
                break;
            default:
                break;
        }
    }

    /**
     * No arguments are stored, so every instance behaves the same.
     */
    public static DeviceAddByTypeFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddByTypeFragment fragment = new DeviceAddByTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

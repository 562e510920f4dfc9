/*
 * Lets the user pick a wired or wireless connection inside AddDeviceBySmartConfigActivity. Wired
 * moves the host to the wired first step and wireless to the smart-config first step, each
 * recorded with result 0. Back, from the title arrow or the host, records result 1 and closes the
 * activity. initData runs in onCreate and caches the host and its values before onCreateView calls
 * initViews. mNetType, taken from the host's list type value, goes into every statistics call.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddChooseNetworkFragment extends DeviceAddBaseFragment
        implements View.OnClickListener, DeviceAddBaseActivity.OnBackListener {

    private static final String logTag = DeviceAddChooseNetworkFragment.class.getSimpleName();

    private TitleBar mTitleBar;

    private LinearLayout mWirelessLayout;
    private LinearLayout mWiredLayout;

    /**
     * Host activity, cast in initData. All navigation and the title bar go through it.
     */
    private AddDeviceBySmartConfigActivity mSmartConfigActivity;


    /**
     * List type value from the host, passed as the third argument of every statistics call.
     */
    private int mNetType;

    @Override
    public void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViews reads mSmartConfigActivity.
        initData();
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_choose_network, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        // Re-registered on every resume so the host routes back presses to this fragment.
        mSmartConfigActivity.setBackListener(this);
    }

    @Override
    public void onBack() {
        // Result 1 marks leaving without a choice, while both choices record 0.
        recordAddStatistics("", 1, mNetType);
        getActivity().finish();
    }

    @Override
    public void initData() {
        mSmartConfigActivity = (AddDeviceBySmartConfigActivity) getActivity();
        mNetType = mSmartConfigActivity.getListTypeValue();
        // Sets the base-class mode and page name that the statistics calls use.
        mListType = mSmartConfigActivity.getMode();
        mPageName = "SelectNetType";
    }

    @Override
    public void initViews(View root) {
        mTitleBar = mSmartConfigActivity.getTitleBar();
        mSmartConfigActivity.setTitleBar(mTitleBar);
        // The arrow's listener is this fragment, so its tap reaches onClick and then onBack, the
        // same as the host back press.
        mTitleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        mWiredLayout = (LinearLayout) root.findViewById(R.id.choose_wired_connect_layout);
        mWiredLayout.setOnClickListener(this);
        mWirelessLayout = (LinearLayout) root.findViewById(R.id.choose_wireless_connect_layout);
        mWirelessLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
            case R.id.choose_wired_connect_layout:
                recordAddStatistics("", 0, mNetType);
                mSmartConfigActivity.showWiredStepOne();
                break;
            case R.id.choose_wireless_connect_layout:
                recordAddStatistics("", 0, mNetType);
                mSmartConfigActivity.showSmartConfigStepOne();
                break;
            default:
                break;
        }
    }

    /**
     * No arguments are stored, because all state comes from the host in initData.
     */
    public static DeviceAddChooseNetworkFragment newInstance() {
        Bundle args = new Bundle();
        DeviceAddChooseNetworkFragment fragment = new DeviceAddChooseNetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Shows the first screen of the Wi-Fi check, which has one button wired to the host activity's
 * startWifiCheck. That call either replaces this fragment with the checking fragment or shows a
 * dialog and leaves this screen in place.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;

public class DeviceAddWifiCheckBeginFragment extends DeviceAddBaseFragment implements View.OnClickListener{

    public static final String TAG = DeviceAddWifiCheckBeginFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData is empty here and is kept only to follow the base fragment's pattern.
        initData();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_wifi_check_begin, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void initData() {

    }


    @Override
    public void initViews(View rootView) {
        rootView.findViewById(R.id.device_add_wifi_check_begin_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host to be DeviceAddWifiCheckActivity; any other host throws
            // ClassCastException.
            case R.id.device_add_wifi_check_begin_btn:
                ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
                break;
        }
    }


    public static DeviceAddWifiCheckBeginFragment newInstance() {
        // The arguments bundle is empty because this screen needs no input.
        Bundle args = new Bundle();

        DeviceAddWifiCheckBeginFragment fragment = new DeviceAddWifiCheckBeginFragment();
        fragment.setArguments(args);

        return fragment;
    }
}

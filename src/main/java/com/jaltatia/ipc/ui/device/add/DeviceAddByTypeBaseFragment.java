/*
 * Device-type menu hosted by DeviceAddByTypeActivity. It copies the list type and entrance from
 * the host and hides the wired-camera and NVR rows unless both values are zero. Wired and NVR taps
 * go to the entrance screen. Wireless, display and doorbell taps first store a device type and a
 * device bean on the shared BaseAddDeviceProducer singleton, then open the next screen of the
 * flow.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;

import core.view.util.ViewUtils;

public class DeviceAddByTypeBaseFragment extends DeviceAddBaseFragment implements View.OnClickListener {
    private static final String TAG = DeviceAddByTypeBaseFragment.class.getSimpleName();

    /**
     * Read from the host in initData and compared with TYPE_IPC in initView.
     */
    private int entrance;

    @Override
    public void initData() {
        // Both casts assume the host is DeviceAddByTypeActivity; any other host throws
        // ClassCastException here.
        listType = ((DeviceAddByTypeActivity) getActivity()).getListType();
        entrance = ((DeviceAddByTypeActivity) getActivity()).getEntrance();
    }

    @Override
    public void initView(View rootView) {

        // Both values must be 0 for this to be true. For example, listType 0 with the default
        // entrance 1 gives false, which hides the wired and NVR rows.
        boolean isIPC = listType == 0 && entrance == DeviceAddByTypeActivity.TYPE_IPC;

        rootView.findViewById(R.id.device_add_by_type_ipc_wireless_layout)
                .setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.device_add_by_type_ipc_wired_layout)
                .setVisibility(isIPC ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.device_add_by_type_nvr_layout)
                .setVisibility(isIPC ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.device_add_camera_display_layout)
                .setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.device_add_doorbell_layout)
                .setVisibility(View.VISIBLE);
        // Every row gets a listener, including hidden ones, but a GONE view receives no taps.
        ViewUtils.setOnClickListeners(this, new View[]{
                rootView.findViewById(R.id.device_add_by_type_ipc_wireless_layout),
                rootView.findViewById(R.id.device_add_by_type_ipc_wired_layout),
                rootView.findViewById(R.id.device_add_by_type_nvr_layout),
                rootView.findViewById(R.id.device_add_camera_display_layout),
                rootView.findViewById(R.id.device_add_doorbell_layout)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_by_type_ipc_wired_layout:
            case R.id.device_add_by_type_nvr_layout:
                DeviceAddEntranceActivity.start(getActivity(), listType);
                break;
            case R.id.device_add_by_type_ipc_wireless_layout:
                // 准备需要添加设备bean，进行配网
                BaseAddDeviceProducer.getInstance().setDeviceType(0);
                BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd("ME100000000000000001000", false, listType);
                // 进入配网流程
                OnBoardingActivity.start(getActivity(), listType);
                break;
            case R.id.title_bar_left_back_iv:
                getActivity().finish();
                break;
            // The display and doorbell branches differ only in the type code and bean string they
            // store; both then open the same Wi-Fi screen.
            case R.id.device_add_camera_display_layout:
                BaseAddDeviceProducer.getInstance().setDeviceType(3);
                BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd("ME100000000000000008000", false, listType);
                WifiConnectChangeActivity.start(getActivity());
                break;
            case R.id.device_add_doorbell_layout:
                BaseAddDeviceProducer.getInstance().setDeviceType(4);
                BaseAddDeviceProducer.getInstance().setDeviceBeanForAdd("ME100000000000000007000", false, listType);
                WifiConnectChangeActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs before inflation so that listType and entrance are set when initView
        // decides visibility.
        initData();
        View contentView = inflater.inflate(R.layout.fragment_device_add_type, container, false);
        initView(contentView);
        return contentView;
    }
}

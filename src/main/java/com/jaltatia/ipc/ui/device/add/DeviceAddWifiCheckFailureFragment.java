/*
 * Shows why a Wi-Fi check failed, using the reason code stored in the fragment arguments. initData
 * reads the code in onCreate, and initViews maps it to a hint string. Recheck runs startWifiCheck
 * again, which replaces this fragment if Wi-Fi still qualifies. Complete closes the host activity.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;

public class DeviceAddWifiCheckFailureFragment extends DeviceAddBaseFragment implements View.OnClickListener {

    public static final String TAG = DeviceAddWifiCheckFailureFragment.class.getSimpleName();

    private int failureReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reason is read here, before onCreateView, because initViews uses it.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_wifi_check_failure, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_wifi_check_failure_recheck_btn:
                ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
                break;
            case R.id.wifi_check_failure_complete_tv:
                ((DeviceAddWifiCheckActivity) getActivity()).onBackPressed();
                break;
        }
    }


    @Override
    public void initData() {
        // Bundle.getInt returns 0 for a missing key, which is CODE_FAILURE_GENERIC.
        failureReason = getArguments().getInt(DeviceAddWifiCheckActivity.EXTRA_FAILURE_REASON);
    }

    @Override
    public void initViews(View rootView) {
        // Both views send clicks to onClick, which tells them apart by id.
        ViewUtils.setOnClickListener(this, new View[]{rootView.findViewById(R.id.device_add_wifi_check_failure_recheck_btn),
                rootView.findViewById(R.id.wifi_check_failure_complete_tv)});

        TextView errorReason = (TextView)rootView.findViewById(R.id.wifi_check_failure_error_reason_tv);
        switch (failureReason) {
            case DeviceAddWifiCheckActivity.CODE_FAILURE_WIFI_CHANGED :
                errorReason.setText(R.string.device_add_wifi_check_failure_wifi_change_hint);
                break;
            // default falls through into the generic case, so an unknown code such as 5 gets the
            // generic hint.
            default :
            case DeviceAddWifiCheckActivity.CODE_FAILURE_GENERIC :
                errorReason.setText(R.string.device_add_wifi_check_failure_hint);
                break;
        }
    }


    public static DeviceAddWifiCheckFailureFragment newInstance(int reason) {
        Bundle args = new Bundle();
        // The key here must match the one initData reads.
        args.putInt(DeviceAddWifiCheckActivity.EXTRA_FAILURE_REASON, reason);
        DeviceAddWifiCheckFailureFragment fragment = new DeviceAddWifiCheckFailureFragment();
        fragment.setArguments(args);
        return fragment;
    }

}

/*
 * Runs a Wi-Fi strength check while showing live counters, then hands the final count and speed to
 * the host activity. onCreate calls initData, which starts the check through DeviceAddRepository
 * and keeps its request id. The check's callback moves to the UI thread and then updates the
 * counters, reports success or reports failure. onCreateView fills the views, handles the current
 * network state once and then subscribes to network changes; onDestroy cancels an unfinished check
 * and unsubscribes.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import app.binding.DeviceAddWifiCheckingBinding;

import app.track.TrackProxy;

import com.jaltatia.busevent.BusEvent;
import com.jaltatia.constant.NetworkConnectedStatus;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.tpdeviceaddimplmodule.WifiCheckCallback;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.uifoundation.progressbar.RoundProgressBar;

import java.text.DecimalFormat;

public class DeviceAddWifiCheckingFragment extends BaseDeviceAddFragment<DeviceAddWifiCheckingBinding>
        implements View.OnClickListener, BusEvent<NetworkConnectedStatus> {

    public static final String TAG = "DeviceAddWifiCheckingFragment";
    public static final String REQUEST_TAG = DeviceAddWifiCheckingFragment.class.getSimpleName()
            + "_req_check_wifi_tag";


    public String mSsid;
    public TextView mSpeedTextView;
    /**
     * -1 means no check is outstanding. It holds the repository's id once the check starts and
     * returns to -1 when the check ends, so onDestroy cancels only a running check.
     */
    public Long mRequestId = -1L;
    public TextView mCountTextView;

    /**
     * Converts bytes to megabytes rounded to two decimals. For example, 1300000 / 1048576 ≈
     * 1.2398; times 100 that rounds to 124, giving 1.24.
     */
    public final float toMegabytes(long value) {
        return  (float) (Math.round(value / 1024f / 1024f * 100)) / 100 ;
    }

    @Override
    public DeviceAddWifiCheckingBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWifiCheckingBinding.inflate(inflater, container, false);
    }

    public void initViews(View view) {
        TextView tvSecondText = view.findViewById(R.id.tv_second_second);
        // Fills the seconds text with 30.
        tvSecondText.setText(getString(R.string.devadd_second_time, 30));

        mCountTextView = view.findViewById(R.id.tv_current_wifi_count);
        mSpeedTextView = view.findViewById(R.id.tv_current_wifi_speed);
        mCountTextView.setText("0");
        mSpeedTextView.setText("0");

        RoundProgressBar progressBar = view.findViewById(R.id.wifi_checking_progress);
        // Animates the ring to 100 as soon as the view is built, independent of the check's real
        // progress.
        progressBar.setProgressWithTextAnimation(100);


    }

    public void initData() {
        if (getArguments() != null) {
            mSsid = getArguments().getString("wifi_check_ssid");
        }
        // Starts at onCreate, before the views exist; the callback later writes to mCountTextView
        // and mSpeedTextView.
        mRequestId = DeviceAddRepository.INSTANCE.startWifiStrengthCheck(ServiceLocator.INSTANCE.getAccountService().getToken(), new WifiCheckCallback() {
            @Override
            public void onWifiCheck(int result, int count, int speed) {
                DeviceAddWifiCheckActivity activity = (DeviceAddWifiCheckActivity) getActivity();

                // Drops results that arrive after the host is gone or destroyed.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // result 1 ends the check with success, a negative result ends it with
                        // failure code 0, and any other value is a progress update. A count of
                        // Integer.MAX_VALUE is shown as 0 in both the success and progress paths.
                        if (result == 1) {
                            mRequestId = -1L;
                            int checkCount = (count == Integer.MAX_VALUE) ? 0 : count;
                            float checkSpeed = toMegabytes(speed);
                            activity.showSuccessFragment(checkCount, checkSpeed);
                        } else if (result < 0) {
                            mRequestId = -1L;
                            activity.showFailureFragment(0);
                        } else {
                            String checkCount = ((count == Integer.MAX_VALUE) ? 0 : count) + "";
                            float checkSpeed = toMegabytes(speed);
                            mCountTextView.setText(checkCount);
                            mSpeedTextView.setText(new DecimalFormat("#.##").format(checkSpeed));
                        }
                    }
                });
            }
        }, REQUEST_TAG);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }

        // Handles the current status once before registering, so Wi-Fi that is already off is
        // noticed without waiting for a change event.
        onReceiveEvent(BaseApplication.instance.getNetworkStatus());
        BaseApplication.instance.getBusManager().register(NetworkConnectedStatus.class, this);
        return view;
    }

    public static DeviceAddWifiCheckingFragment newInstance(String ssid) {
        Bundle args = new Bundle();
        args.putString("wifi_check_ssid", ssid);
        DeviceAddWifiCheckingFragment fragment = new DeviceAddWifiCheckingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReceiveEvent(NetworkConnectedStatus event) {
        switch (event) {
            // When Wi-Fi is unavailable and the phone's current SSID differs from the one being
            // checked, the host switches to failure code 1; with no SSID argument nothing happens.
            case UNAVAILABLE_WIFI:
                // 未连接
                if (getActivity() != null && mSsid != null && !mSsid.equals(TPNetworkUtils.getSSID(getActivity()))) {
                    ((DeviceAddWifiCheckActivity) getActivity()).showFailureFragment(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only while a request is outstanding; the bus is unregistered in every case,
        // pairing with the register call in onCreateView.
        if (mRequestId > 0) {
            DeviceAddRepository.INSTANCE.cancelWifiStrengthCheck(mRequestId);
        }
        BaseApplication.instance.getBusManager().unregister(NetworkConnectedStatus.class, this);
    }
}

/*
 * Runs a cloud Wi-Fi strength test while showing live delay and speed figures. onCreate (through
 * initData) registers an app event handler, sends the request and keeps its id, then listens for
 * connectivity broadcasts. Events that carry this id are either progress updates, a failure, or a
 * final result that moves the host to the success screen. If the SSID changes during the test, the
 * failure screen is shown. onDestroy unregisters both listeners and cancels the request if it is
 * still pending.
 */
package com.jaltatia.ipc.ui.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.core.IPCAppContext;

import java.text.DecimalFormat;

public class DeviceAddWifiCheckingFragment extends DeviceAddBaseFragment implements View.OnClickListener {


    public static final String TAG = DeviceAddWifiCheckingFragment.class.getSimpleName();


    /**
     * SSID connected when the check began; connectivity broadcasts are compared against it.
     */
    private String ssid;


    private TextView delayText;
    private TextView speedText;
    /**
     * The value -1 means no pending request. The id is reset on failure or a final result, so
     * later events are ignored and onDestroy does not cancel a finished request.
     */
    private int checkRequestId = -1;
    /**
     * This reference is kept so that the same instance that registered the handler also
     * unregisters it.
     */
    private IPCAppContext appContext6;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, so onDestroy must unregister it. CONNECTIVITY_ACTION is
        // sticky, so onReceive may fire at once; nothing happens then if the SSID is unchanged.
        getActivity().registerReceiver(connectivityReceiver, networkFilter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_add_wifi_checking, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext6.unregisterEventListener(eventHandler);
        getActivity().unregisterReceiver(connectivityReceiver);
        // A non-negative id means no final event has arrived yet, so the cloud request is still
        // running and is cancelled.
        if (checkRequestId >= 0) {
            IPCApplication.instance.getAppContext().cloudCancelCheckWifiStrength(checkRequestId);
        }
    }


    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events for other request ids are ignored.
            if (checkRequestId == event.id) {
                // A negative param0 means the check failed.
                if (event.param0 < 0) {
                    checkRequestId = -1;
                    ((DeviceAddWifiCheckActivity) getActivity()).showFailureFragment(DeviceAddWifiCheckActivity.CODE_FAILURE_GENERIC);
                } else if (event.param1 < 0) {
                    // A negative param1 is a progress update that carries the delay negated; for
                    // example, -350 shows as 350. Integer.MIN_VALUE cannot be negated within an
                    // int, so it shows as 0.
                    int time = 0;
                    if (event.param1 != Integer.MIN_VALUE) {
                        time = event.param1 * (-1);
                    }
                    String delayLast = time + "";

                    // lparam is converted through toMegabytes before display.
                    float speedTemp = toMegabytes(event.lparam);
                    delayText.setText(delayLast);
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    String speed = decimalFormat.format(speedTemp);
                    speedText.setText(speed);
                } else {
                    // Any other event is the final result: param1 is the delay, and
                    // Integer.MAX_VALUE is passed on as 0.
                    checkRequestId = -1;
                    float speedFinal = toMegabytes(event.lparam);
                    int delayFinal = event.param1;
                    if (event.param1 == Integer.MAX_VALUE) {
                        delayFinal = 0;
                    }
                    ((DeviceAddWifiCheckActivity) getActivity()).showSuccessFragment(delayFinal, speedFinal);

                }

            }

        }
    };

    private float toMegabytes(long speedBytes) {
        // Converts bytes to megabytes rounded to two decimals. For example, 1,572,864 gives 1.5,
        // and 1,000,000 gives 0.95367, which rounds to 0.95.
        return Math.round(speedBytes / 1024.0F / 1024.0F * 100.0F) / 100.0F;
    }


    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ssidNow = ScreenUtils.getCurrentSsid(getActivity());
            // Any difference, including a null current SSID, shows the failure screen; that
            // replaces this fragment, whose onDestroy then cancels the request.
            if (!ssid.equals(ssidNow)) {
                ((DeviceAddWifiCheckActivity) getActivity()).showFailureFragment(DeviceAddWifiCheckActivity.CODE_FAILURE_WIFI_CHANGED);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }


    @Override
    public void initData() {

        // Filled by newInstance with the SSID read in startWifiCheck.
        ssid = getArguments().getString(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_SSID);

        appContext6 = IPCApplication.instance.getAppContext();
        // The handler is registered before the request is sent, so no event for the new id can
        // arrive unheard.
        appContext6.registerEventListener(eventHandler);

        // A negative id means the request could not be started. The failure screen is shown at
        // once, from onCreate, and the negative id also makes onDestroy skip the cancel.
        checkRequestId = IPCApplication.instance.getAppContext().cloudReqCheckWifiStrength(DeviceAddWifiCheckActivity.CHECK_TIMEOUT_SECONDS);
        if (checkRequestId < 0) {
            ((DeviceAddWifiCheckActivity) getActivity()).showFailureFragment(DeviceAddWifiCheckActivity.CODE_FAILURE_GENERIC);
        }

    }


    @Override
    public void initViews(View rootView) {


        TextView timeHintText = (TextView) rootView.findViewById(R.id.wifi_checking_time_hint_tv);
        // The hint is formatted with the same timeout that is sent to the cloud request.
        timeHintText.setText(getString(R.string.device_add_wifi_checking_time_hint, DeviceAddWifiCheckActivity.CHECK_TIMEOUT_SECONDS));


        delayText = (TextView) rootView.findViewById(R.id.wifi_checking_delay);
        speedText = (TextView) rootView.findViewById(R.id.wifi_checking_speed);
        // Both figures show zero until the first progress event arrives.
        delayText.setText("0");
        speedText.setText("0");

        RoundProgressBar roundProgressBar = (RoundProgressBar) rootView.findViewById(R.id.wifi_checking_progress_bar);
        // The progress animation runs to 100 on its own and is not driven by the check events.
        roundProgressBar.setProgressWithTextAnimation(100);

    }


    public static DeviceAddWifiCheckingFragment newInstance(String wifiSsid) {
        Bundle args = new Bundle();
        args.putString(DeviceAddWifiCheckActivity.EXTRA_WIFI_CHECK_SSID, wifiSsid);

        DeviceAddWifiCheckingFragment fragment = new DeviceAddWifiCheckingFragment();
        fragment.setArguments(args);

        return fragment;
    }
}

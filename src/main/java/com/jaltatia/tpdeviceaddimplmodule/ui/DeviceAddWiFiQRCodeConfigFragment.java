/*
 * Shows a QR code carrying the phone's Wi-Fi credentials and, at the same time, runs a
 * smart-config session that uses the same credentials. The code relies on call order. onCreate
 * calls initData, which stores the host activity in generateActivity and starts the session.
 * onCreateView then calls initView, which reads the SSID, password, BSSID and auth from
 * generateActivity to build the QR text. When the session callback reports a non-negative count,
 * the host activity gets result code 50502 and finishes. In mode 1 the discovered device is first
 * stored in DevAddContext.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.QrCodeConfigBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;
import app.track.TrackProxy;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.scancode.utils.QRCodeUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddWiFiQRCodeConfigFragment extends BaseDeviceAddFragment<QrCodeConfigBinding> implements
        View.OnClickListener {

    public static final String TAG = DeviceAddWiFiQRCodeConfigFragment.class.getSimpleName();
    /**
     * Passed unchanged as the timeout argument of startSmartConfig.
     */
    public final int configTimeout = 90;
    /**
     * These set the size of the generated bitmap only. The on-screen height is later set to the
     * view's measured width in initView.
     */
    public final int qrCodeWidth = 800;
    public final int qrCodeHeight = 800;

    public TextView configButton;
    public TitleBar titleBar;
    public ImageView qrCodeImage;
    public LinearLayout qrCodeLayout;

    /**
     * Assigned in initData, and only when the host is DeviceAddGenerateWiFiQRCodeActivity.
     * initView reads the credentials from it, so initData must have run first.
     */
    public DeviceAddGenerateWiFiQRCodeActivity generateActivity;

    public static DeviceAddWiFiQRCodeConfigFragment newInstance() {
        Bundle bundle = new Bundle();
        DeviceAddWiFiQRCodeConfigFragment fragment = new DeviceAddWiFiQRCodeConfigFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public QrCodeConfigBinding initVB(LayoutInflater inflater, ViewGroup parent) {
        return QrCodeConfigBinding.inflate(inflater, parent, false);
    }

    public void initView(View mainView) {
        // The title bar belongs to the host activity and is shared with the tip fragment, which
        // hides it. Here it is reset and shown again, and both its icons route clicks to this
        // fragment's onClick.
        if (getActivity() instanceof DeviceAddGenerateWiFiQRCodeActivity) {
            titleBar = ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).getTitleBar();
            titleBar.setVisibility(View.VISIBLE);
            ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).resetTitleBar(titleBar);
            titleBar.updateLeftImage(R.drawable.BACK_ICON, this);
            titleBar.updateRightImage(R.drawable.RIGHT_ICON, this);
        }
        qrCodeLayout = mainView.findViewById(R.id.QR_CONTAINER);
        qrCodeImage = mainView.findViewById(R.id.QR_IMAGE);
        String wifiInfoString;
        // Picks the QR payload from the current band. On 5 GHz only SSID and password are encoded.
        // Otherwise BSSID and the numeric auth, turned into a string, are appended. For example,
        // SSID "Home", password "pw", BSSID "aa:bb" and auth 3 give "Home\r\npw\r\naa:bb\r\n3".
        if (TPNetworkUtils.isWifi5G(requireActivity())) {
            /**
             * SSID
             * PW
             */
            wifiInfoString = getWiFiInfoString5G(generateActivity.getWifiSsid(), generateActivity.getWifiPassword());
        } else {
            /**
             * SSID
             * PW
             * BSSID
             * Authentication
             */
            wifiInfoString = getWiFiInfoString(generateActivity.getWifiSsid(), generateActivity.getWifiPassword(),
                    generateActivity.getWifiBssid(), String.valueOf(generateActivity.getWifiAuth()));
        }
        Bitmap bitmap = QRCodeUtils.createQRImage(wifiInfoString, qrCodeWidth, qrCodeHeight, -1); // Color.WHITE
        qrCodeImage.setImageBitmap(bitmap);
        configButton = mainView.findViewById(R.id.CONFIG_BUTTON);
        configButton.setOnClickListener(this);
        // The two arrays are matched by index and must both hold four entries, because the loop
        // bound is fixed at 4. Each step row shares one layout, so STEP_TEXT is looked up inside
        // its own row.
        int[] stepIds = {R.id.STEP_1, R.id.STEP_2, R.id.STEP_3, R.id.STEP_4};
        int[] stepNoticeTextIds = {R.string.QR_STEP_1, R.string.QR_STEP_2, R.string.QR_STEP_3, R.string.QR_STEP_4};
        for (int i = 0; i < 4; i++) {
            TextView tv = mainView.findViewById(stepIds[i]).findViewById(R.id.STEP_TEXT);
            tv.setText(stepNoticeTextIds[i]);
        }
        // Posted so that it runs after layout, once getMeasuredWidth has a real value. Setting the
        // height equal to the width keeps the image square, so the square bitmap is not stretched.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrCodeImage.getLayoutParams();
                params.height = qrCodeImage.getMeasuredWidth();
                qrCodeImage.setLayoutParams(params);
            }
        });
    }

    /**
     * 生成包含SSID、密码、BSSID和认证方式的二维码内容，用\r\n分隔
     */
    public final String getWiFiInfoString(String wifiSSID, String wifiPassword, String wifiBSSID, String wifiAuthentication) {
        // Any null argument becomes the text "null" through string concatenation.
        return wifiSSID + "\r\n" + wifiPassword + "\r\n" + wifiBSSID + "\r\n" + wifiAuthentication;
    }

    /**
     * 生成5G场景的二维码内容
     */
    public final String getWiFiInfoString5G(String wifiSSID, String wifiPassword) {
        // Gives, for example, "Home\r\npw" for SSID "Home" and password "pw".
        return wifiSSID + "\r\n" + wifiPassword;
    }

    public void initData() {
        if (getActivity() instanceof DeviceAddGenerateWiFiQRCodeActivity) {
            generateActivity = (DeviceAddGenerateWiFiQRCodeActivity) getActivity();
        }
        // With no suitable host there are no credentials, so no smart-config session is started.
        if (generateActivity == null) {
            return;
        }
        DeviceAddRepository.INSTANCE.startSmartConfig(generateActivity.getWifiSsid(), generateActivity.getWifiPassword(),
                configTimeout, generateActivity.getMode(),
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                    }
                }, new SmartConfigCallback() {
                    @Override
                    public void callback(int newCount, DeviceBeanFromOnvif deviceBeanFromOnvif) {
                        // Negative counts are ignored. The activity checks stop the code from
                        // setting a result on, or finishing, an activity that is already gone by
                        // the time the callback arrives.
                        if (newCount >= 0 && getActivity() != null && !getActivity().isDestroyed()) {
                            if (generateActivity.getMode() == 1) {
                                DevAddContext.INSTANCE.setOnvifDevice(deviceBeanFromOnvif);
                            }
                            getActivity().setResult(50502);
                            getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.CONFIG_BUTTON) {
            // deviceIndex comes from the base class.
            SmartConfigAddingActivity.start(getActivity(), deviceIndex);
        } else if (v.getId() == R.id.title_bar_left_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.title_bar_right_iv) {
            if (getActivity() instanceof DeviceAddGenerateWiFiQRCodeActivity) {
                ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).showTipFragment();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Returning null means no custom animator runs for this fragment. The tip fragment, by
        // contrast, slides in and out.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // initView runs only when the base class returns a view.
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        if (view != null) {
            initView(view);
        }
        return view;
    }
}

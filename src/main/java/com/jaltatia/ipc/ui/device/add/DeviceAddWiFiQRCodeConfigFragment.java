/*
 * Shows the Wi-Fi name and password, with the BSSID and auth type added on screens that are not
 * large, as an 800×800 QR code for a device to scan. The same settings go to a smart-config
 * request with a 90-second timeout. The fragment reads its data from its host activity, registers
 * for app events when created and unregisters when destroyed. A success event for its own request
 * id, or the finish button, sets a result code and closes the host activity.
 */
package com.jaltatia.ipc.ui.device.add;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.QRCodeUtils;

public class DeviceAddWiFiQRCodeConfigFragment extends DeviceAddBaseFragment implements View.OnClickListener {
    public static final String TAG = DeviceAddWiFiQRCodeConfigFragment.class.getSimpleName();

    private LinearLayout qrCodeLayout;
    private ImageView qrCodeImage;
    private TextView finishButton;
    private TitleBar titleBar;

    private DeviceAddGenerateWiFiQRCodeActivity generateActivity;
    /**
     * Holds the app context that is used both for the event listener and for the request.
     */
    private IPCAppContext appContext5;
    private int smartConfigRequestId;

    /**
     * Passed as the timeout of the smart-config request made in initData.
     */
    private final int smartConfigTimeout = 90;

    private final int qrCodeWidth = 800;
    private final int qrCodeHeight = 800;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so the listener is registered and the request is sent as
        // soon as the fragment is created.
        initData();
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_add_qrcode_config, container, false);

        initViews(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext5.unregisterEventListener(appEventHandler);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Fades in over 300 ms on enter; returns null on exit, so the fragment leaves with no
        // animation.
        return enter ? ObjectAnimator.ofFloat(this, "alpha", 0, 1.0f).setDuration(300) : null;
    }

    @Override
    public void initData() {
        generateActivity = (DeviceAddGenerateWiFiQRCodeActivity) getActivity();

        appContext5 = IPCApplication.instance.getAppContext();
        appContext5.registerEventListener(appEventHandler);
        // Keeps the returned id so that appEventHandler can match events to this request.
        smartConfigRequestId = appContext5.onboardReqSmartConfig(generateActivity.getWifiSsid(), generateActivity.getWifiPassword(), smartConfigTimeout, generateActivity.getListType());
    }

    @Override
    public void initViews(View root) {
        titleBar = ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).getTitleBar();
        titleBar.setVisibility(View.VISIBLE);
        ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);
        titleBar.setRightImage(R.drawable.device_add_tips_light, this);

        qrCodeLayout = (LinearLayout) root.findViewById(R.id.wifi_qrcode_image_layout);
        qrCodeImage = (ImageView) root.findViewById(R.id.device_add_wifi_generate_qrcode_iv);
        String qrcodeContent = "";
        // Large screens encode only the name and the password; other screens also add the BSSID
        // and auth type.
        if (ScreenUtils.isLargeScreen(getActivity())) { //此时二维码内容不包含wifiBssid,wifiAuth
            qrcodeContent = buildWifiQrContent(generateActivity.getWifiSsid(), generateActivity.getWifiPassword());
        } else {
            qrcodeContent = buildWifiQrContent(generateActivity.getWifiSsid(), generateActivity.getWifiPassword(), generateActivity.getWifiBssid(), String.valueOf(generateActivity.getWifiAuth()));
        }

        qrCodeImage.setImageBitmap(QRCodeUtils.createQRCodeBitmap(qrcodeContent, qrCodeWidth, qrCodeHeight, Color.WHITE));

        finishButton = (TextView) root.findViewById(R.id.device_add_wifi_config_finish_btn);
        finishButton.setOnClickListener(this);

        int[] tipItemResId = {
                R.id.device_add_qrcode_config_tip1_view,
                R.id.device_add_qrcode_config_tip2_view,
                R.id.device_add_qrcode_config_tip3_view,
                R.id.device_add_qrcode_config_tip4_view
        };

        int[] tipDescResId = {
                R.string.device_add_wifi_qrcode_config_tip1,
                R.string.device_add_wifi_qrcode_config_tip2,
                R.string.device_add_wifi_qrcode_config_tip3,
                R.string.device_add_wifi_qrcode_config_tip4
        };

        for (int i = 0; i < tipItemResId.length; i++) {
            ((TextView) root.findViewById(tipItemResId[i]).findViewById(R.id.device_add_wifi_qrcode_config_tip_tv))
                    .setText(tipDescResId[i]);
        }

        // Posted so that it runs after layout, when the measured width is known; setting the
        // height equal to it keeps the image square.
        root.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrCodeImage.getLayoutParams();
                layoutParams.height = qrCodeImage.getMeasuredWidth();
                qrCodeImage.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                getActivity().finish();
                break;
            case R.id.title_bar_right_iv:
                ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).finishAddFlow();
                break;
            case R.id.device_add_wifi_config_finish_btn:
                // Result 50501 marks a manual finish, and 50502 marks a success event.
                getActivity().setResult(50501);
                getActivity().finish();
                break;
        }
    }

    /**
     * Fields are joined with CRLF; for example, name "Home" and password "abc" give "Home\r\nabc".
     */
    private String buildWifiQrContent(String ssid, String pwd) {

        return ssid + "\r\n" + pwd;
    }

    private String buildWifiQrContent(String ssid, String pwd, String bssid, String authType) {

        return ssid + "\r\n" + pwd + "\r\n" + bssid + "\r\n" + authType;
    }

    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Events with another id, or with a non-zero param0, are ignored.
            if (smartConfigRequestId == event.id && event.param0 == 0) {
                getActivity().setResult(50502);
                getActivity().finish();
            }
        }
    };

    public static DeviceAddWiFiQRCodeConfigFragment newInstance() {
        Bundle bundle = new Bundle();
        DeviceAddWiFiQRCodeConfigFragment fragment = new DeviceAddWiFiQRCodeConfigFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}

/*
 * Shows troubleshooting help for a device that did not come online while being added, and lets the
 * user act on it from the help text. The intent supplies a list type and a device id. `initData`
 * uses them to load the device bean, which tells whether the device is an NVR and gives its QR
 * code. `initViews` then builds one of two layouts from those values. The port change and the QR
 * code fetch are asynchronous: each stores a request id and shows a loading state, and
 * `appEventHandler` matches the reply event's id to decide whether to close the screen or continue
 * to smart config.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.TitleBar;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DeviceAddOfflineHelpActivity extends DeviceAddBaseActivity implements View.OnClickListener {
    public static final String TAG = DeviceAddOfflineHelpActivity.class.getSimpleName();
    /**
     * Points to the running screen from `onCreate` until `onDestroy` resets it to null.
     */
    public static DeviceAddOfflineHelpActivity instance = null;

    private DeviceBean deviceBean;
    private long deviceId;
    private Boolean isNvr;
    /**
     * Id of the pending cloud QR code request, compared against incoming event ids in
     * `appEventHandler`.
     */
    private int qrCodeReqId;
    /**
     * Id of the pending HTTP port change request; a reply with this id closes the screen.
     */
    private int modifyPortReqId;
    private String qrCode;

    /**
     * Read from the intent extra `list_type` (default 0) and passed on to every data manager call.
     * A value of 2 selects the direct help layout, 0 shows the third tip block, and 1 shows the
     * local port tip instead.
     */
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the static reference is live for the whole create
        // phase.
        instance = this;
        setContentView(R.layout.activity_device_add_offline_help);
        // Must run before `initViews`, which reads `listType`, `isNvr` and `deviceBean` to pick
        // texts and visibility.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appDataManager.unregisterEventListener(appEventHandler);
        instance = null;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    private void initData() {
        // Registered before any request can be issued, so that a reply to the port or QR request
        // reaches the handler; `onDestroy` removes it.
        appDataManager.registerEventListener(appEventHandler);
        listType = getIntent().getIntExtra("list_type", 0);
        qrCode = null;
        // Falls back to -1 when the caller gave no device id.
        deviceId = getIntent().getLongExtra("device_add_device_id", -1L);
        loadDeviceBean();
    }

    private void initViews() {
        setTitleBar((TitleBar) findViewById(R.id.device_add_offline_help_titlebar));
        getTitleBar().setLeftImage(R.drawable.selector_titlebar_back_light, this);
        getTitleBar().setDividerVisible(View.INVISIBLE);
        ScrollView normalHelpLayout = (ScrollView) findViewById(R.id.normal_help_layout);
        LinearLayout directHelpLayout = (LinearLayout) findViewById(R.id.direct_help_layout);
        // The direct help layout uses two numbered copies of one included row, each filled with
        // its index and its own help text.
        if (listType == 2) {
            normalHelpLayout.setVisibility(View.GONE);
            directHelpLayout.setVisibility(View.VISIBLE);
            View directHelp1Layout = findViewById(R.id.direct_help_1_layout);
            View directHelp2Layout = findViewById(R.id.direct_help_2_layout);
            directHelp1Layout.setVisibility(View.VISIBLE);
            directHelp2Layout.setVisibility(View.VISIBLE);
            ((TextView) directHelp1Layout.findViewById(R.id.number_index_tv)).setText(String.valueOf(1));
            ((TextView) directHelp2Layout.findViewById(R.id.number_index_tv)).setText(String.valueOf(2));
            ((TextView) directHelp1Layout.findViewById(R.id.device_add_offline_help_tv)).setText(R.string.device_add_wifidirect_offline_help_1);
            ((TextView) directHelp2Layout.findViewById(R.id.device_add_offline_help_tv)).setText(R.string.device_add_wifidirect_offline_help_2);
        } else {
            normalHelpLayout.setVisibility(View.VISIBLE);
            directHelpLayout.setVisibility(View.GONE);
            TextView tip1Tv = (TextView) findViewById(R.id.tip_title_1_tv);
            TextView tip2Tv = (TextView) findViewById(R.id.tip_title_2_tv);
            TextView tip3Tv = (TextView) findViewById(R.id.tip_title_3_tv);
            TextView tip1ContentTv = (TextView) findViewById(R.id.tip_content_1_tv);
            TextView tip2ContentTv = (TextView) findViewById(R.id.tip_content_2_tv);
            TextView tip3ContentTv = (TextView) findViewById(R.id.tip_content_3_tv);
            ImageView tip1Iv = (ImageView) findViewById(R.id.tip_1_iv);
            GifImageView tip1GifIv = (GifImageView) findViewById(R.id.tip_1_giv);
            ImageView tip2Iv = (ImageView) findViewById(R.id.tip_2_iv);
            ImageView tip3Iv = (ImageView) findViewById(R.id.tip_3_iv);
            // 技术支持描述layout
            LinearLayout tip1DetailLayout = (LinearLayout) findViewById(R.id.tip_layout_1);
            LinearLayout tip2DetailLayout = (LinearLayout) findViewById(R.id.tip_layout_2);
            LinearLayout tip3DetailLayout = (LinearLayout) findViewById(R.id.tip_layout_3);
            // 技术支持描述 view
            View tip1DetailView = findViewById(R.id.tip_1_detail);
            // Each detail include reuses the ids `tip_1_tv`, `tip_2_tv` and `tip_3_tv`, so lookups
            // are scoped to that include's view rather than the activity.
            TextView tip1DetailTv1 = (TextView) tip1DetailView.findViewById(R.id.tip_1_tv);
            TextView tip1DetailTv2 = (TextView) tip1DetailView.findViewById(R.id.tip_2_tv);
            TextView tip1DetailTv3 = (TextView) tip1DetailView.findViewById(R.id.tip_3_tv);
            View tip2DetailView = findViewById(R.id.tip_2_detail);
            TextView tip2DetailTv1 = (TextView) tip2DetailView.findViewById(R.id.tip_1_tv);
            TextView tip2DetailTv2 = (TextView) tip2DetailView.findViewById(R.id.tip_2_tv);
            TextView tip2DetailTv3 = (TextView) tip2DetailView.findViewById(R.id.tip_3_tv);
            View tip3DetailView = findViewById(R.id.tip_3_detail);
            TextView tip3DetailTv1 = (TextView) tip3DetailView.findViewById(R.id.tip_1_tv);
            TextView tip3DetailTv2 = (TextView) tip3DetailView.findViewById(R.id.tip_2_tv);
            TextView tip3DetailTv3 = (TextView) tip3DetailView.findViewById(R.id.tip_3_tv);
            // 技术支持电话
            TextView bottomTV = (TextView) findViewById(R.id.bottom_contract_tv);
            LinearLayout localTip3Layout = (LinearLayout) findViewById(R.id.local_tip_layout_3);
            TextView localTip3TV = (TextView) findViewById(R.id.local_tip_content_3);
            LinearLayout reonboardTip4Layout = (LinearLayout) findViewById(R.id.dev_reonboard_tip_4);
            TextView reonboardTip4TV = (TextView) findViewById(R.id.dev_reonboard_tip_content_4);

            // Every title and content line switches between NVR and IPC strings on `isNvr`, which
            // `loadDeviceBean` set from the device bean.
            tip1Tv.setText(isNvr ? R.string.device_add_offline_help_nvr_title_1 : R.string.device_add_offline_help_ipc_title_1);
            tip2Tv.setText(isNvr ? R.string.device_add_offline_help_nvr_title_2 : R.string.device_add_offline_help_ipc_title_2);
            tip3Tv.setText(isNvr ? R.string.device_add_offline_help_nvr_title_3 : R.string.device_add_offline_help_ipc_title_3);
            // The IPC variant bolds part of the content through `getBoldSpannable`, while the NVR
            // variant is plain text.
            tip1ContentTv.setText(isNvr ? getString(R.string.device_add_offline_help_nvr_content_1) :
                    ScreenUtils.getBoldSpannable(R.string.device_add_offline_help_ipc_content_1, R.string.device_add_offline_help_ipc_bold, this));
            tip2ContentTv.setText(isNvr ? R.string.device_add_offline_help_nvr_content_2 : R.string.device_add_offline_help_ipc_content_2);
            tip3ContentTv.setText(isNvr ? R.string.device_add_offline_help_nvr_content_3 : R.string.device_add_offline_help_ipc_content_3);
            tip1GifIv.setVisibility(isNvr ? View.GONE : View.VISIBLE);
            // Decoding the GIF resource can throw `IOException`; in that case only a log entry is
            // written and the GIF view keeps no image. The GIF is visible only for IPC devices,
            // and the static image only for NVRs.
            try {
                tip1GifIv.setImageDrawable(new GifDrawable(getResources(), R.drawable.check_ipc_light));
            } catch (IOException ioException) {
                Logger.e(TAG, getString(R.string.device_add_find_gif_error));
            }
            tip1Iv.setVisibility(isNvr ? View.VISIBLE : View.GONE);
            tip2Iv.setImageResource(isNvr ? R.drawable.check_nvrinternersetting : R.drawable.check_wifi);

            // 设置技术支持描述
            tip1DetailTv1.setVisibility(View.VISIBLE);
            tip1DetailTv1.setText(ScreenUtils.getBoldSpannable(isNvr ? R.string.device_add_offline_help_nvr_1_1 : R.string.device_add_offline_help_ipc_1, R.string.device_add_offline_help_tip_start_1, this));
            tip1DetailTv2.setVisibility(isNvr ? View.VISIBLE : View.GONE);
            tip1DetailTv2.setText(ScreenUtils.getBoldSpannable(R.string.device_add_offline_help_nvr_1_2, R.string.device_add_offline_help_tip_start_2, this));
            tip1DetailTv3.setVisibility(View.GONE);

            tip2DetailTv1.setVisibility(View.VISIBLE);
            tip2DetailTv1.setText(ScreenUtils.getBoldSpannable(isNvr ? R.string.device_add_offline_help_nvr_2_1 : R.string.device_add_offline_help_ipc_2_1, R.string.device_add_offline_help_tip_start_1, this));
            tip2DetailTv2.setVisibility(View.VISIBLE);
            tip2DetailTv2.setText(ScreenUtils.getBoldSpannable(isNvr ? R.string.device_add_offline_help_nvr_2_2 : R.string.device_add_offline_help_ipc_2_2, R.string.device_add_offline_help_tip_start_2, this));
            tip2DetailTv3.setVisibility(isNvr ? View.GONE : View.VISIBLE);
            tip2DetailTv3.setText(ScreenUtils.getBoldSpannable(R.string.device_add_offline_help_ipc_2_3, R.string.device_add_offline_help_tip_start_3, this));

            tip3DetailTv1.setVisibility(View.VISIBLE);
            tip3DetailTv1.setText(ScreenUtils.getBoldSpannable(isNvr ? R.string.device_add_offline_help_nvr_3_1 : R.string.device_add_offline_help_ipc_3_1, R.string.device_add_offline_help_tip_start_1, this));
            tip3DetailTv2.setVisibility(View.VISIBLE);
            tip3DetailTv2.setText(ScreenUtils.getBoldSpannable(isNvr ? R.string.device_add_offline_help_nvr_3_2 : R.string.device_add_offline_help_ipc_3_2, R.string.device_add_offline_help_tip_start_2, this));
            tip3DetailTv3.setVisibility(View.GONE);

            // With `listType` 0 the whole third tip (title, content, image, details) is shown;
            // with any other value it is hidden.
            tip3Tv.setVisibility((listType == 0) ? View.VISIBLE : View.GONE);
            tip3ContentTv.setVisibility((listType == 0) ? View.VISIBLE : View.GONE);
            tip3Iv.setVisibility((listType == 0) ? View.VISIBLE : View.GONE);
            tip3DetailLayout.setVisibility((listType == 0) ? View.VISIBLE : View.GONE);
            // The local port tip appears only for `listType` 1, taking the place of the hidden
            // third tip.
            localTip3Layout.setVisibility(listType == 1 ? View.VISIBLE : View.GONE);
            // The re-onboarding tip is offered only when the device bean reports support for it.
            reonboardTip4Layout.setVisibility(deviceBean.isSupportReonboarding() ? View.VISIBLE : View.GONE);

            // Each span overrides `updateDrawState` only to drop the underline, leaving colouring
            // to `getClickableSpannable`.
            ClickableSpan call1CliskSpan = new ClickableSpan() {
                public void onClick(View view) {
                    // The hotline string is prefixed with the `tel:` scheme to build the dial URI.
                    dial("tel:" + getString(R.string.device_add_service_hotline));
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan modifyCliskSpan = new ClickableSpan() {
                public void onClick(View view) {
                    showModifyPortDialog();
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan reonboardClickSpan = new ClickableSpan() {
                public void onClick(View view) {
                    startSmartConfigOrFetchQrCode();
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            localTip3TV.setText(ScreenUtils.getClickableSpannable(modifyCliskSpan, R.string.device_add_offline_help_local_content_3,
                    R.string.device_add_offline_help_local_content_3_click, this, R.color.theme_highlight_on_bright_bg, null));
            // Without `LinkMovementMethod` the `TextView` would not pass taps to the clickable
            // span.
            localTip3TV.setMovementMethod(LinkMovementMethod.getInstance());

            reonboardTip4TV.setText(ScreenUtils.getClickableSpannable(reonboardClickSpan, R.string.device_add_offline_help_reonboard_content_4,
                    R.string.device_add_offline_help_reonboard_content_4_click, this, R.color.devicelist_tab_active, null));
            reonboardTip4TV.setMovementMethod(LinkMovementMethod.getInstance());

            bottomTV.setText(ScreenUtils.getClickableSpannable(call1CliskSpan, R.string.device_add_nvr_offline_help_bottom,
                    R.string.device_add_nvr_hotline, this, R.color.common_click_text, null));
            bottomTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * When no bean is found, `isNvr` and `qrCode` keep their earlier values (`qrCode` was set to
     * null in `initData`).
     */
    private void loadDeviceBean() {
        deviceBean = appDataManager.devGetDeviceBeanById(deviceId, listType);
        if (deviceBean != null) {
            isNvr = deviceBean.isNVR();
            qrCode = deviceBean.getQRCode();
        }
    }

    /**
     * Returns null until a device bean with a QR code has been loaded.
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * Only the title bar's back image registers this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void showModifyPortDialog() {
        CommonWithPicEditTextDialog dialog = CommonWithPicEditTextDialog.newInstance(
                getString(R.string.device_add_offline_modify_local_port), true, false, 1);
        dialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                // The dialog is dismissed first, then its text is read and the request is sent.
                String portString = dialog.getEditText().getClearEditText().getText().toString();
                // empty input falls back to the default HTTP port
                int port = portString.equals("") ? 80 : Integer.valueOf(portString);
                // A positive return value is a request id, and the reply arrives later through
                // `appEventHandler`. Any other value is an error code that `getErrorMessage` turns
                // into text.
                modifyPortReqId = appDataManager.devReqModifyDeviceHttpPort(deviceId, port, listType);
                if (modifyPortReqId > 0) {
                    showLoading(null);
                } else {
                    showError(appDataManager.getErrorMessage(modifyPortReqId));
                }
            }
        }).show(getFragmentManager(), TAG);
    }

    private void startSmartConfigOrFetchQrCode() {
        // An empty QR code triggers a cloud fetch by the device's cloud id, and the flow then
        // continues in `handleAppEvent`. Otherwise the stored code is handed to onboarding and
        // smart config starts directly.
        if (qrCode.equals("")) {
            qrCodeReqId = appDataManager.cloudReqGetQrcodeByDeviceID(deviceBean.getCloudDeviceID());
            if (qrCodeReqId > 0) {
                showLoading(null);
            } else {
                showError(appDataManager.getErrorMessage(qrCodeReqId));
            }
        } else {
            appDataManager.onboardSetQRCode(qrCode, false);
            AddDeviceBySmartConfigActivity.start(this, listType, deviceId);
        }
    }

    /**
     * Called only for the reply to the QR code request. `param0` of 0 means success; otherwise
     * `param1` carries the error code.
     */
    private void handleAppEvent(IPCAppEvent appEvent) {
        hideLoading();
        if (appEvent.param0 == 0) {
            // Reads the QR code again from the device bean, instead of from the event, before
            // handing it to onboarding.
            qrCode = appDataManager.devGetDeviceBeanById(deviceId, listType).getQRCode();
            appDataManager.onboardSetQRCode(qrCode, false);
            AddDeviceBySmartConfigActivity.start(this, listType, deviceId);
        } else {
            showError(appDataManager.getErrorMessage(appEvent.param1));
        }
    }

    /**
     * A reply to the port request closes the screen whatever its result. Only the QR code reply is
     * inspected further, and replies with any other id are ignored.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (modifyPortReqId == event.id) {
                hideLoading();
                finish();
            } else if (qrCodeReqId == event.id) {
                handleAppEvent(event);
            }
        }
    };

    /**
     * Starts with request code 503, so the calling activity sees 503 in `onActivityResult` when
     * this screen finishes.
     */
    public static void start(Activity activity, int listType, long devId) {
        Intent intent = new Intent(activity, DeviceAddOfflineHelpActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", devId);
        activity.startActivityForResult(intent, 503);
    }

    /**
     * Same extras as the activity variant, but the result is delivered to the fragment's
     * `onActivityResult`.
     */
    public static void start(Fragment fragment, int listType, long devId) {
        Intent intent = new Intent(fragment.getActivity(), DeviceAddOfflineHelpActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("device_add_device_id", devId);
        fragment.startActivityForResult(intent, 503);
    }

}

/*
 * Drives the screen shown while a camera is added by SmartConfig, or added directly when the
 * shared add-device bean asks for it. initData builds a SmartConfigPresenter and caches the
 * producer's bean, and onCreate then either adds the device at once or starts the connection. The
 * overridden progress callbacks (start, waiting, failed, timeout, success, reset) show or hide the
 * error views. Every route out to another page calls presenter.stop() first, so the running
 * attempt does not keep going behind it. A relaunch with startClearTop comes back through
 * onNewIntent, which flags a retry and reconnects on the same presenter.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.util.Logger;
import app.common.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;
import com.jaltatia.ipc.ui.device.add.config.AddDeviceConfig;
import com.jaltatia.ipc.ui.device.add.password.AddQrcodeDevEnterPwdActivity;
import com.jaltatia.ipc.ui.device.add.success.DeviceAddSuccessCloudTipActivity;

public class SmartConfigAddingActivity extends AddDeviceBaseActivity {

    private static final String TAG = SmartConfigAddingActivity.class.getSimpleName();
    /**
     * Cached from the producer in initData; its devPort, devPwd and support flags are read by the
     * click and failure handlers.
     */
    protected BaseAddDeviceProducer.DeviceBeanForAddUI deviceBeanForAdd;

    private LinearLayout ledErrorLayout;
    private TextView ledFailForLedTv;
    private TextView connectWifiFailTv;
    private TextView connectWifiOkTv;
    private TextView wifiSuccessErrorTv;
    private TextView voiceErrorTv;

    /**
     * The type travels as the "list_type" extra, which initData reads back with -1 as its default.
     */
    public static void startWithListType(Activity activity, int type) {
        Intent intent = new Intent(activity, SmartConfigAddingActivity.class);
        intent.putExtra("list_type", type);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, so Android calls
     * onNewIntent instead of onCreate and the retry path runs.
     */
    public static void startClearTop(Activity activity) {
        Intent intent = new Intent(activity, SmartConfigAddingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before anything else here, because it creates the presenter and the
        // bean that the lines below use.
        initData();
        setContentView(R.layout.activity_smartconfig_adding);
        initViews();
        // A direct add skips the Wi-Fi connection step and sends the stored port with an empty
        // password.
        if (deviceBeanForAdd.directAdd) {
            presenter.addDevice(deviceBeanForAdd.devPort, "");
        } else {
            presenter.startConnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AddDeviceConfig.currentPage = "DeviceAdd";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the new intent, but listType is not read
        // again, so the value from the first launch stays in force.
        setIntent(intent);
        // A retry uses a shorter connect time than the first attempt
        BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd().retry = true;
        BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd().connectWifiTime = 30;
        // The presenter built in initData is reused, so the retry flag and the 30-second limit set
        // above must be in place before this call.
        presenter.startConnect();
    }

    @Override
    protected void initData() {
        super.initData();
        listType = getIntent().getIntExtra("list_type", -1);

        // Every fresh instance resets the connect time to 90, so a retry value of 30 left by
        // onNewIntent does not carry into a new launch.
        BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd().connectWifiTime = 90;
        presenter = new SmartConfigPresenter(this, listType);
        deviceBeanForAdd = BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd();
    }

    @Override
    protected void initViews() {
        super.initViews();
        initLedViews();
        initVoiceErrorTv();
        initWifiSuccessErrorTv();
    }

    private void initWifiSuccessErrorTv() {
        wifiSuccessErrorTv = (TextView) findViewById(R.id.device_add_wifi_success_add_error);
        ViewUtils.setOnClickListeners(this, new View[]{wifiSuccessErrorTv});
        wifiSuccessErrorTv.setVisibility(View.GONE);
    }

    private void initVoiceErrorTv() {
        voiceErrorTv = (TextView) findViewById(R.id.device_add_voice_error_tv);
        ViewUtils.setOnClickListeners(this, new View[]{voiceErrorTv});
        voiceErrorTv.setVisibility(View.GONE);
    }

    private void initLedViews() {
        ledErrorLayout = (LinearLayout) findViewById(R.id.connect_wifi_error_led_layout);
        ledFailForLedTv = (TextView) findViewById(R.id.connect_wifi_fail_for_led_tv);
        connectWifiFailTv = (TextView) findViewById(R.id.connect_wifi_fail_tv);
        connectWifiOkTv = (TextView) findViewById(R.id.connect_wifi_ok_tv);
        ViewUtils.setOnClickListeners(this, new View[] {connectWifiFailTv, connectWifiOkTv});
        ledErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.connect_wifi_fail_tv : gotoConnectWifiFail(1 - addUiBean.addFailReason); break;
            case R.id.connect_wifi_ok_tv : gotoConnectWifiFail(addUiBean.addFailReason); break;
            case R.id.device_add_wifi_success_add_error:
                // Retries the add with the stored port and password, which may hold a port typed
                // into showModifyPortDialog.
                presenter.addDevice(deviceBeanForAdd.devPort, deviceBeanForAdd.devPwd);
                break;
            case R.id.device_add_voice_error_tv:
                gotoAddBySmartConfig();
                break;
            default: break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "ActivityResult");
        // Only a result with request code 502 and result code 1 is acted on. The password it
        // returns is sent with the stored port, and any other result is ignored.
        if (requestCode == 502 && resultCode == 1) {
            String password = data.getStringExtra("extra_dev_password_input");
            presenter.addDevice(deviceBeanForAdd.devPort, password);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onConnectWaiting() {
        super.onConnectWaiting();

        // Both branches show the retry link. Any list type other than 0 also opens the failure
        // dialog that offers to change the port.
        if (listType == 0) {
            wifiSuccessErrorTv.setVisibility(View.VISIBLE);
        } else {
            showAddFailDialog();
            wifiSuccessErrorTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddFailed(int errorCode) {
        voiceErrorTv.setVisibility(View.GONE);
        // List type 1 skips the base failure handling and the LED views and goes straight to the
        // fail page with reason 0.
        if (listType == 1) {
            gotoConnectWifiFail(0);
        } else {
            super.onAddFailed(errorCode);
            BaseAddDeviceProducer.getInstance().showDrawableRes(deviceImageView, addUiBean.connectWifiFailDrawable);
            ledErrorLayout.setVisibility(View.VISIBLE);
            // A device without LED support gets no LED question and goes straight to the fail
            // page. Otherwise the LED texts are filled in so the user picks which LED state they
            // see.
            if (deviceBeanForAdd.ledSupport == 0) {
                gotoConnectWifiFail(0);
            } else {
                ledFailForLedTv.setText(addUiBean.connectWifiFailForLedTv);
                connectWifiFailTv.setText(addUiBean.ledWifiFailTv);
                connectWifiOkTv.setText(addUiBean.lefWifiSuccessTv);
            }
        }
    }

    @Override
    public void onConnectTimeout() {
        // The voice-error link is hidden before the base timeout handling runs.
        voiceErrorTv.setVisibility(View.GONE);
        super.onConnectTimeout();
    }

    @Override
    public void onAddSuccess(long deviceId) {
        super.onAddSuccess(deviceId);
        gotoAddSuccess(deviceId);
    }

    @Override
    public void onAddingReset() {
        super.onAddingReset();
        wifiSuccessErrorTv.setVisibility(View.GONE);
    }

    @Override
    public void onAddingStart() {
        super.onAddingStart();
        ledErrorLayout.setVisibility(View.GONE);
        // The voice link is shown when voiceSupport is -1 or 1. Any other value, such as 0, hides
        // it.
        voiceErrorTv.setVisibility(deviceBeanForAdd.voiceSupport == -1 ||
                deviceBeanForAdd.voiceSupport == 1 ? View.VISIBLE : View.GONE);
    }

    //Launch Methods--------------------------------------------------------------------------------
    private void gotoConnectWifiFail(int fail) {
        // Stops the attempt before leaving, so no further callbacks update this page while the
        // fail page is open.
        presenter.stop();
        DeviceConnectWifiFailActivity.start(this, fail);
    }

    private void gotoAddSuccess(long devId) {
        presenter.stop();
        DeviceAddSuccessCloudTipActivity.launch(this, devId, listType);
    }

    private void gotoAddBySmartConfig() {
        presenter.stop();
        AddDeviceBySmartConfigActivity.start(this);
    }

    private void showAddFailDialog() {
        // Button 1 opens the port entry dialog. Button 2 only closes this dialog, leaving the
        // retry link as the remaining way forward.
        TipsDialog.newInstance(getString(R.string.device_add_failure),
                getString(R.string.device_add_smartconfig_add_error), false, false)
                .addButton(1,
                        getString(R.string.device_add_smartconfig_enter_port))
                .addButton(2,
                getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnID, TipsDialog dialog) {
                        dialog.dismiss();
                        if (btnID == 1) {
                            showModifyPortDialog();
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void showModifyPortDialog() {
        CommonWithPicEditTextDialog.newInstance(getString(R.string.device_add_offline_modify_local_port), true, false,
                1).setOnConfirmListener(new CommonWithPicEditTextDialog.OnConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                dialog.dismiss();
                // The text is read after dismiss(), through the dialog's input view.
                String port = dialog.getInputView().getClearEditText().getText().toString();
                // An empty entry falls back to port 80
                int portInt;
                try {
                    // "8080" becomes port 8080. Non-numeric text, or a number outside the int
                    // range, throws, and the method returns with no add and devPort unchanged.
                    portInt = port.equals("") ? 80 : Integer.valueOf(port);
                } catch (NumberFormatException e) {
                    return;
                }
                // Storing the port in the bean lets later retries from the retry link or the
                // password result reuse it.
                deviceBeanForAdd.devPort = portInt;
                presenter.addDevice(portInt, "");
            }
        }).show(getFragmentManager(), TAG);
    }

    @Override
    public void openQrcodePasswordPage(final int type) {
        // The adding animation is ended first so it does not keep running during the delay.
        if (addingAnimator != null && addingAnimator.isRunning()) {
            addingAnimator.end();
        }
        // The page change is posted 1500 ms later on the progress bar's handler. The presenter is
        // stopped only then, just before the password page opens with the same list type.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.stop();
                AddQrcodeDevEnterPwdActivity.start(SmartConfigAddingActivity.this, type, listType);
            }
        }, 1500);
    }
}

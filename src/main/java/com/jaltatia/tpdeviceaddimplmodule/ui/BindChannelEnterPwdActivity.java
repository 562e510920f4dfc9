/*
 * Password screen used when binding a channel. It reuses the add-password page with a QR-code
 * login presenter and its own tip text, and it returns the entered password to the caller as
 * result 1. Creation and destruction are skipped when the recovery utility takes over the screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.device.login.QrcodeLoginPresenter;
import app.utils.AppRecoveryUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity;

@Route(path = "/DeviceAdd/BindChannelEnterPwdActivity")
public class BindChannelEnterPwdActivity extends DeviceAddEnterPasswordActivity {

    public boolean blockedByPolicy;

    /**
     * The caller receives the result under request code 510.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, BindChannelEnterPwdActivity.class);
        activity.startActivityForResult(intent, 510);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // Replaces the presenter set by the parent with a QR-code login presenter bound to this
        // screen's scope.
        presenter = new QrcodeLoginPresenter(getScope(), this);
    }

    @Override
    public void initView() {
        super.initView();
        TextView textView = findViewById(R.id.enter_pwd_tips_tv);
        textView.setText(getString(R.string.bind_channel_enter_pwd_tips));
    }

    @Override
    public void onLoginSuccess(int devId) {
        Intent intent = new Intent();
        // On a successful login, the typed password is handed back under extra_dev_password_input
        // with result 1, and the screen closes.
        intent.putExtra("extra_dev_password_input", mPasswordEdt.getText());
        setResult(1, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, normal creation is skipped, and onDestroy reads the same flag.
        blockedByPolicy = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blockedByPolicy) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.blockedByPolicy)){
            return;
        }
        super.onDestroy();
    }


}

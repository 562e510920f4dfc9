/*
 * Finishes the detection-mode request started by DetectionRequestCallback: dismisses loading, then
 * toasts an error on failure or enables the stored detection type on success.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.jaltatia.tpnetworkutil.TPNetworkContext;

import app.device.callback.ResultListener;

public class ToggleResultCallback implements ResultListener<Boolean> {
    public final DetectionRequestCallback callback;

    public ToggleResultCallback(DetectionRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int i, Boolean aBoolean, String s) {
        this.callback.settingFragment.dismissLoading();
        if (!aBoolean) {
            callback.settingFragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(i));
        } else {
            this.callback.settingFragment.setDetectionEnabled(this.callback.type, true);
        }
    }

    @Override
    public void onRequest() {

    }
}

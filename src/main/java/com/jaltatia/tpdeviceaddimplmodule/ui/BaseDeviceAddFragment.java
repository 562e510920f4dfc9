/*
 * Base fragment for the device-add pages. It sets up the status bar with ImmersionBar once the
 * view exists, transparent and laid under the top bar for fullscreen pages and coloured and
 * fitting system windows otherwise. On each resume, a fullscreen page updates the host's
 * status-bar view and records a statistics resume.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import device4.Device;
import app.stats.StatsManager;

import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

public abstract class BaseDeviceAddFragment<VB extends ViewBinding> extends CommonBaseFragment<VB> {
    /**
     * Selects the smart-config statistics bucket used in onMyResume.
     */
    public int deviceIndex;
    public ImmersionBar immersionBar;
    public Device device;

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isDarkStatusBar() {
        return false;
    }

    /**
     * An empty number does nothing. A number without the tel: prefix gets one, so both "123" and
     * "tel:123" dial 123.
     */
    public void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 仅在全屏页面生效
     */
    public void updateTopBarVisibility() {
        // The host must be a DeviceAddEntranceActivity, because the cast fails for any other
        // activity.
        if (getActivity() == null) {
            return;
        }
        ((DeviceAddEntranceActivity) getActivity()).getStatusBarView().setVisibility(getTopBarVisibility());
    }

    public int getTopBarVisibility() {
        return View.VISIBLE;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onMyResume() {
        if (isFullscreen()) {
            updateTopBarVisibility();
        }
        StatsManager.getSmartConfigStatsByType(deviceIndex).markResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can turn off status-bar setup entirely, or pick the fullscreen variant by
        // overriding isFullscreen.
        if (isStatusBarEnabled()) {
            if (isFullscreen()) {
                setupTransparentStatusBar();
            } else {
                setupDefaultStatusBar();
            }
        }

    }

    public void setupDefaultStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarColor(R.color.status_bar_color)
                .statusBarDarkFont(true, 0.4f)
                .navigationBarColor(R.color.bar_background);
        // A light status bar fits system windows with the keyboard handling off. A dark one turns
        // keyboard handling on and does not fit system windows.
        if (!isDarkStatusBar()) {
            immersionBar.keyboardEnable(false, 16)
                    .fitsSystemWindows(true)
                    .init();
        } else {
            immersionBar
                    .keyboardEnable(true, 16)
                    .init();
        }
    }

    public void setupTransparentStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarColor(R.color.status_bar_color)
                .titleBar(R.id.top_bar)
                .statusBarDarkFont(true, 0.4f)
                .navigationBarColor(R.color.bar_background);

        if (TPSystemUtils.isEMUI3_1()) {
            immersionBar.fullScreen(true);
        }

        if (!isDarkStatusBar()) {
            immersionBar.keyboardEnable(false, 16)
                    .init();
        } else {
            immersionBar
                    .keyboardEnable(true, 16)
                    .init();
        }
    }

    public boolean isFullscreen() {
        return false;
    }
}

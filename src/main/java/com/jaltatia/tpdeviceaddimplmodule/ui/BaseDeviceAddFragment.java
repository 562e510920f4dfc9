package com.jaltatia.tpdeviceaddimplmodule.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.deviceadd.ColorRes;
import deviceadd.IdRes;
import device4.Device;
import app.stats.StatsManager;

import com.gyf.immersionbar.ImmersionBar;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

public abstract class BaseDeviceAddFragment<VB extends ViewBinding> extends CommonBaseFragment<VB> {
    public int deviceIndex;
    public ImmersionBar immersionBar;
    public Device device;

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isDarkStatusBar() {
        return false;
    }

    public void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(phone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 仅在全屏页面生效
     */
    public void updateTopBarVisibility() {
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
        if (isStatusBarEnabled()) {
            if (isFullscreen()) {
                setupTransparentStatusBar();
            } else {
                setupDefaultStatusBar();
            }
        }

    }

    public void setupDefaultStatusBar() {
        immersionBar = ImmersionBar.B0(this);
        immersionBar.X()
                .l0(ColorRes.status_bar_color)
                .o0(true, 0.4f)
                .p(ColorRes.bar_background);
        if (!isDarkStatusBar()) {
            immersionBar.P(false, 16)
                    .j(true)
                    .H();
        } else {
            immersionBar
                    .P(true, 16)
                    .H();
        }
    }

    public void setupTransparentStatusBar() {
        immersionBar = ImmersionBar.B0(this);
        immersionBar.X()
                .l0(ColorRes.status_bar_color)
                .p0(IdRes.top_bar)
                .o0(true, 0.4f)
                .p(ColorRes.bar_background);

        if (TPSystemUtils.isEMUI3_1()) {
            immersionBar.q(true);
        }

        if (!isDarkStatusBar()) {
            immersionBar.P(false, 16)
                    .H();
        } else {
            immersionBar
                    .P(true, 16)
                    .H();
        }
    }

    public boolean isFullscreen() {
        return false;
    }
}

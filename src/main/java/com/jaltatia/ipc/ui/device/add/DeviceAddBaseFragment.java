/*
 * Base for the device-add pages, covering status-bar styling, timing of each page for statistics,
 * and a cloud storage start request. On view creation it styles the status bar through
 * ImmersionBar, using the full-screen or normal setup depending on subclass hooks. Resume records
 * when the page started, and recordAddStatistics reports the elapsed time on success.
 * startCloudStorageService stores the request id. Subclasses route app events into handleAppEvent,
 * which matches that id and turns the reply into onCloudServiceResult. appContext and deviceBean
 * must be set by the subclass before the cloud request is issued.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;

import java.util.HashMap;

public abstract class DeviceAddBaseFragment extends BaseFragment {
    protected ImmersionBar immersionBar;
    protected IPCAppContext appContext;
    protected String pageName;
    /**
     * Zero means no timing is running; it is set on resume and reset to zero after a successful
     * report, so the next resume starts a new measurement.
     */
    protected long pageStartTime = 0;
    protected int listType;
    /**
     * Id of the pending cloud storage request; handleAppEvent uses it to pick out the matching
     * reply.
     */
    protected int discoverReqId;
    protected DeviceBean deviceBean;

    @Override
    protected void onMyResume() {
        // Full-screen pages share the host activity's status bar view, so its visibility is
        // reapplied on every resume.
        if (isFullScreenLayout()) {
            updateTitleBarVisibility();
        }

        // Only the first resume after a reset sets the start, so returning from another screen
        // does not restart the timing.
        if (pageStartTime == 0) {
            pageStartTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (shouldInitImmersion()) {
            if (isFullScreenLayout()) {
                initFullScreenImmersion();
            } else {
                initNormalImmersion();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected boolean shouldInitImmersion() {
        return true;
    }

    protected void initFullScreenImmersion() {
        immersionBar = ImmersionBar.with(getActivity());
        // statusBarView binds the layout's placeholder view so the white bar sits behind the
        // status bar in full-screen mode.
        immersionBar.reset().statusBarColor(R.color.white)
                .statusBarView(R.id.device_add_entrance_status_bar)
                .statusBarDarkFont(true, 0.4f)
                .flymeOSStatusBarFontColor(R.color.black);

        if (ScreenUtils.needFullScreen()) {
            immersionBar.fullScreen(true);
        }

        // Both branches differ only in the keyboard flag; init() applies the whole chain.
        if (!isKeyboardEnabled()) {
            immersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        } else {
            immersionBar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        }
    }

    protected void initNormalImmersion() {
        immersionBar = ImmersionBar.with(getActivity());
        immersionBar.reset().statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.4f)
                .flymeOSStatusBarFontColor(R.color.black);
        if (!isKeyboardEnabled()) {
            // fitsSystemWindows is applied only in the non-keyboard branch, keeping content below
            // the status bar.
            immersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).fitsSystemWindows(true).init();
        } else {
            immersionBar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        }
    }

    protected boolean isFullScreenLayout() {
        return false;
    }

    protected boolean isKeyboardEnabled() {
        return false;
    }

    protected void updateTitleBarVisibility() {
        // The host must be a DeviceAddEntranceActivity; below KitKat the bar is hidden whatever
        // getTitleBarVisibility returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((DeviceAddEntranceActivity) getActivity()).getStatusBarView().setVisibility(View.GONE);
        } else {
            ((DeviceAddEntranceActivity) getActivity()).getStatusBarView().setVisibility(getTitleBarVisibility());
        }
    }

    protected int getTitleBarVisibility() {
        return View.VISIBLE;
    }

    protected void recordAddStatistics(String msg, int errorCode, int result) {
        // Only result 0 is reported, e.g. start at 10,000 ms and success at 13,500 ms sends 3,500
        // with an empty extra map.
        if (result == 0) {
            HashMap<String, String> map = new HashMap<>();
            DataRecordUtils.INSTANCE.trackEventPhase(listType, true, pageName, System.currentTimeMillis() - pageStartTime, errorCode, msg, map);
            pageStartTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract void initViews(View view);

    public abstract void initData();

    protected void handleAppEvent(IPCAppEvent.AppEvent event) {
        // Events whose id differs from the stored request are ignored here.
        if (event.id == discoverReqId) {
            handleCloudStorageResult(event);
        }
    }

    protected void startCloudStorageService(boolean queryFlag) {
        // queryFlag becomes 1 or 0; a negative id means the request was not issued, so failure is
        // reported at once with code -1 and an empty message.
        discoverReqId = appContext.cloudStorageReqAutoStartService(deviceBean.getCloudDeviceID(), 0, queryFlag ? 1 : 0);
        if (discoverReqId < 0) {
            onCloudServiceResult(false, -1, "");
        } else {
            onCloudServiceStart();
        }
    }

    protected void handleCloudStorageResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // The reply buffer is decoded with the platform default charset.
        String result = new String(event.buffer);
        // On success the enabled state comes from lparam == 1; on error the result is false and
        // param0 is passed as the code.
        if (event.param0 == 0) {
            onCloudServiceResult(event.lparam == 1, event.param0, result);
        } else {
            onCloudServiceResult(false, event.param0, result);
        }
    }

    protected void onCloudServiceStart() {

    }

    protected void onCloudServiceResult(boolean result, int errorCode, String msg) {

    }
}

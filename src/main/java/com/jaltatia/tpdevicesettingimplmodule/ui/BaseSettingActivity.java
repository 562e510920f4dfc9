/*
 * Base activity for device-setting screens whose device may need waking before settings can be
 * requested. onCreate sets the four provider singletons, registers a firmware-upgrade bus
 * listener, sets the binding root as content, wires optional swipe-to-refresh, runs the initViews
 * and initData hooks, and then observes mPresenter's UI state. For low-power devices, onResume
 * installs this activity as the device sleep handler and onPause removes it. Its onJobFinished
 * callback asks mPresenter for a new wake-up. The wake-up and wake-up-error dialogs are built
 * once, cached in fields and reshown on later calls.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.viewmodel.BaseViewModel2;
import app.devicesetting.pwd.DeviceWakeUpViewModel;
import app.devicesetting.pwd.WakeUpCallback;

import callbacks.JobListener;

import com.jaltatia.busevent.BusEvent;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.FirmwareUpgradeEvent;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.AppBroadcastEvent;
import com.jaltatia.tplibcomm.bean.AppEvent;
import com.jaltatia.tplibcomm.bean.AppEventHandler;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import devicesetting.R;
import app.filter.codes.ServiceLocator;

import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceOfflineAlarmApi;
import app.devicesetting.CloudOfflineSettingImpl;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceSettingService2;
import app.devicesetting.DisplayDevManagerImp;

/**
 *Provides a quick implementation for device settings that require wakeup logic.
 */

public abstract class BaseSettingActivity<VB extends androidx.viewbinding.ViewBinding> extends CommonBaseActivity<VB> implements JobListener {

    /**
     * Not assigned in this class; every wake-up and low-power check tests it for null and does
     * nothing while it is null.
     */
    public DeviceForSetting mDevice;
    public int mDeviceIndex;
    public int mChannelId;
    public String mCloudDeviceId;
    public static final String TAG = "BaseSettingActivity";
    /**
     * Created on first show and kept for reuse; later calls to showWakeUpDialog only replace this
     * dialog's content text.
     */
    public TipsDialog mWakeUpDialog;
    public TipsDialog mWakeUpErrorDialog;
    public DeviceSettingManagerImpl mRequestProvider;
    public DeviceOfflineAlarmApi mFeatureProvider;
    public DeviceSettingService2 mStateProvider;
    public DeviceSettingHelper mConfigProvider;
    /**
     * requestSettings, requestWakeUp and dismissDialogs skip their presenter calls while this is
     * null.
     */
    public DeviceWakeUpViewModel mPresenter;
    public long mLastRequestTime;
    /**
     * Registered into getStringList by initView.
     */
    public final String FLAG_CHANNNEL_INFO_REQUEST = TAG + "_reqGetChannelInfo";
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public AppEventHandler mAppEventHandler;

    public void onAppEvent(AppEvent event) {

    }

    /**
     * Final so subclasses cannot bypass it; each AppEvent delivered on the main thread goes to
     * onAppEvent, which is empty here.
     */
    public final void initEventHandler() {
        mAppEventHandler = new AppEventHandler() {
            @Override
            public void onEventMainThread(AppEvent appEvent) {
                onAppEvent(appEvent);
            }
        };
    }

    /**
     * Runs after setContentView so findViewById can search the inflated binding root; colors and
     * the refresh listener are set only when a view is found for getRefreshLayoutId.
     */
    private void initSwipeRefresh() {
        mSwipeRefreshLayout = findViewById(getRefreshLayoutId());
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.app_theme);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshData();
                }
            });
        }
    }

    /**
     * Held in a final field so that onCreate registers and onDestroy unregisters the same listener
     * instance.
     */
    public final BusEvent<FirmwareUpgradeEvent> mFirmwareUpgradeEvent = this::onFirmwareUpgradeEvent;

    /**
     * Event type 12 shows the logout dialog only when the app is not in cloud login, the event's
     * cloud device ID matches mCloudDeviceId and the app is in the foreground; every other type is
     * ignored.
     */
    private void onFirmwareUpgradeEvent(FirmwareUpgradeEvent event) {
        switch (event.getEventType()) {
            case 12:
                if (BaseApplication.Companion.isCloudLogin()) {
                    return;
                }
                // TextUtils.equals also returns true when both IDs are null.
                if (TextUtils.equals(mCloudDeviceId, event.getCloudDeviceID())) {
                    if (BaseApplication.Companion.isAppInForeground()) {
                            showLogoutTipsDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The three fields are checked independently in this order, so one state can show a loading
     * text, dismiss loading and then show a toast.
     */
    private void handleUiState(BaseViewModel2.BaseUIModel uiState) {
            if (uiState.getShowLoadingMsg() != null) {
                showLoadingText(uiState.getShowLoadingMsg());
            }
            if (uiState.isDismissLoading()) {
                dismissLoading();
            }
            if (uiState.getShowToastMsg() != null) {
                showToast(uiState.getShowToastMsg());
            }
    }


    @Override
    public void onAppBroadcastEvent(AppBroadcastEvent event) {
        super.onAppBroadcastEvent(event);
    }

    @Override
    public void onDepositAdded(String deviceId) {
        super.onDepositAdded(deviceId);
        // Opens the deposit page only for this screen's own cloud device, and only when it is on
        // channel 0.
        if (TextUtils.equals(deviceId, mCloudDeviceId) && mChannelId == 0) {
            ServiceLocator.INSTANCE.getDepositService().openDepositPage(this, TAG);
        }
    }

    /**
     * The default of 0 is the id this class looks up when a subclass does not override it.
     */
    public int getRefreshLayoutId() {
        return 0;
    }

    public void onRefreshData() {
    }

    /**
     * Also cancels the presenter's wake-up timer, so a pending wake-up does not keep running after
     * the dialog closes.
     */
    public void dismissDialogs() {
        if (mWakeUpDialog != null) {
            mWakeUpDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.cancelWakeUpTimer();
        }
    }

    /**
     * The flag turns the refresh gesture on or off. It has no effect before initSwipeRefresh finds
     * a layout.
     */
    public void setRefreshEnabled(boolean showProgress) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(showProgress);
        }
    }

    @Override
    public void onJobFinished() {
        // Only the activity in front requests the wake-up again.
        if (BaseApplication.Companion.getTopActivity2() != this) {
            return;
        }
        // The repeat request passes onlyHint as true.
        if (mDevice != null && mDevice.isDeviceWakeUpEnable()) {
            requestWakeUp(true);
        }
    }

    public long getLastRequestTime() {
        return mLastRequestTime;
    }

    @Override
    public void initView() {
        getStringList().add(FLAG_CHANNNEL_INFO_REQUEST);
    }

    /**
     * The screens' own view setup, run once from onCreate after the content view is set (the
     * base's initView, called earlier from CommonBaseActivity.onCreate, registers the flag).
     */
    public void initViews() {
    }

    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEventHandler();
        mRequestProvider = DeviceSettingManagerImpl.INSTANCE;
        mFeatureProvider = CloudOfflineSettingImpl.INSTANCE;
        mStateProvider = DisplayDevManagerImp.INSTANCE;
        mConfigProvider = DeviceSettingHelper.INSTANCE;

        // Registered before any subclass hook runs, so events can reach onFirmwareUpgradeEvent
        // while initViews and initData are still setting up.
        BaseApplication.Companion.getBusManager().register(FirmwareUpgradeEvent.class, mFirmwareUpgradeEvent);

        // Must come before initSwipeRefresh and initViews, which look up views in the binding
        // root.
        setContentView(getBinding().getRoot());
        initSwipeRefresh();
        initViews();
        initData();

        // mPresenter is only observed if initViews or initData assigned it; setting it any later
        // leaves UI state updates unobserved.
        if (mPresenter != null) {
            mPresenter.getUiState().observe(this, this::handleUiState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.Companion.getBusManager().unregister(FirmwareUpgradeEvent.class, mFirmwareUpgradeEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLowPowerSupported()) {
            // Pairs with onResume, so the sleep handler points at this activity only while it is
            // resumed.
            TPNetworkContext.INSTANCE.removeDeviceSleepHandler(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLowPowerSupported()) {
            TPNetworkContext.INSTANCE.setDeviceSleepHandler(this);
        }
    }


    public boolean isLowPowerSupported() {
        return mDevice != null && mDevice.isSupportLowPower();
    }

    /**
     * Passes immediately, onlyHint and the caller's callback straight through to the presenter's
     * reqWakeUp.
     */
    public void requestSettings(boolean immediately, boolean onlyHint, WakeUpCallback callback) {
        if (mPresenter != null && mDevice != null) {
            mPresenter.reqWakeUp(mDevice, mChannelId, immediately, onlyHint, callback);
        }
    }



    /**
     * Uses the four-argument reqWakeUp overload with a fixed false as its last argument and no
     * callback.
     */
    public void requestWakeUp(boolean onlyHint) {
        if (mPresenter != null && mDevice != null) {
            mPresenter.reqWakeUp(mDevice, mChannelId, onlyHint, false);
        }
    }

    public void showLogoutTipsDialog() {
        // Button 2, labeled with the log-out string, reloads the app configuration and then closes
        // the dialog.
        TipsDialog tipsDialog = TipsDialog.newInstance(getString(R.string.device_logout_tips), "", true, false)
                .addButton(2, getString(R.string.device_check_upgrade_log_out))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonType, TipsDialog dialog) {
                        BaseApplication.Companion.reloadConfig();
                        dialog.dismiss();
                    }
                });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(tipsDialog, TAG);
        // Allowing state loss lets the dialog be added even if a bus event arrives after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    public void showWakeUpDialog(int minWaitTime) {
        if (mWakeUpDialog == null) {
            // minWaitTime is formatted into the content string, both here and when the cached
            // dialog is updated.
            mWakeUpDialog = TipsDialog.newInstance(getString(R.string.device_wake_up_title),
                            getString(R.string.device_wake_up_content, minWaitTime), true, false);
            mWakeUpDialog.addButton(2, getString(R.string.common_cancel));
            mWakeUpDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonType, TipsDialog dialog) {
                    // Button 2 is the only button, labeled cancel; it dismisses the dialog,
                    // cancels the wake-up timer and closes the screen.
                    if (buttonType == 2) {
                        dismissDialogs();
                        finish();
                    }
                }
            });
        } else {
            mWakeUpDialog.updateContent(getString(R.string.device_wake_up_content, minWaitTime));
        }
        mWakeUpDialog.show(getSupportFragmentManager(), "tag_wakeUp");
    }

    public void showWakeUpErrorDialog() {
        if (mWakeUpErrorDialog == null) {
            mWakeUpErrorDialog = TipsDialog.newInstance(getString(R.string.device_wake_up_failed), null, true, false);
            mWakeUpErrorDialog.addButton(1, getString(R.string.common_exit));
            mWakeUpErrorDialog.addButton(2, getString(R.string.device_wake_up_retry));
            mWakeUpErrorDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonType, TipsDialog dialog) {
                    // Dismisses first in every case; button 2 (retry) calls requestWakeUp(false),
                    // and button 1 (exit) finishes the activity.
                    dialog.dismiss();
                    if (buttonType == 2) {
                        requestWakeUp(false);
                    } else if (buttonType == 1) {
                        finish();
                    }
                }
            });
        }
        mWakeUpErrorDialog.show(getSupportFragmentManager(), "tag_wakeUp_err");
    }
}

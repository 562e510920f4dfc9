/*
 * Hosts the app's bottom-tab home screen and routes launch intents, bus events and push messages
 * into tab switches, device pages and dialogs. onCreate runs initFields, which registers the bus
 * listeners and sets up the managers, then initView4 and a first switchTab; onNewIntent repeats
 * most of the intent handling after setIntent. Device-list loading events drive plugin checks on a
 * worker thread and a storage check that formats unformatted disks and SD cards while a progress
 * dialog is shown. Shared state includes currentTab, the format counters and progress maps, and
 * the storage-check flags, all read on the main thread except in collectDeviceTypes.
 */
package com.jaltatia.superapp.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import device4.ChannelId;
import app.utils.AppMarketUtils;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.utils.MarketScoreScene;
import app.binding4.ActivityMainBinding;
import callbacks.ResponseHandler;
import device.DeviceBean2;
import app.deviceadd.DeviceAddRepository;
import devicelist.DeviceListManagerKt;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.RequestCallback2;
import app.devicelist.DeviceListUtilsKt2;
import app.devicelist.OnDeviceListChangedListener;
import app.devicelist.OnDeviceListUpdatedListener;
import discover.ShareHelper;
import app.favorite.FavoriteShareManager;
import app.integrity.AppIntegrityCheckManager;
import app.ids2.LoadingState;
import app.ids2.LocalDeviceState;
import app.message.MessageUpdate;
import app.message.MessageUpdateType;
import app.res2.MessageService2;
import app.res2.ServiceLocator;
import mine.manager.MineManagerImpl;
import app.plugin.PluginLauncher;
import app.display.RouterConfigManager;
import startup.AppStartupRecorder;
import app.common.HomeTab;
import device3.NumericCode;
import device3.NumericValue;
import com.jaltatia.thread.TPThreadUtils;
import app.track.TrackProxy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melsaro.ipc.R;
import com.jaltatia.busevent.BusEvent;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList;
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean;
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.fingerprint.TPFingerprintManager;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.superapp.producer.BaseMainProducer;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpaccountimplmodule.ui.AccountSwitchActivity;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingexportmodule.bean.FirmwareUpgradeRepository;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.AppEvent;
import com.jaltatia.tplibcomm.bean.AppEventHandler;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.PushMsgBean;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.FormatSDCardProgressDialog;
import com.jaltatia.tplibcomm.ui.fragment.base.BaseCommonMainActivityFragment;
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp;
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity;
import com.jaltatia.tpplayexport.router.PlayService;
import com.jaltatia.tpurlmanager.TPUrlManager;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.BadgeView;
import com.jaltatia.util.BadgUtils;
import com.jaltatia.util.TPTimeUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@Route(path = "/ModuleMain/MainActivity")
public class MainActivity extends CommonBaseActivity<ActivityMainBinding> implements BaseCommonMainActivityFragment.LoginCallback {
    public static final String TAG = "MainActivity";
    /**
     * Built in initView4 and pinned to the message tab icon; setMessageBadgeCount writes through
     * it, capped on screen at 99.
     */
    public BadgeView messageBadge;
    public Context activityContext;
    /**
     * Account id seen at the last LOADING_ALL_FINISH, or "" when no account is remembered; saved
     * and restored across recreation so a change of account can be detected.
     */
    public String username = "";
    /**
     * These load flags make each device source trigger at most one loadDevicesAsync per activity
     * instance, however many times its event repeats.
     */
    public boolean deviceListLoaded = false;
    public boolean allDataLoaded = false;
    public boolean localDeviceInfoLoaded = false;
    public boolean cacheLoaded = false;
    public boolean localDbLoaded = false;
    public BaseMainProducer producer;
    public MessageService2 messageManager;  //消息Manager
    public CloudAccountApi accountManager;

    /**
     * Index of the shown tab, or -1 until the first successful switchTab; also saved under
     * "tab_index" for recreation.
     */
    public int currentTab;
    public FormatSDCardProgressDialog formatProgressDialog = null;
    /**
     * Counters shared by both format flows; they are incremented per finished or skipped item and
     * reset only in showFormatSummary.
     */
    public int failedFormatCount;
    public int successFormatCount;
    /**
     * Progress per cloud device id for formatSdCardsForList: 0 while a request is pending, the
     * error code once onErrorCode reports one.
     */
    public HashMap<String, Integer> cloudFormatProgress = null;
    public boolean isResumed = true;
    /**
     * storageCheckStarted marks that the first, progress-dialog pass has run; storageCheckDone
     * marks that the list pass has run; storageCheckPending defers a check requested while paused
     * until onResume.
     */
    public boolean storageCheckStarted;
    public boolean storageCheckDone;
    public boolean storageCheckPending;
    /**
     * Progress per slot for formatSdCardsWithProgress, keyed by cloud device id followed by the
     * slot index, for example "ABC" and slot 1 give "ABC1".
     */
    public HashMap<String, Integer> formatProgressMap = null;
    // A summary that comes while state is saved waits here for onResume; -1 when none waits.
    public int pendingFormatSummary = -1;

    /**
     * Set when AppRecoveryUtils redirects in onCreate; onDestroy hands it back so the same
     * instance skips normal teardown.
     */
    public boolean isRedirected = false;
    public int defaultStatusBarColor = R.color.dark_gray;
    public boolean isDeviceShortcut;
    public int listType;
    /**
     * System.nanoTime of the last back press that showed the exit toast; 0 means none yet.
     */
    public long lastBackPressTime = 0L;
    public final boolean shouldExit = false;

    /**
     * Value 1 moves to the message tab; value 0 asks the producer to redraw the fragment of tab 0
     * without switching; other values are ignored.
     */
    public final BusEvent<NumericValue> tabSwitchEvent = new BusEvent<NumericValue>() {
        @Override
        public void onReceiveEvent(NumericValue numericValue) {
            // Registered in onCreate after the first switchTab and removed in onDestroy.
            if (numericValue.getValue() == 1) {
                switchTab(1);
            } else if (numericValue.getValue() == 0) {
                producer.triggerRefreshFragmentView(MainActivity.this, producer.getTabFragmentString(numericValue.getValue()), true);
            }
        }
    };

    public final BusEvent<LoadingState> loadingEvent = loadingState -> onLoadingEvent(loadingState);
    public final BusEvent<LocalDeviceState> localDeviceEvent = deviceState -> onLocalDeviceEvent(deviceState);
    public final BusEvent<ChannelId> accountEvent = channelId -> onAccountEvent(channelId);
    public final BusEvent<NumericCode> tabStyleEvent = code -> onTabStyleEvent(code);
    /**
     * Registered only between onResume and onPause, so updates arriving while paused are caught by
     * the refreshMessageBadge call in onResume instead.
     */
    public final BusEvent<MessageUpdate> messageBadgeEvent = new BusEvent<MessageUpdate>() {
        @Override
        public void onReceiveEvent(MessageUpdate messageUpdate) {
            // A count-only update refreshes the badge alone; a full message update also redraws
            // the message fragment, but only after the delayed worker hop below.
            if (messageUpdate.getMessageUpdateType() == MessageUpdateType.MESSASGE_BADGE_NUM_UPDATE) {
                refreshMessageBadge(false);
            }
            if (messageUpdate.getMessageUpdateType() == MessageUpdateType.MESSASGE_UPDATE) {
                TPThreadUtils.INSTANCE.execute(this::refreshAfterDelay);
            }
        }

        // This runs on a TPThreadUtils worker. An interrupt only shortens the 1-second wait, and
        // the refresh is still posted.
        private void refreshAfterDelay() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                TPLog.e(TAG, e.toString());
            }
            runOnUiThread(this::refreshBadge);
        }

        private void refreshBadge() {
            // The worker wakes a second later, by which time the activity may have been destroyed,
            // so the refresh is dropped in that case.
            if (!isDestroyed()) {
                refreshMessageBadge(true);
            }
        }
    };

    public final AppEventHandler appEventHandler = new AppEventHandler() {
        @Override
        public void onEventMainThread(AppEvent appEvent) {
        }
    };

    /**
     * Runs on a TPThreadUtils worker via loadDevicesAsync, so collectDeviceTypes never blocks the
     * main thread.
     */
    private void refreshDeviceSource(int listType, boolean fromCache) {
        collectDeviceTypes(listType, fromCache);
    }

    private void onLoadingEvent(LoadingState loadingState) {
        // Each load stage maps to one device source for plugin checks: cache read gives cloud list
        // from storage (0, true), all-finished gives cloud list live (0, false).
        switch (loadingState) {
            case LOADING_CLOUD_DEVICE_LIST_FINISH:
                TPUrlManager.INSTANCE.reportDeviceRelations();
                break;
            // A device shortcut for the cloud list waits until module specs are loaded before it
            // opens; the flag is cleared first so it opens only once.
            case LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH:
                if (isDeviceShortcut && listType == 0) {
                    isDeviceShortcut = false;
                    openDeviceFromIntent();
                }
                break;
            case LOADING_CACHE_READ:
                if (!cacheLoaded) {
                    cacheLoaded = true;
                    loadDevicesAsync(0, true);
                }
                break;
            case LOADING_ALL_FINISH: {
                // Compares the previously seen account with the current one; for example "" before
                // login and "a1" after gives a change, which resets both storage flags.
                final String old = username;
                username = accountManager.isRemembered() ? accountManager.getAccountId() : "";
                boolean firstLoginOrChanged = !old.equals(username);
                if (firstLoginOrChanged) {
                    storageCheckStarted = false;
                    storageCheckDone = false;
                }
                // A check runs when the account changed or either phase has not yet completed;
                // with the same account and both flags true nothing is checked. It also only runs
                // while the device tab (0) is shown.
                boolean needCheck = firstLoginOrChanged || (!storageCheckStarted || !storageCheckDone);
                if (needCheck && currentTab == 0) {
                    checkStorageStatus();
                }
                deviceListLoaded = true;

                TPUrlManager.INSTANCE.reportDeviceRelations();
                if (!allDataLoaded) {
                    allDataLoaded = true;
                    loadDevicesAsync(0, false);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Local devices use list type 1: the full info finish loads the live list, the database finish
     * loads the stored cache.
     */
    private void onLocalDeviceEvent(LocalDeviceState deviceState) {
        if (deviceState == LocalDeviceState.LOCAL_DEV_GET_ALL_INFO_FINISH) {
            if (!localDeviceInfoLoaded) {
                localDeviceInfoLoaded = true;
                loadDevicesAsync(1, false);
            }
        } else if (deviceState == LocalDeviceState.LOCAL_DEV_READ_FROM_DB_FINISH) {
            if (!localDbLoaded) {
                localDbLoaded = true;
                loadDevicesAsync(1, true);
            }
            // Local shortcuts open as soon as the database read finishes, unlike cloud shortcuts,
            // which wait for module specs.
            if (isDeviceShortcut && listType == 1) {
                isDeviceShortcut = false;
                openDeviceFromIntent();
            }
        }
    }

    /**
     * Posts the plugin scan to a worker; the arguments select one of the four sources in
     * collectDeviceTypes.
     */
    public final void loadDevicesAsync(int listType, boolean fromCache) {
        TPThreadUtils.INSTANCE.execute(() -> refreshDeviceSource(listType, fromCache));
    }

    private void onAccountEvent(ChannelId accountEvent) {
        // Channel id 0 restarts the storage check from scratch; if the activity is paused the
        // check waits for onResume, which still requires the device tab to be shown.
        if (accountEvent.getChannelId() == 0) {
            storageCheckStarted = false;
            storageCheckDone = false;
            if (isResumed) {
                checkStorageStatus();
            } else {
                storageCheckPending = true;
            }
        }
    }

    private void onTabStyleEvent(NumericCode styleEvent) {
        // Code 0 restores the default dark gray bar, code 1 uses the brand's colour for the mine
        // page, code 2 clears the push popup and zeroes the message badge.
        int statusEventCode = styleEvent.getValue();
        if (statusEventCode == 0) {
            applyStatusBarColor(defaultStatusBarColor);
        } else if (statusEventCode == 1) {
            if (CommonHelper.isDefaultBrand()) {
                applyStatusBarColor(R.color.mine_menu_bg);
            } else {
                applyStatusBarColor(R.color.white);
            }
        } else if (statusEventCode == 2) {
            dismissPreviousPushPopup();
            setMessageBadgeCount(0);
        }
    }

    /**
     * Button 2 opens the account switch page for the current account; independently, a ticked
     * checkbox stores false so checkAccountSame stops showing this dialog.
     */
    private void onAccountSwitchClick(TipsDialog dialog, int id, TipsDialog clickedDialog) {
        clickedDialog.dismiss();
        if (id == 2) {
            AccountSwitchActivity.start(MainActivity.this, AccountManagerImpl.INSTANCE.getAccountId());
        }
        if (dialog.getCheckBoxStatus()) {
            SPUtils.putBoolean(MainActivity.this, "login_account_not_same_tips", false);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance forward, so the extras arrive through
     * onNewIntent rather than a new onCreate.
     */
    public static void startTab(Activity activity, int index) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab_index", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same launch as startTab, but also carries the push bean, which handlePushIntent reads and
     * then removes.
     */
    public static void startWithPush(Activity activity, int index, PushMsgBean pushMsgBean) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab_index", index);
        intent.putExtra("push_bean", pushMsgBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Maps a requested tab to a valid index: 1 and 3 pass through, 2 is kept only for the default
     * brand, and everything else, including 0, -1 and 4, becomes 0. Applying it twice gives the
     * same result, which switchTab relies on.
     */
    public final int mapTabIndex(int index) {
        switch (index) {
            case 1:
                return 1;
            case 2:
                if (CommonHelper.isDefaultBrand()) return 2;
                break;
            case 3:
                return 3;
        }
        return 0;
    }

    /**
     * Shows the device tab first, then checks, in order, account match (cloud list only), device
     * sharing, channel sharing and, for NVR channels, that the channel still exists and is active;
     * each failure shows a toast or dialog and stops.
     */
    public final void openDeviceFromIntent() {
        switchTab(0);
        if (this.listType == 0 && !checkAccountSame()) return;

        // Device and channel ids default to -1 when the intent lacks them; a channel id of -1
        // means the whole device rather than one channel.
        long deviceId = getIntent().getLongExtra("extra_device_id", -1);
        DeviceListService service = ARouter.getInstance().navigation(DeviceListService.class);
        if (!service.isDeviceShared(deviceId, this.listType)) {
            showToast2(getString(this.listType == 0 ? R.string.device_not_in_current_account : R.string.device_not_find));
            return;
        }
        if (!service.isChannelShared(deviceId, this.listType)) {
            showToast2(getString(this.listType == 0 ? R.string.device_not_in_current_home : R.string.device_not_find));
            return;
        }

        int channelId = getIntent().getIntExtra("extra_channel_id", -1);
        DeviceForList deviceBean = service.findDevice(deviceId, this.listType);
        if (deviceBean.isNVR() && channelId != -1) {
            ChannelForCover channelBean = deviceBean.getChannelBeanByID(channelId);
            if (channelBean == null || !channelBean.isActive()) {
                showToast2(getString(R.string.serve_transfer_device_is_deleted));
                return;
            }
        }

        DeviceSettingService settingService = ARouter.getInstance().navigation(DeviceSettingService.class);
        // An NVR with no channel goes to its settings page; a doorbell mate channel starts
        // playback from the current tab fragment; a battery doorbell opens its home page; anything
        // else opens the live preview.
        if (deviceBean.isNVR() && channelId == -1) {
            service.openDeviceSettingPage(this, deviceId, this.listType);
        } else {
            boolean isDoorbellMate = deviceBean.isDoorbellMate() && channelId != -1;
            if (isDoorbellMate) {
                Fragment fragment = getCurrentFragment2();
                if (fragment != null) {
                    long channelDeviceId = deviceBean.getDeviceIdUnderChannel(channelId);
                    settingService.startBatteryDoorbellPlaybackFromFragment(fragment, channelDeviceId, -1, this.listType, deviceId, channelId, this.listType, 0);
                }
            } else if (deviceBean.isBatteryDoorbell()) {
                settingService.startBatteryDoorbellHome(this, deviceId, channelId, this.listType);
            } else {
                // A local-list device that is also shared on the cloud list is switched to list
                // type 0; the field itself changes, so openDevicePlayer and any later shortcut see
                // 0.
                if (this.listType == 1) {
                    this.listType = !service.isChannelShared(deviceId, 0) ? 1 : 0;
                }
                service.refreshDeviceListByTab(this.listType, HomeTab.Home);
                openDevicePlayer(deviceBean, channelId);
            }
        }
    }

    /**
     * Returns false whenever the intent's account id differs from the signed-in one, also when the
     * tip is suppressed by the stored preference; TextUtils.equals treats two nulls as equal.
     */
    public final boolean checkAccountSame() {
        String accountId = getIntent().getStringExtra("account_id");
        if (!TextUtils.equals(AccountManagerImpl.INSTANCE.getAccountId(), accountId)) {
            if (SPUtils.getBoolean(this, "login_account_not_same_tips", true)) {
                showAccountNotSameTips();
            }
            return false;
        }
        return true;
    }

    public final void openDevicePlayer(DeviceForList deviceBean, int channelId) {
        PlayService service = ARouter.getInstance().navigation(PlayService.class);
        // The cloud list passes channel string "0" and the local list an empty string; local
        // previews also turn sharing off.
        String channelIds = this.listType == 0 ? "0" : "";
        VideoConfigureBean configureBean = new VideoConfigureBean();
        if (this.listType == 1) {
            configureBean.setSupportShare(false);
        }
        // Multi-sensor devices use the synchronized preview locked to one page, and that call
        // takes no channel id; others use the list-based preview with one device and one channel.
        if (deviceBean.isSupportMultiSensor()) {
            configureBean.setSupportMultiSensor(true);
            configureBean.setLockInSinglePage(true);
            service.startPreviewSyncActivity(this, deviceBean.getMac(), "", this.listType, configureBean, HomeTab.Home);
        } else {
            service.startPreviewActivity(this,
                    new String[]{deviceBean.getMac()},
                    new int[]{channelId},
                    new String[]{channelIds},
                    this.listType, configureBean, HomeTab.Home);
        }
    }

    public final void handleLoginIntent() {
        Intent intent = getIntent();
        // Only acts on the to_login extra; the account id may be null, which is passed on as is to
        // the login page.
        boolean needLogin = intent.getBooleanExtra("to_login", false);
        if (needLogin) {
            String accountId = intent.getStringExtra("account_id");
            StartAccountActivityImpl.Companion.getInstance().openLoginActivity(this, accountId);
        }
    }

    public final void loadFirmwareTips() {
        // The asset config is always saved; the per-account file is added only when an account is
        // remembered, since it is keyed by account id.
        FirmwareUpgradeRepository.getInstance().saveFirmwareUpgradeTipsConfigFromAssets(this);
        if (accountManager.isRemembered()) {
            FirmwareUpgradeRepository.getInstance().saveFirmwareUpgradeTipsConfigFromFile(accountManager.getAccountId());
        }
    }

    public final void checkNewestVersion() {
        // Observes for the activity's lifecycle; status 0 triggers the upgrade dialog, other
        // values are only logged.
        MineManagerImpl.INSTANCE.getAppUpgradeStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                TPLog.d(TAG, "NewestAppVersionInfo: " + integer);
                if (integer == 0) {
                    MineManagerImpl.INSTANCE.checkAndShowUpgradeDialog(MainActivity.this, true, true);
                }
            }
        });
    }

    // Refreshes the device list when the last refresh is at least an hour old
    public void refreshDeviceListIfExpired() {
        if (getCurrentFragment2() instanceof DeviceListAllFragment) {
            // A stored value of -1 means no refresh time was ever written, and then nothing is
            // refreshed; with 3600000 ms as the limit, a refresh 59 minutes ago is skipped and one
            // 60 minutes ago triggers.
            long lastRefreshTime = SPUtils.getLong(this, "device_list_refresh_latest_time", -1);
            long now = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
            if (lastRefreshTime != -1L && now - lastRefreshTime >= 3600000L) {
                ARouter.getInstance().navigation(DeviceListService.class).refreshDeviceList(true, null);
            }
        }
    }

    /**
     * The dialog and all requests start from the listener; the method itself returns false on
     * every path, so checkStorageStatus always goes on to the list variant right after.
     */
    public final boolean formatSdCardsWithProgress() {
        if (accountManager.isRemembered()) {
            return DeviceListUtilsKt2.checkUnformatHdd(this, 0, getSupportFragmentManager(), TAG, new OnDeviceListChangedListener() {
                @Override
                public void onDeviceListChanged(List<? extends DeviceForList> devices, int unformatHddCount) {
                    // A new dialog replaces any earlier one in formatProgressDialog, and the slot
                    // map is cleared so the percentage reflects only this batch.
                    formatProgressDialog = FormatSDCardProgressDialog.newInstance();
                    formatProgressDialog.updateTitle(getString(R.string.hard_disk_formatting, unformatHddCount));
                    formatProgressDialog.show(getSupportFragmentManager(), TAG);
                    formatProgressMap.clear();
                    for (DeviceForList deviceInfoForCover : devices) {
                        // Channel -1 asks for the whole device's storage list; only slots with
                        // status 1 are formatted.
                        ArrayList<DeviceStorageInfo> list = SettingManagerContext.INSTANCE.getStorageList(deviceInfoForCover.getCloudDeviceID(), 0, -1);
                        for (int i = 0; i < list.size(); i++) {
                            DeviceStorageInfo sdCardItem = list.get(i);
                            // Slot keys join the device id and index as strings, so each slot of a
                            // device tracks its own progress.
                            final String itemKey = deviceInfoForCover.getCloudDeviceID() + i;

                            if (sdCardItem.getStatus() == 1) {
                                // A slot whose storage is missing counts as failed without a
                                // request and never enters the map.
                                if (!SettingUtil.INSTANCE.hasStorageAt(list, i)) {
                                    failedFormatCount++;
                                    continue;
                                }
                                DeviceSettingManagerImpl.INSTANCE.setChannelName(getScope(), deviceInfoForCover.getCloudDeviceID(), -1, sdCardItem.getDiskName(), 0, new RequestCallback2() {
                                    @Override
                                    public void onRequest() {
                                        formatProgressMap.put(itemKey, 0);
                                    }

                                    @Override
                                    public void onErrorCode(int errorCode) {
                                        formatProgressMap.put(itemKey, errorCode);
                                    }

                                    @Override
                                    public void onResponse(final DevResponse result) {
                                        // The finished slot leaves the map before the percentage
                                        // is worked out, so it is counted through total, not
                                        // through progress.
                                        formatProgressMap.remove(itemKey);

                                        if (result.getError() < 0) {
                                            failedFormatCount++;
                                        } else {
                                            successFormatCount++;
                                        }

                                        if (!formatProgressMap.isEmpty()) {
                                            int progress = 0;
                                            for (Integer key : formatProgressMap.values()) {
                                                progress += key;
                                            }
                                            int total = failedFormatCount + successFormatCount;
                                            // Finished items count as 100 and pending ones as
                                            // their stored value; for example two pending at 0 and
                                            // one finished gives (0 + 100) / (2 + 1) = 33 percent.
                                            int percent = (progress + 100 * total) / (formatProgressMap.size() + total);
                                            formatProgressDialog.updateProgress(percent + "%", percent);
                                        } else {
                                            // Both counters are shared with formatSdCardsForList
                                            // and only reset after the summary dialog. A batch
                                            // that never reaches an empty map keeps its counts for
                                            // the next batch.
                                            showFormatSummary(true);
                                        }
                                    }
                                });
                            }

                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * Closes the progress dialog, shows the counts and resets them. After state is saved the
     * dialogs can't change, so the summary waits for onResume.
     */
    public final void showFormatSummary(boolean isNvr) {
        // isStateSaved is true between onSaveInstanceState and the next resume, when dialog
        // transactions are not allowed; 1 records the NVR wording and 0 the SD card wording.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingFormatSummary = isNvr ? 1 : 0;
            return;
        }
        pendingFormatSummary = -1;
        formatProgressDialog.dismiss();

        // The count dialog reads the counters before they are zeroed, so the reset must stay after
        // this call.
        CommonHelper.showCountTipsDialog(successFormatCount, failedFormatCount, isNvr, MainActivity.this, getSupportFragmentManager(), TAG);
        failedFormatCount = 0;
        successFormatCount = 0;
        // Redraws the device list so formatted disks no longer appear unformatted.
        producer.refreshFragmentView(MainActivity.this, "devicelist", currentTab);
    }

    /**
     * Formats one SD card per listed device, using only slot 0 of that device's channel, with
     * progress tracked per cloud device id.
     */
    public final void formatSdCardsForList() {
        if (accountManager.isRemembered()) {
            DeviceListUtilsKt2.showUnformatSdDialog(this, 0, getSupportFragmentManager(), TAG, new OnDeviceListUpdatedListener() {
                @Override
                public void onDeviceListUpdated(List<? extends DeviceForList> list) {
                    // The title uses the number of listed devices, including ones later skipped
                    // for missing storage.
                    formatProgressDialog = FormatSDCardProgressDialog.newInstance();
                    formatProgressDialog.updateTitle(getString(R.string.sdcard_formating, list.size()));
                    formatProgressDialog.show(getSupportFragmentManager(), TAG);
                    for (final DeviceForList device : list) {
                        ArrayList<DeviceStorageInfo> info = SettingManagerContext.INSTANCE.getStorageList(device.getCloudDeviceID(), 0,
                                device.getChannelID());
                        // A device with no storage at slot 0 counts as failed and sends no
                        // request.
                        if (!SettingUtil.INSTANCE.hasStorageAt(info, 0)) {
                            failedFormatCount++;
                            continue;
                        }
                        DeviceSettingManagerImpl.INSTANCE.setChannelName(getScope(), device.getCloudDeviceID(), device.getChannelID(),
                                info.get(0).getDiskName(), 0, new RequestCallback2() {
                                    @Override
                                    public void onRequest() {
                                        cloudFormatProgress.put(device.getCloudDeviceID(), 0);
                                    }

                                    @Override
                                    public void onResponse(final DevResponse result) {
                                        // Removing before the check means the last pending
                                        // response empties the map and closes the dialog through
                                        // showFormatSummary.
                                        cloudFormatProgress.remove(device.getCloudDeviceID());

                                        if (result.getError() < 0) {
                                            failedFormatCount++;
                                        } else {
                                            successFormatCount++;
                                        }

                                        if (!cloudFormatProgress.isEmpty()) {
                                            int progress = 0;
                                            for (Integer key : cloudFormatProgress.values()) {
                                                progress += key;
                                            }
                                            int total = failedFormatCount + successFormatCount;
                                            // This uses the same formula as the per-slot variant,
                                            // but over cloudFormatProgress. Here an entry is
                                            // stored by onRequest and updated by onErrorCode.
                                            // With one finished item and an empty map,
                                            // this branch is skipped and the dialog closes
                                            // instead.
                                            int percent = (progress + 100 * total) / (cloudFormatProgress.size() + total);
                                            formatProgressDialog.updateProgress(percent + "%", percent);
                                        } else {
                                            showFormatSummary(false);
                                        }
                                    }

                                    @Override
                                    public void onErrorCode(int errorCode) {
                                        cloudFormatProgress.put(device.getCloudDeviceID(), errorCode);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * The first call after a reset runs the progress-dialog pass and then the list pass; later
     * calls with storageCheckStarted already true run only the list pass. Both paths end with
     * storageCheckDone set.
     */
    public final void checkStorageStatus() {
        if (!storageCheckStarted) {
            storageCheckStarted = true;
            boolean dialogShown = formatSdCardsWithProgress();
            if (!dialogShown) {
                formatSdCardsForList();
                storageCheckDone = true;
            }
        } else {
            formatSdCardsForList();
            storageCheckDone = true;
        }
    }

    /**
     * Initializes router display config each time; the remote config is loaded only for a
     * remembered account.
     */
    public final void initCommonServices() {
        RouterConfigManager.getInstance().init(this);
        if (accountManager.isRemembered()) {
            RouterConfigManager.getInstance().loadRemoteConfig();
        }
    }

    public final void checkFingerprintPrompt() throws PackageManager.NameNotFoundException {
        // The prompt is offered once per app version: the version code is stored before the online
        // test, so a version seen while the terminal was online never prompts again.
        TPFingerprintManager tpFingerprintManager = TPFingerprintManager.newInstance(this);
        final int appCode = TPAppsUtils.getVersionCode(this, getPackageName());

        // With nothing stored the default 0 makes any installed version code larger, so the first
        // run with a remembered account and fingerprint hardware reaches this block.
        if (appCode > SPUtils.getInt(this, "app_version_code_for_fingerprint", 0) && accountManager.isRemembered() && tpFingerprintManager.isHardwareSupport()) {
            SPUtils.putInt(this, "app_version_code_for_fingerprint", appCode);
            if (!accountManager.isTerminalOnline(accountManager.getAccountId())) {
                TipsDialog dialog = TipsDialog.newInstance(getString(R.string.common_hint), getString(R.string.main_activity_open_fingerprint), false, false).addButton(2, getString(R.string.common_to_open)).addButton(1, getString(R.string.common_temporarily_not)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 2 opens the account home, where fingerprint login is set up;
                        // button 1 just closes the dialog.
                        if (id == 2) {
                            StartAccountActivityImpl.Companion.getInstance().startAccountHome(MainActivity.this);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Must run before initView4 and switchTab, which use producer; accountManager is set before
     * initCommonServices and loadFirmwareTips because both read it.
     */
    public final void initFields() {
        activityContext = this;
        // -1 makes the first switchTab skip deactivating a previous tab and lets onResume detect
        // that no tab was shown yet.
        currentTab = -1;
        failedFormatCount = 0;
        successFormatCount = 0;
        // Both progress maps are created here and cleared or filled by the format flows, which
        // expect them non-null.
        cloudFormatProgress = new HashMap<>();

        formatProgressMap = new HashMap<>();
        username = "";   //不要注释
        deviceListLoaded = false;


        checkNewestVersion();

        // These four listeners stay registered until onDestroy; the tab switch listener is added
        // later in onCreate and the message listener only while resumed.
        BaseApplication.Companion.getBusManager().register(LoadingState.class, loadingEvent);
        BaseApplication.Companion.getBusManager().register(LocalDeviceState.class, localDeviceEvent);
        BaseApplication.Companion.getBusManager().register(ChannelId.class, accountEvent);
        BaseApplication.Companion.getBusManager().register(NumericCode.class, tabStyleEvent);

        producer = BaseMainProducer.getInstance();
        accountManager = AccountManagerImpl.INSTANCE;
        messageManager = MessageManagerProxyImp.Companion.getInstance();

        initCommonServices();

        loadFirmwareTips();
        MineManagerImpl.INSTANCE.cloudReqCheckNewestAppVersion(null);
        IPCApplication.instance.cleanOldFilesAsync();

        if (getIntent().getBooleanExtra("auto_bind_wechat", false)) {
            bindWechat();
        }

        // A cloud-list shortcut without a remembered account opens login with request code 1016
        // instead, and the shortcut is dropped; local shortcuts need no account.
        isDeviceShortcut = getIntent().getBooleanExtra("is_device_shortcut", false);
        listType = getIntent().getIntExtra("extra_list_type", 0);
        if (isDeviceShortcut && listType == 0 && !accountManager.isRemembered()) {
            StartAccountActivityImpl.Companion.getInstance().startAccountForResult(this, 1016);
            isDeviceShortcut = false;
        }
    }


    @Override
    public ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
    }

    /**
     * Needs producer from initFields and the content view from setContentView, since it looks up
     * the message tab icon.
     */
    public final void initView4() {
        producer.initTab(this);

        messageBadge = new BadgeView(this);
        messageBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        messageBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        ImageView messageImage = (ImageView) findViewById(R.id.main_activity_tab_message_iv);
        messageBadge.setTargetView(messageImage);
        messageBadge.setBackground(100, Color.RED);
        messageBadge.setMaxNum(99);
        // The fingerprint check reads this app's version code; if the package lookup fails the
        // error is logged and startup goes on.
        try {
            checkFingerprintPrompt();
        } catch (PackageManager.NameNotFoundException e) {
            TPLog.e(TAG, e.toString());
            TPLog.e(TAG, "PackageManagerNameNotFound");
        }
    }

    @Override
    public void onBackPressed() {
        // While isPrivacyAgreed returns true the press is swallowed; otherwise two presses within
        // 3 seconds are needed.
        if (IPCApplication.instance.isPrivacyAgreed()) {
            return;
        }
        long now = System.nanoTime();
        // nanoTime is used as a monotonic clock; 3000000000 ns is 3 seconds, so a second press at
        // 2.5 s reaches the else branch and one at 3.5 s shows the toast again.
        if (now - lastBackPressTime > 3000000000L) {
            lastBackPressTime = now;
            showToast2(getResources().getString(R.string.main_exit_app_tip));
        } else {
            BaseApplication.Companion.initContext(getApplicationContext());
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Both the device list and home tab buttons select tab 0; switchTab maps the discover
        // request (2) to 0 for brands that lack it.
        if (id == R.id.main_activity_tab_device_list_layout) {
            switchTab(0);
        } else if (id == R.id.main_activity_tab_message_layout) {
            switchTab(1);
        } else if (id == R.id.main_activity_tab_mine_layout) {
            switchTab(3);
        } else if (id == R.id.main_activity_tab_home_layout) {
            switchTab(0);
        } else if (id == R.id.main_activity_tab_discover_layout) {
            switchTab(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery helper redirects, none of the setup below runs and isRedirected tells
        // onDestroy to skip teardown.
        isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        initFields();
        setContentView(getBinding().getRoot());
        initView4();

        // After recreation the saved currentTab is used instead of the intent; a saved -1 maps to
        // tab 0 through mapTabIndex.
        int tabIndex =
                savedInstanceState == null ? getIntent().getIntExtra("tab_index", 0)
                        : savedInstanceState.getInt("tab_index", 0);
        switchTab(mapTabIndex(tabIndex));

        // Registered after the first switchTab, so a tab switch event cannot arrive before a tab
        // exists.
        BaseApplication.Companion.getBusManager().register(NumericValue.class, tabSwitchEvent);
        // Push handling comes before the storage shortcut, which may itself switch tabs or open a
        // page.
        handlePushIntent();

        handleStorageIntent();
    }

    @Override
    public void onDestroy() {
        // Returns early for a redirected instance; the listeners were never registered in that
        // case because initFields did not run.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
        BaseApplication.Companion.getBusManager().unregister(LoadingState.class, loadingEvent);
        BaseApplication.Companion.getBusManager().unregister(LocalDeviceState.class, localDeviceEvent);
        BaseApplication.Companion.getBusManager().unregister(NumericValue.class, tabSwitchEvent);
        BaseApplication.Companion.getBusManager().unregister(ChannelId.class, accountEvent);
        BaseApplication.Companion.getBusManager().unregister(NumericCode.class, tabStyleEvent);
        MineManagerImpl.INSTANCE.clearNewestAppVersion();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because the helpers below read getIntent, so they must see this
        // intent's extras.
        setIntent(intent);
        // A missing tab_index gives 0, so any new intent without one returns to the device tab.
        int tabIndex = intent.getIntExtra("tab_index", 0);
        switchTab(mapTabIndex(tabIndex));

        // A group id selects that group in the device list, and can also force a full list
        // refresh; both only act when the device list fragment is shown.
        String groupId = intent.getStringExtra("extra_group_id");
        if (!TextUtils.isEmpty(groupId)) {
            Fragment f = getCurrentFragment2();
            if (f instanceof DeviceListAllFragment) {
                DeviceListAllFragment all = (DeviceListAllFragment) f;
                all.switchGroup(groupId);
                if (intent.getBooleanExtra("setting_need_refresh", false)) {
                    all.refreshAllDeviceList(true);
                }
            }
        }

        // An explicit request restarts the check from the progress-dialog pass, but only when the
        // device tab is shown.
        if (intent.getBooleanExtra("check_storage_status", false) && currentTab == 0) {
            storageCheckStarted = false;
            storageCheckDone = false;
            checkStorageStatus();
        }

        if (getIntent().getBooleanExtra("auto_bind_wechat", false)) {
            bindWechat();
        }

        if (getIntent().getBooleanExtra("show_unshare_robot_dialog", false)) {
            showUnsharedRobotDialog(intent.getStringExtra("setting_deviceName"));
        }
        // A MAC from account login binds that router through the device list fragment when it is
        // shown.
        String accountLoginMac = intent.getStringExtra("extra_account_login_extra_mac");
        if (!TextUtils.isEmpty(accountLoginMac)) {
            Fragment f = getCurrentFragment2();
            if (f instanceof DeviceListAllFragment) {
                ((DeviceListAllFragment) f).bindRouter(accountLoginMac);
            }
        }
        producer.triggerRefreshFragmentView(this, "devicelist", true);

        try {
            checkFingerprintPrompt();
        } catch (PackageManager.NameNotFoundException e) {
            TPLog.e(TAG, e.toString());
            TPLog.e(TAG, "PackageManagerNameNotFound");
        }
        initCommonServices();

        // Only acts when the intent describes subtype 3 with no channels, so ordinary intents skip
        // it.
        showDeviceAddSuccessTips(0);
        handlePushIntent();

        handleStorageIntent();
        showAppMarketScoreDialog();
        handleLoginIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The badge listener is removed while paused; isResumed makes onAccountEvent defer its
        // storage check.
        BaseApplication.Companion.getBusManager().unregister(MessageUpdate.class, messageBadgeEvent);
        isResumed = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the account seen before recreation, so the next LOADING_ALL_FINISH compares
        // against it rather than "".
        username = savedInstanceState.getString("username", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Re-registers the badge listener and then refreshes at once to pick up anything missed
        // while paused.
        BaseApplication.Companion.getBusManager().register(MessageUpdate.class, messageBadgeEvent);
        refreshMessageBadge(false);

        // Covers the case where no tab could be shown yet, such as when onCreate's switchTab was
        // rejected.
        if (currentTab == -1) {
            switchTab(0);
        }
        if (AppIntegrityCheckManager.INSTANCE.getMd5Mismatch()) {
            showMd5MismatchDialog();
        }
        AppStartupRecorder recorder = AppStartupRecorder.INSTANCE;
        recorder.setResumeTime(System.currentTimeMillis());
        if (!recorder.isUserLoggedIn()) {
            recorder.recordAppStartup(0);
        }
        // A summary held back while state was saved is shown now that dialog transactions are
        // allowed again.
        if (pendingFormatSummary != -1) {
            showFormatSummary(pendingFormatSummary == 1);
        }
        // A deferred storage check runs only on the device tab; on any other tab the pending flag
        // stays set for a later resume.
        if (currentTab == 0 && storageCheckPending) {
            storageCheckPending = false;
            checkStorageStatus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("username", username);
        // Written under the same key as the launch extra so onCreate reads either source the same
        // way.
        outState.putInt("tab_index", currentTab);
    }

    @Override
    public Boolean isLoggedIn() {
        // Also guards against being called before initFields assigns accountManager.
        return accountManager != null && accountManager.isRemembered();
    }

    @Override
    public void onDepositRemoved(final String cloudUserName) {
        super.onDepositRemoved(cloudUserName);
        // A removed deposit redraws the tab 0 fragment while keeping the current tab.
        producer.refreshFragmentView(this, producer.getTabFragmentString(0), currentTab);
    }

    public Fragment getCurrentFragment2() {
        // Returns null when currentTab has no fragment tag or that fragment was not added yet.
        return getSupportFragmentManager().findFragmentByTag(producer.getTabFragmentString(currentTab));
    }

    @Override
    public String getUserName() {
        return accountManager != null ? accountManager.getAccountId() : "";
    }

    public final void showAccountNotSameTips() {
        // Cancel is button 1 and confirm is button 2, which onAccountSwitchClick uses to open the
        // account switch page.
        TipsDialog tipsDialog = TipsDialog.newInstance(
                getString(R.string.account_login_account_not_same_tips),
                null,
                getString(R.string.setting_not_show_tips_again),
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm));
        tipsDialog.setCheckBoxResId(R.drawable.selector_checkbox);
        // The lambda keeps the outer tipsDialog so the checkbox state can be read even though the
        // click hands in its own dialog reference.
        tipsDialog.setOnClickListener((id, clickedDialog) -> onAccountSwitchClick(tipsDialog, id, clickedDialog))
                .setUpdateCheckBoxStatusListener(new TipsDialog.TipsDialogUpdateCheckBoxStatusListener() {
                    @Override
                    public void onUpdateCheckBoxStatus() {
                        tipsDialog.updateCheckBoxStatus();
                    }
                });
        tipsDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The one caller here passes 0 as listType. Only subtype 3 with zero channels shows the
     * dialog.
     */
    public final void showDeviceAddSuccessTips(int listType) {
        long devId = getIntent().getLongExtra("extra_device_id", 0);
        int subType = getIntent().getIntExtra("extra_device_subtype", -1);
        int channelCount = getIntent().getIntExtra("extra_channel_count", 0);
        boolean isDoorbellMate = getIntent().getBooleanExtra("extra_is_doorbell_mate", false);
        if (subType != 3) {
            return;
        }
        if (channelCount == 0) {
            TipsDialog.newInstance(isDoorbellMate ? getString(R.string.device_add_doorbell_mate_success_no_dev_tip) : getString(R.string.device_add_display_success_no_dev_tip), "", false, false)
                    .addButton(1, getString(R.string.device_add_no_continue))
                    .addButton(2, getString(R.string.device_add_continue))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            String pairId = getIntent().getStringExtra("device_add_pair_id");
                            DeviceAddStatus status = getIntent().getParcelableExtra("device_add_device_status");
                            if (id == 2) {
                                // Continue with a pair id and a status whose bind status is 0
                                // resumes QR pairing for the main device; otherwise a doorbell
                                // mate goes to remote device add and other devices to device
                                // discovery.
                                if (!TextUtils.isEmpty(pairId) && status != null && status.getBindStatus() == 0) {
                                    ARouter.getInstance()
                                            .build("/DeviceAdd/DeviceAddByQrcodeActivity")
                                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                            .withLong("device_add_pair_main_device_id", devId)
                                            .withString("device_add_pair_id", pairId)
                                            .withParcelable("device_add_device_status", status)
                                            .withInt("extra_list_type", listType)
                                            .navigation(MainActivity.this);
                                } else {
                                    if (isDoorbellMate) {
                                        ARouter.getInstance().build("/DeviceAdd/DisplayAddRemoteDevActivity")
                                                .withLong("extra_device_id", devId)
                                                .withInt("extra_list_type", listType)
                                                .navigation(MainActivity.this);
                                    } else {
                                        ARouter.getInstance().build("/DeviceAdd/DisplayDevDiscoverActivity")
                                                .withLong("extra_device_id", devId)
                                                .withInt("extra_list_type", listType)
                                                .navigation(MainActivity.this);
                                    }
                                }
                            } else {
                                // Declining still waits for the pair result when a pair id and
                                // status exist.
                                if (!TextUtils.isEmpty(pairId) && status != null) {
                                    DeviceAddRepository.INSTANCE.waitForPairResult(getScope(), pairId, null);
                                }
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), TAG);
        }
    }

    public void setMessageBadgeCount(int messageCount) {
        // The badge view gets a count clamped at 0, while the launcher icon badge gets the raw
        // count.
        messageBadge.setBadgeCount(Math.max(0, messageCount));
        BadgUtils.setIconBadgeNum(getApplication(), messageCount, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While isPrivacyAgreed returns true every touch is consumed here and never reaches the
        // views.
        if (IPCApplication.instance.isPrivacyAgreed()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void applyStatusBarColor(final int color) {
        // Dark status bar icons are used only when the colour is not dark gray and
        // isStatusBarDarkIcon allows it; the 0.4f value is the fallback alpha for devices without
        // dark font support.
        int statusBarColor = color;
        getImmersionBar();
        // The chained styling runs only when getBarParams() returns non-null; otherwise the call
        // is logged and the bar is left as is.
        if (getImmersionBar().getBarParams() != null) {
            boolean darkFont = color != R.color.dark_gray && isStatusBarDarkIcon();
            getImmersionBar()
                    .transparentStatusBar()
                    .fullScreen(false)
                    .keyboardEnable(true, 16)
                    .statusBarView(findViewById(R.id.status_bar))
                    .statusBarColor(statusBarColor)
                    .statusBarDarkFont(darkFont, 0.4f)
                    .navigationBarColor(getStatusBarColor())
                    .init();

        } else {
            TPLog.e(TAG, "ImersionBar is null or in invalid status(lack mBarParams).");
        }
    }

    @Override
    public boolean handlePushMessage(PushMsgBean pushMsgBean) {
        // Except for type 5, a push arriving on the message tab outside an upgrade is reported
        // handled when the activity is started and attached, without calling super.
        if (pushMsgBean.getMPushType() != 5) {
            if (currentTab == 1 && !BaseApplication.Companion.isUpgrading()) {
                return isStarted() && isAttached();
            }
        }
        return super.handlePushMessage(pushMsgBean);
    }

    @Override
    public boolean handleClick(PushMsgBean pushMsgBean) {
        // Types 0 and 1 relaunch on the message tab with the bean so handlePushIntent opens the
        // message list; 3 and -1 only show the message tab; 5 and 8 go to super; others are
        // ignored. The click is always reported handled.
        switch (pushMsgBean.getMPushType()) {
            case 0:
            case 1:
                startWithPush(this, 1, pushMsgBean);
                break;
            case 3:
                startTab(this, 1);
                break;
            case 5:
            case 8:
                super.handleClick(pushMsgBean);
                break;
            case -1:
                startTab(this, 1);
                break;
            default:
                break;
        }
        return true;
    }

    public void refreshMessageBadge(final boolean refreshFragmentView) {
        // With no remembered account the badge is cleared without any request.
        if (!accountManager.isRemembered()) {
            setMessageBadgeCount(0);
            return;
        }
        messageManager.msgSetReadState(new ResponseHandler<Integer>() {
            @Override
            public void onResponse(int result, Integer messageUnReadCount, String errorMsg) {
                // The reply can arrive after the activity is destroyed, so it is dropped then; a
                // nonzero result leaves the badge unchanged.
                if (isDestroyed()) {
                    return;
                }
                if (result == 0) {
                    setMessageBadgeCount(messageUnReadCount);
                    if (refreshFragmentView) {
                        producer.refreshFragmentView(MainActivity.this, "message", currentTab, true);
                    }
                }
            }

            @Override
            public void onRequest() {

            }
        });
    }

    public final void switchTab(int index) {
        // Negative indexes are rejected before mapping, so -1 never becomes 0 here, unlike in
        // onCreate.
        if (index < 0) {
            TPLog.e(TAG, "Invalid set active tab " + index + " , current mode is " + currentTab);
            return;
        }
        int activeIndex = mapTabIndex(index);
        String fragmentTag = producer.getTabFragmentString(activeIndex);
        // Rejects an index beyond the producer's tabs or without a fragment tag, leaving
        // currentTab unchanged.
        if (producer.getTabs().length <= activeIndex || TextUtils.isEmpty(fragmentTag)) {
            TPLog.e(TAG, "Invalid set active tab " + activeIndex + " , current mode is " + currentTab);
            return;
        }
        if (currentTab == activeIndex) {
            return;
        }
        // currentTab is updated before the fragment is built, so buildFragment and later
        // getCurrentFragment2 calls see the new tab.
        int currentTabBackup = currentTab;
        currentTab = activeIndex;
        if (currentTabBackup != -1 && producer.getTabs().length > activeIndex) {
            producer.getTabs()[currentTabBackup].setActive(false);
        }
        producer.getTabs()[activeIndex].setActive(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            // A tab's fragment is created once and then shown or hidden, so switching back keeps
            // its state.
            fragment = producer.buildFragment(currentTab);
            if (fragment != null) {
                fragmentTransaction.add(R.id.main_activity_fragment_container, fragment, fragmentTag);
            }
            // Opening the discover tab for the first time also starts discover with hooks that
            // report login state, hand over the token and open login (request 1014) or
            // registration.
            if (activeIndex == 2) {
                ShareHelper.INSTANCE.openDiscover(this, new FavoriteShareManager.ActivityHooks() {
                    @Override
                    public boolean isTabEnabled() {
                        return AccountManagerImpl.INSTANCE.isRemembered();
                    }

                    @Override
                    public String getToken() {
                        return AccountManagerImpl.INSTANCE.getToken();
                    }

                    @Override
                    public void onNeedLogin(Activity activity) {
                        StartAccountActivityImpl.Companion.getInstance().startAccountForResult(activity, 1014);
                    }

                    @Override
                    public void onRegister(Activity activity) {
                        StartAccountActivityImpl.Companion.getInstance().openRegisterActivity(activity);
                    }
                });
            }
        } else {
            fragmentTransaction.show(fragment);
        }

        //find the tab state according to the branch id.
        if (CommonHelper.isAlternateBrand()) {
            // On both brands tab 3 gets its own status bar colour and every other tab white; other
            // brands keep the current colour.
            if (activeIndex == 3) {
                applyStatusBarColor(R.color.dark_gray);
            } else {
                applyStatusBarColor(R.color.white);
            }
        } else if (CommonHelper.isDefaultBrand()) {
            if (activeIndex == 3) {
                applyStatusBarColor(R.color.mine_menu_bg);
            } else {
                applyStatusBarColor(R.color.white);
            }
        }

        // For a backup of -1 the producer is asked for the tag of -1; an empty tag skips the hide.
        String lastFragmentTag = producer.getTabFragmentString(currentTabBackup);
        if (TextUtils.isEmpty(lastFragmentTag) == false) {
            Fragment lastFragment = fragmentManager.findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) {
                //hide不会调用fragment的生命周期onPause,onStop等，没有显示的fragment会根据window停留页面
                //其中可以重写onHiddenChanged()回调
                fragmentTransaction.hide(lastFragment);

            }
        }
        //执行切换tab显隐
        setTabLayoutVisibility(View.VISIBLE);
        // Adding or showing the new fragment and hiding the old one are committed in a single
        // transaction.
        fragmentTransaction.commit();
    }

    public final void setTabLayoutVisibility(int visibility) {
        // The tab bar may be missing from some layouts, so a null lookup is ignored.
        View ll = (View) findViewById(R.id.main_activity_tab_layout);
        if (ll != null) {
            ll.setVisibility(visibility);
        }
    }

    public final void showUnsharedRobotDialog(String deviceName) {
        TipsDialog.newInstance(getString(R.string.share_device_unshared, deviceName), "", false, false)
                .addButton(2, getString(R.string.common_known))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    public final void collectDeviceTypes(int listType, boolean isStored) {
        // A copy-on-write set keeps each plugin id once, whichever source the loop below reads.
        Set<String> types = new CopyOnWriteArraySet<>();
        DeviceListService service = ARouter.getInstance().navigation(DeviceListService.class);
        // List type 0 reads cloud devices and 1 local ones; isStored picks cached beans over the
        // live list. Each id must be non-empty and the device must pass isAppMallSupported for its
        // list type.
        if (listType == 0) {
            if (isStored) {
                for (DeviceListBean bean : service.getDeviceListBeans()) {
                    String type = PluginLauncher.getPluginIdForDevice(bean.getDeviceType());
                    if (PluginLauncher.isAppMallSupported(bean.getDeviceId(), 0) && !type.isEmpty()) {
                        types.add(type);
                    }
                }
            } else {
                for (DeviceForList bean : service.getDevicesByCategory(0)) {
                    String type = PluginLauncher.getPluginIdForDevice(service.getDeviceNameAt(bean.getType()));
                    if (PluginLauncher.isAppMallSupported(bean.getCloudDeviceID(), 0) && !type.isEmpty()) {
                        types.add(type);
                    }
                }
            }
        } else {
            if (isStored) {
                for (LocalDeviceCacheBean bean : service.getLocalDeviceCache()) {
                    String type = PluginLauncher.getPluginIdForDevice(service.getDeviceNameAt(bean.getType()));
                    if (PluginLauncher.isAppMallSupported(bean.getDevID(), 1) && !type.isEmpty()) {
                        types.add(type);
                    }
                }
            } else {
                try {
                    // The live local list is copied before iteration; a concurrent change during
                    // the copy is logged and the scan ends with whatever ids were gathered.
                    List<DeviceForList> bounds = service.getDevicesByTab(HomeTab.Home, 1);
                    for (DeviceForList bean : new ArrayList<>(bounds)) {
                        String type = PluginLauncher.getPluginIdForDevice(service.getDeviceNameAt(bean.getType()));
                        if (PluginLauncher.isAppMallSupported(bean.getDevID(), 1) && !type.isEmpty()) {
                            types.add(type);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    TPLog.e(TAG, e.toString());
                }
            }
        }
        // Runs even when the set is empty.
        PluginLauncher.checkAndUpdatePlugins(types);
    }

    public final void handlePushIntent() {
        // The extra is removed after handling, so onNewIntent and later reads of getIntent do not
        // handle the same push twice.
        PushMsgBean pushMsgBean = (PushMsgBean) getIntent().getSerializableExtra("push_bean");
        if (pushMsgBean != null) {
            TPLog.d(TAG, "[Push notification] Notification is clicked: " + pushMsgBean.getMPushMsg());
            // Types 0 and 1 open the message list; every other type goes to the app's push
            // handler.
            boolean isClickNotification = pushMsgBean.getMPushType() == 1 || pushMsgBean.getMPushType() == 0;
            if (isClickNotification) {
                openMessageList(pushMsgBean);
            } else {
                BaseApplication.Companion.getPushHandler().onPushClicked(pushMsgBean);
            }
            getIntent().removeExtra("push_bean");
        }
    }

    public final void openMessageList(PushMsgBean push) {
        // A push without a device id opens nothing.
        if (!TextUtils.isEmpty(push.getMDeviceID())) {
            DeviceBean2 deviceBean = ServiceLocator.INSTANCE.getDevInfoServiceForMsg().queryMessagesByDevice(push.getMDeviceID(), -1, 0);
            DeviceBeanForMessageSelect select = new DeviceBeanForMessageSelect(deviceBean, push.getMChannelID());
            Intent intent = new Intent(this, MessageEventListActivity.class);
            intent.putExtra("message_device_info", select);
            intent.putExtra("push_bean", push);
            startActivity(intent);
        }
    }

    public final void showAppMarketScoreDialog() {
        // Device type 7 uses the doorbell scene, 9 the router scene, and anything else, including
        // a missing value (-1), the IPC scene.
        if (getIntent().getBooleanExtra("is_show_app_market_socre_dialog", false)) {
            int deviceType = getIntent().getIntExtra("device_type", -1);
            MarketScoreScene scene = MarketScoreScene.ADD_IPC_SUCCESS;
            if (deviceType == 7) {
                scene = MarketScoreScene.ADD_DOORBELL_SUCCESS;
            } else if (deviceType == 9) {
                scene = MarketScoreScene.ADD_ROUTER_SUCCESS;
            }
            AppMarketUtils.INSTANCE.showMarketScoreDialog(this, getSupportFragmentManager(), scene);
        }
    }
    public final void handleStorageIntent(){
        // A signed-in user goes straight to the page; otherwise the tab depends on the brand: 2
        // for the default brand, 3 for the alternate one, 0 for others.
        if(getIntent().getBooleanExtra("short_message_to_cloud_storage",false)){
            if(isLoggedIn()){
                BaseApplication.Companion.openPage(this,true,0);


            }else {
                if(CommonHelper.isDefaultBrand()){
                    switchTab(2);
                }else if(CommonHelper.isAlternateBrand()){
                    switchTab(3);
                }else{
                    switchTab(0);
                }
            }
        }
    }
    public final void bindWechat(){
        // Only the error code is used; 0 shows the success toast and any other value the failure
        // toast.
        AccountManagerImpl.INSTANCE.requestDeviceAuth(getScope(), null, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int error, String token, String result_message) {
                if(error==0){
                    showToast2(getString(R.string.setting_bind_wechat_succeed));
                }else{
                    showToast2(getString(R.string.setting_bind_wechat_failed));
                }
            }
        });

    }
}

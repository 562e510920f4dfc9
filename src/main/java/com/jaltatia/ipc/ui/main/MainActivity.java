/*
 * Runs the app's tabbed main screen: it shows one fragment per tab, keeps the message badge
 * current, offers app upgrades and fingerprint setup, and formats SD cards on the user's devices
 * in one batch. Most of the work is driven by event handlers that initData registers with
 * appDataManager. A load-list task started in onResume reports back to the login handler, which
 * can start the SD-card format batch; the format handler then folds each request's progress into
 * one percentage. A tab index from saved state, an intent or a click passes through
 * normalizeTabIndex into switchTab, which gets its tags, tab views and fragments from
 * mMainProducer. mStateSaved and mFormatResultPending hold back the format summary dialog until
 * the activity is resumed.
 */
package com.jaltatia.ipc.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.FingerprintHelper;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppDataRecorder;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCAppVersionInfo;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.common.BadgeView;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.DownloadProgressDialog;
import com.jaltatia.ipc.common.FormatSDCardProgressDialog;
import com.jaltatia.ipc.producer.BaseMainProducer;
import com.jaltatia.ipc.service.NetworkMonitor;
import com.jaltatia.ipc.service.PushMessageHandler;
import com.jaltatia.ipc.ui.devicelist.DeviceListFragment;
import com.jaltatia.ipc.ui.mine.MineAccountSafetyActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.SystemUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also receives download errors from the application's NetworkMonitor, and decides whether push
 * messages are intercepted and which tab they open.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, NetworkMonitor.DownloadErrorListener,
        PushMessageHandler {

    /**
     * Only events carrying this id are treated as tab refresh requests by mTabRefreshEventHandler.
     */
    private static final int INVALID_ID = -1;
    public final static String TAG = MainActivity.class.getSimpleName();
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String TAB_TAG_DEVICE_LIST = "devicelist";
    public static final String TAB_TAG_MESSAGE = "message";
    public static final String TAB_TAG_MINE = "mine";
    public static final String TAB_TAG_HOME = "home";
    public static final String TAB_TAG_LINK = "link";
    public static final int TAB_HOME = 0;
    public static final int TAB_LINK = 1;
    public static final int TAB_MINE = 2;
    /**
     * These aliases share indexes 0 and 1 with TAB_HOME and TAB_LINK, so device list and home are
     * one tab, and message and link are one tab.
     */
    public static final int MODE_DEVICE_LIST = TAB_HOME;
    public static final int MODE_MESSAGE = TAB_LINK;

    public static final int TYPE_HOME = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_DEVICE_LIST = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_MINE = 4;

    private BaseMainProducer mMainProducer;

    /**
     * Account name seen at the last successful load check, or "" when logged out; comparing it
     * with the new name detects an account switch.
     */
    private String mUsername = "";
    private boolean mLoginChecked = false;
    /**
     * Id returned by devGetLoadListTaskID in onResume; the login handler ignores events with any
     * other id.
     */
    private int mLoadListTaskId;
    /**
     * Holds -1 until the first successful switchTab; switchTab uses it as the previous tab to
     * deactivate and hide.
     */
    private int mCurrentTab;
    /**
     * System.nanoTime value of the back press that showed the exit hint.
     */
    private long mLastBackPressTime = 0;

    private BadgeView mMessageBadge;
    private Context mContext;

    private IPCAppVersionInfo mNewestVersionInfo;
    private DownloadProgressDialog mFragmentDelegate;

    /**
     * Counts of finished failures and successes in the current format batch; they are reset to
     * zero after each summary.
     */
    private int mFailCount;
    private int mSuccessCount;
    private FormatSDCardProgressDialog mFormatDialog;
    /**
     * Maps each outstanding format request id to its last reported percent; an entry is removed
     * once that request ends.
     */
    private Map<Integer, Integer> mFormatProgress;
    private boolean mStateSaved;
    private boolean mFormatResultPending;

    private IPCAppEvent.AppEventHandler mLoginEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Only the completion of the load-list task started in onResume is handled here.
            if (event.id == mLoadListTaskId) {
                if (event.param0 == 0) {
                    String lastUserName = mUsername;
                    mUsername = appDataManager.appIsLogin() ? appDataManager.getUsername() : "";
                    // The SD-card format offer appears on the first successful check after
                    // creation and again whenever the logged-in account changes.
                    if (!mLoginChecked
                            || !lastUserName.equals(mUsername)) {
                        formatAllSdCards();
                    }
                    mLoginChecked = true;
                } else {
                    // A nonzero param0 marks failure, and param1 selects the error text.
                    showToast(appDataManager.getErrorMessage(event.param1));
                }

            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * activity is in the foreground.
     */
    private IPCAppEvent.AppBroadcastEventHandler mBroadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            boolean needRefresh = false;
            if ((8 == event.param0
                    || 16 == event.param0)) {
                // For type 8, a param1 of 0 carries no group, so no per-device snapshot is taken.
                if (8 == event.param0
                        && event.param1 != 0) {
                    // The group is looked up in the message device list; when nothing matches, the
                    // snapshot gets "" and channel -1.
                    String deviceId = getDeviceIdByGroup(event.param1);
                    int channelId = getChannelIdByGroup(event.param1);
                    appDataManager.msgSnapshot(deviceId, channelId);
                    needRefresh = true;
                }
                if (16 == event.param0) {
                    appDataManager.serviceMsgSnapShot();
                    needRefresh = true;
                }
                // The badge and message tab are updated for both types; needRefresh tells the
                // producer whether a snapshot was taken.
                updateMessageBadge(getUnreadMessageCount());
                mMainProducer.refreshFragmentView(MainActivity.this, TAB_TAG_MESSAGE, mCurrentTab, needRefresh);
            }
        }
    };

    /**
     * Registered as sticky in initData, unlike the other handlers.
     */
    private IPCAppEvent.AppEventHandler mAppVersionEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == appDataManager.mCheckNewestAppVersionID) {
                TipsDialog tipsDialog = null;
                if (event.param0 == 0) {
                    mNewestVersionInfo = appDataManager.cloudGetNewestAppVersionInfo();
                    // A dialog is offered only when the cloud reports a version code above the
                    // installed one.
                    if (mNewestVersionInfo != null && mNewestVersionInfo.getVersionCode() > ScreenUtils.getVersionCode(mContext)) {
                        // Level 2000 offers only an upgrade button; while its download dialog is
                        // showing, onBackPressed and dispatchTouchEvent swallow input, and onPause
                        // leaves that dialog in place.
                        if (mNewestVersionInfo.getUpgradeLevel() == 2000) {
                            tipsDialog = TipsDialog.newInstance(
                                    getString(R.string.about_update_app), mNewestVersionInfo.getVersionLog(), false, false)
                                    .addButton(2, getString(R.string.common_upgrade_immediately));
                            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int id, TipsDialog dialog) {
                                    dialog.dismiss();
                                    if (id == 2)
                                        startAppDownload();
                                }
                            }).show(getFragmentManager(), TAG);
                        } else if (mNewestVersionInfo.getUpgradeLevel() == 1000) {
                            // Shows when the stored version code differs from the installed one or
                            // the second stored entry is 1; pressing Ignore stores the installed
                            // code with false, which suppresses the prompt for that version.
                            if (appDataManager.AppConfigGetAppVersionRemind()[0] != ScreenUtils.getVersionCode(MainActivity.this)
                                    || appDataManager.AppConfigGetAppVersionRemind()[1] == 1) {
                                // Remind unless the user has ignored the current version
                                tipsDialog = TipsDialog.newInstance(getString(R.string.about_update_app),
                                        mNewestVersionInfo.getVersionLog(), false, false)
                                        .addButton(1, getString(R.string.about_ignore))
                                        .addButton(2, getString(R.string.common_upgrade_immediately));
                                tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                    @Override
                                    public void onButtonClickListener(int id, TipsDialog dialog) {
                                        dialog.dismiss();
                                        if (id == 2) {
                                            startAppDownload();
                                        } else if (id == 1) {
                                            appDataManager.AppConfigUpdateAppVersionRemind(ScreenUtils.getVersionCode(MainActivity.this), false);
                                        }
                                    }
                                }).show(getFragmentManager(), TAG);

                            }
                        }
                    }
                }
                // Resetting the id means the same result is not handled again if the event is
                // delivered a second time.
                appDataManager.mCheckNewestAppVersionID = Integer.MIN_VALUE;
            }
        }
    };

    private IPCAppEvent.AppEventHandler mTabRefreshEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // param0 is a tab index, mapped by the producer to that tab's fragment tag.
            if (event.id == INVALID_ID) {
                mMainProducer.triggerRefreshFragmentView(MainActivity.this,
                        mMainProducer.getTabFragmentString(event.param0));
            }
        }
    };

    private IPCAppEvent.AppEventHandler mFormatEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {

            // Events for ids not in the map are ignored, including late events for requests that
            // have already finished.
            if (mFormatProgress.containsKey(event.id)) {
                // 162 counts as success, 161 records param1 as the request's percent, and 163 or
                // any negative value counts as failure; other codes change nothing, but the
                // summary or percentage below is still recomputed.
                if (event.param0 == 162) {
                    mFormatProgress.remove(event.id);
                    mSuccessCount++;
                } else if (event.param0 == 161) {
                    mFormatProgress.put(event.id, event.param1);
                } else if (event.param0 == 163 || event.param0 < 0) {
                    mFormatProgress.remove(event.id);
                    mFailCount++;
                }

                // The last outstanding request has finished. Show the summary (on resume if state
                // has been saved), reset the counters for the next batch and refresh the device list.
                if (mFormatProgress.size() == 0) {
                    // Showing a DialogFragment after onSaveInstanceState throws
                    // IllegalStateException, so the summary waits until onResume.
                    if (mStateSaved) {
                        mFormatResultPending = true;
                    } else {
                        showFormatSummary();
                    }
                } else {
                    // Example: with 1 failure, 1 success and two pending requests at 40 and 60,
                    // allSize is 4 and percent is (2*100 + 100) / 4 = 75.
                    int percentSum = 0;
                    for (int formatID : mFormatProgress.keySet()) {
                        int percent = mFormatProgress.get(formatID);
                        percentSum += percent;
                    }
                    // allSize is at least 1 here because the map is not empty, so the division is
                    // safe.
                    int allSize = mFailCount + mSuccessCount + mFormatProgress.size();
                    int percent = (mFailCount + mSuccessCount) * 100 + percentSum;
                    percent /= allSize;
                    mFormatDialog.updateMessageAndProgress(percent + "%", percent);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews because it creates mMainProducer, which initViews and
        // switchTab use. A tab from saved state takes priority over the launching intent.
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_main);
        initViews();
        if (null != savedInstanceState) {
            switchTab(normalizeTabIndex(savedInstanceState.getInt(EXTRA_TAB_INDEX, 0)));
        } else {
            switchTab(normalizeTabIndex(getIntent().getIntExtra(EXTRA_TAB_INDEX, 0)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any format summary that arrives from now until onResume is deferred.
        mStateSaved = true;
        outState.putString(EXTRA_USERNAME, mUsername);
        outState.putInt(EXTRA_TAB_INDEX, mCurrentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the account name that the login handler compares against.
        mUsername = savedInstanceState.getString(EXTRA_USERNAME, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return these new extras.
        setIntent(intent);
        switchTab(normalizeTabIndex(intent.getIntExtra(EXTRA_TAB_INDEX, 0)));
        String groupId = intent.getStringExtra("extra_group_id");
        // The group is applied only if the tab now showing is a DeviceListFragment, which
        // startWithGroupId arranges by asking for the device list tab.
        if (!TextUtils.isEmpty(groupId)) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof DeviceListFragment) {
                ((DeviceListFragment) fragment).switchGroup(groupId, false);
            }
        }

        // The device list is refreshed on every new intent, whatever tab was requested.
        mMainProducer.triggerRefreshFragmentView(this, TAB_TAG_DEVICE_LIST, true);
        try{
            checkFingerprintGuide();
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Logger.e(TAG,"PackageManagerNameNotFound");
        }
        // Re-initialises the data recorder and starts it if a user is logged in.
        initDeviceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        // Shows a format summary that finished while the instance state was saved.
        if (mFormatResultPending) {
            showFormatSummary();
        }
        appDataManager.registerEventListener(mBroadcastEventHandler);
        updateMessageBadge(getUnreadMessageCount());
        // Falls back to the device list when switchTab in onCreate rejected the requested tab and
        // no tab is shown.
        if (mCurrentTab == -1) {
            switchTab(MODE_DEVICE_LIST);
        }

        // Each resume starts a new load-list task when logged in; its completion reaches
        // mLoginEventHandler.
        if (appDataManager.appIsLogin()) {
            mLoadListTaskId = appDataManager.devGetLoadListTaskID(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A level-1000 download dialog is dismissed and detached from the monitor when the
        // activity pauses; a level-2000 one stays.
        if (mNewestVersionInfo != null && mNewestVersionInfo.getUpgradeLevel() == 1000) {
            NetworkMonitor frontMonitor = IPCApplication.instance.getNetworkMonitor();
            if (frontMonitor != null) {
                if (frontMonitor.getDownloadDialog() != null) {
                    frontMonitor.getDownloadDialog().dismiss();
                }
                frontMonitor.setDownloadDialog((DownloadProgressDialog) null);
            }
        }
        appDataManager.unregisterEventListener(mBroadcastEventHandler);
    }

    @Override
    protected void onDestroy() {
        // Undoes what initData set up: the download error listener and the four handlers it
        // registered.
        super.onDestroy();
        DataRecordUtils.flushCache();
        IPCApplication.instance.getNetworkMonitor().setDownloadErrorListener((NetworkMonitor.DownloadErrorListener) null);
        appDataManager.unregisterEventListener(mAppVersionEventHandler);
        appDataManager.unregisterEventListener(mTabRefreshEventHandler);
        appDataManager.unregisterEventListener(mFormatEventHandler);
        appDataManager.unregisterEventListener(mLoginEventHandler);
    }

    /**
     * Refreshes the fragment of the given tab index through the producer.
     */
    public void refreshTab(int index) {
        mMainProducer.triggerRefreshFragmentView(MainActivity.this,
                mMainProducer.getTabFragmentString(index));
    }

    /**
     * Resets all per-instance state, then registers handlers and builds the producer that
     * initViews and switchTab depend on.
     */
    private void initData() {
        mContext = this;
        mCurrentTab = -1;
        mFailCount = 0;
        mSuccessCount = 0;
        mFormatProgress = new HashMap<>();
        mUsername = "";
        mLoginChecked = false;
        IPCApplication.instance.getNetworkMonitor().setDownloadErrorListener(this);
        // Reads the cached version info now, so the back-press and touch checks work before the
        // version event arrives.
        mNewestVersionInfo = appDataManager.cloudGetNewestAppVersionInfo();
        appDataManager.registerStickyEventListener(mAppVersionEventHandler);
        appDataManager.registerEventListener(mTabRefreshEventHandler);
        appDataManager.registerEventListener(mFormatEventHandler);
        appDataManager.registerEventListener(mLoginEventHandler);

        mMainProducer = BaseMainProducer.getInstance(this);
        initDeviceManager();
    }

    /**
     * Sets up the tabs through the producer, then attaches a red badge to the message tab icon,
     * capped at 99.
     */
    private void initViews() {
        mMainProducer.initTab(this);

        mMessageBadge = new BadgeView(this);
        mMessageBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        mMessageBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        ImageView imageView = (ImageView) findViewById(R.id.main_activity_tab_message_iv);
        mMessageBadge.setTargetView(imageView);
        final int badgeBackgroundColor = Color.RED;
        final int badgeMaxCount = 99;
        mMessageBadge.setBadgeBackground(100, badgeBackgroundColor);
        mMessageBadge.setMaxNum(badgeMaxCount);
        try{
            checkFingerprintGuide();
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            Logger.e(TAG,"PackageManagerNameNotFound");
        }
    }

    /**
     * Called from both initData and onNewIntent; the recorder is initialised each time and started
     * only for a logged-in user.
     */
    private void initDeviceManager() {
        AppDataRecorder.getInstance().init(this);
        if (appDataManager.appIsLogin()) {
            AppDataRecorder.getInstance().start();
        }
    }

    // Offers to enable fingerprint login once per app version
    private void checkFingerprintGuide() throws PackageManager.NameNotFoundException{
        // Runs from initViews and onNewIntent, so it is checked again whenever the activity
        // receives a new intent.
        FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(this);
        int currentCode = getPackageManager().getPackageInfo(getPackageName(),
                0).versionCode;
        int prevCode = AppSettings.getInt(this, "app_version_code_for_fingerprint", 0);
        if (currentCode > prevCode && appDataManager.appIsLogin()) {
            if (fingerprintHelper.isFingerprintAvailable()) {
                // The version is stored before the biometric setting is checked, so the prompt is
                // not shown again until a newer version is installed, whether the user declines or
                // biometrics are already on.
                AppSettings.putInt(this, "app_version_code_for_fingerprint", currentCode);
                if (!appDataManager.AppConfigGetBiometricSetting(appDataManager.getUsername())) {
                    TipsDialog.newInstance(getString(R.string.common_hint),
                            getString(R.string.main_activity_open_fingerprint), false, false)
                            .addButton(2, getString(R.string.common_to_open))
                            .addButton(1, getString(R.string.common_temporarily_not))
                            .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                @Override
                                public void onButtonClickListener(int id, TipsDialog dialog) {
                                    dialog.dismiss();
                                    switch (id) {
                                        case 2:
                                            MineAccountSafetyActivity.launch((Activity) mContext);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show(getFragmentManager(), TAG);

                }

            }
        }
    }

    /**
     * Negative counts show as 0 on the in-app badge, but the raw count is passed to the launcher
     * badge.
     */
    public void updateMessageBadge(int count) {
        mMessageBadge.setBadgeCount(Math.max(0, count));
        SystemUtil.updateLauncherBadge(getApplication(), count, null);
    }

    /**
     * Always 0 when logged out.
     */
    public int getUnreadMessageCount() {
        return !appDataManager.appIsLogin() ? 0
                : appDataManager.getBadgeCount();
    }

    /**
     * Linear search of the message device list; returns "" when no entry has the given group.
     */
    private String getDeviceIdByGroup(int groupId) {
        List<DeviceBeanForMessageSelect> devices = appDataManager.msgGetDevList();
        for (DeviceBeanForMessageSelect deviceBeanForMessageSelect : devices) {
            if (groupId == deviceBeanForMessageSelect.getGroupID())
                return deviceBeanForMessageSelect.getDeviceID();
        }
        return "";
    }

    /**
     * Same search as getDeviceIdByGroup; returns -1 when no entry matches.
     */
    private int getChannelIdByGroup(int groupId) {
        List<DeviceBeanForMessageSelect> devices = appDataManager.msgGetDevList();
        for (DeviceBeanForMessageSelect deviceBeanForMessageSelect : devices) {
            if (groupId == deviceBeanForMessageSelect.getGroupID())
                return deviceBeanForMessageSelect.getChannelID();
        }
        return -1;
    }

    /**
     * Ends a format batch: it clears the pending flag, closes the progress dialog, resets the
     * counters for the next batch and refreshes the device list tab.
     */
    private void showFormatSummary() {
        mFormatResultPending = false;
        mFormatDialog.dismiss();
        DateUtils.showFormatResult(mSuccessCount, mFailCount, MainActivity.this, getFragmentManager(), TAG);
        mFailCount = 0;
        mSuccessCount = 0;
        mMainProducer.refreshFragmentView(MainActivity.this, TAB_TAG_DEVICE_LIST, mCurrentTab);
    }

    /**
     * Only for a logged-in user; the dialog helper picks the devices, and the callback starts one
     * format request per chosen device.
     */
    private void formatAllSdCards() {
        if (appDataManager.appIsLogin()) {
            DateUtils.checkDevicesToFormat(this, 0, getFragmentManager(),
                    TAG, new DateUtils.FormatCallback() {
                        @Override
                        public void onDevicesSelected(List<DeviceBean> deviceBeanList) {
                            mFormatDialog = FormatSDCardProgressDialog.newInstance();
                            mFormatDialog.setDialogTitle(getString(R.string.sdcard_formating, deviceBeanList.size()));
                            mFormatDialog.show(getFragmentManager(), TAG);
                            for (DeviceBean deviceBean : deviceBeanList) {
                                List<DeviceStorageInfo> storageInfoList = appDataManager
                                        .devGetSDInfos(deviceBean.getDeviceID(),
                                                0);

                                // Formats the first storage entry that devGetSDInfos reports for
                                // each device.
                                int formatID = appDataManager.devReqFormatSD(
                                        deviceBean.getDeviceID(),
                                        storageInfoList.get(0).getDiskName(),
                                        0);
                                // A negative id means the request did not start, so it counts as a
                                // failure at once and is never tracked.
                                if (formatID < 0) {
                                    mFailCount++;
                                } else {
                                    mFormatProgress.put(formatID, 0);
                                }
                            }
                            // When no request started, the summary is shown straight away and the
                            // counters are reset; unlike showFormatSummary, this path does not
                            // refresh the device list.
                            if (mFormatProgress.size() == 0) {
                                mFormatDialog.dismiss();
                                DateUtils.showFormatResult(mSuccessCount, mFailCount, MainActivity.this, getFragmentManager(), TAG);
                                mFailCount = 0;
                                mSuccessCount = 0;
                            }
                        }
                    });
        }
    }

    /**
     * Maps any index to 0, 1 or 2: 1 gives MODE_MESSAGE, 2 gives TAB_MINE, and anything else, for
     * example 5 or -1, gives MODE_DEVICE_LIST.
     */
    @TabIndexDef
    private int normalizeTabIndex(int index) {
        int tab = MODE_DEVICE_LIST;
        switch (index) {
            case 1:
                tab = MODE_MESSAGE;
                break;
            case 2:
                tab = TAB_MINE;
                break;
            default:
                break;
        }
        return tab;
    }

    /**
     * Activates the tab view and shows its fragment in one transaction, hiding the previous tab's
     * fragment.
     */
    private void switchTab(@TabIndexDef int tab) {
        String tag = mMainProducer.getTabFragmentString(tab);
        // A negative index, or one the producer has no tag for, is logged and ignored, which
        // leaves mCurrentTab unchanged.
        if (tab < 0 || TextUtils.isEmpty(tag)) {
            Logger.e(TAG, "Invalid set active tab " + tab + " , current mode is " + mCurrentTab);
            return;
        }

        // Selecting the tab that is already current does nothing.
        if (mCurrentTab == tab) {
            return;
        }

        int last = mCurrentTab;
        mCurrentTab = tab;

        // On the first switch, last is -1, so there is no previous tab view to deactivate.
        if (last != -1)
            mMainProducer.getTabs()[last].setActive(false);
        mMainProducer.getTabs()[tab].setActive(true);

        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment is looked up by tag first, so one kept by the FragmentManager, for example
        // after recreation, is reused rather than added twice.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = mMainProducer.buildFragment(mCurrentTab);
            ft.add(R.id.main_activity_fragment_container, fragment, tag);
        } else {
            ft.show(fragment);
        }

        String lastFragmentTag = mMainProducer.getTabFragmentString(last);
        // An empty tag for the previous tab, as for -1, skips the hide step.
        if (!TextUtils.isEmpty(lastFragmentTag)) {
            fragment = fm.findFragmentByTag(lastFragmentTag);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

    public Fragment getCurrentFragment() {
        // Returns null if the current tab's fragment has not been added.
        return getFragmentManager().findFragmentByTag(mMainProducer.getTabFragmentString(mCurrentTab));
    }

    @Override
    public boolean shouldInterceptPush(PushMsgBean pushBean) {
        // TAB_LINK is index 1, the same as MODE_MESSAGE, so on that tab the decision rests only on
        // pushEnabled and appVisible.
        if (mCurrentTab == TAB_LINK) {
            return pushEnabled && appVisible;
        } else {
            return super.shouldInterceptPush(pushBean);
        }
    }

    @Override
    public boolean handlePushMessage(PushMsgBean pushBean) {
        // Push types -1, 0, 1 and 3 reopen this activity on the message tab; every push counts as
        // handled, since true is always returned.
        switch (pushBean.mPushType) {
            case -1:
            case 0:
            case 1:
            case 3:
                startWithTab(this, MODE_MESSAGE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each tab has two possible layout ids, and both lead to the same index.
        switch (v.getId()) {
            case R.id.main_activity_tab_device_list_layout:
            case R.id.main_activity_tab_home_layout:
                switchTab(MODE_DEVICE_LIST);
                break;
            case R.id.main_activity_tab_message_layout:
            case R.id.main_activity_tab_link_layout:
                switchTab(MODE_MESSAGE);
                break;
            case R.id.main_activity_tab_mine_layout:
                switchTab(TAB_MINE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a level-2000 download dialog is showing, back presses are swallowed.
        if (IPCApplication.instance.getNetworkMonitor().getDownloadDialog() != null
                && IPCApplication.instance.getNetworkMonitor().getDownloadDialog().isShowing()
                && mNewestVersionInfo != null
                && mNewestVersionInfo.getUpgradeLevel() == 2000) {
            return;
        }

        // A second press within 3 seconds exits; for example, presses at 0 s and 2 s exit, while
        // presses at 0 s and 4 s show the hint again and restart the window.
        long now = System.nanoTime();
        if (now - mLastBackPressTime > 3L * 1000 * 1000000) {
            mLastBackPressTime = now;
            showToast(getResources().getString(R.string.main_exit_app_tip));
        } else {
            DateUtils.exitApp(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so the screen behind a showing level-2000 download
        // dialog cannot be used.
        if (IPCApplication.instance.getNetworkMonitor().getDownloadDialog() != null
                && IPCApplication.instance.getNetworkMonitor().getDownloadDialog().isShowing()
                && mNewestVersionInfo != null
                && mNewestVersionInfo.getUpgradeLevel() == 2000) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called only from dialog buttons that appear after mNewestVersionInfo was checked non-null.
     * The file name is the download directory plus apk name, a dash, the version name and ".apk".
     * An existing file is installed; otherwise a download is started under the stored task id.
     */
    private void startAppDownload() {
        long taskID = IPCApplication.instance.getNetworkMonitor().getDownloadTaskId("app_download_task_id");
        String fileName = AppPaths.appDownloadDir + File.separator + getString(R.string.apk_name) + "-" + mNewestVersionInfo.getVersionName() + ".apk";
        String appUrl = mNewestVersionInfo.getAppDownloadUrl();
        if (new File(fileName).exists()) {
            IPCApplication.instance.getNetworkMonitor().installApk(fileName);
        } else {
            IPCApplication.instance.getNetworkMonitor().startDownload(taskID, appUrl, fileName);
        }
    }

    /**
     * Returns the mFragmentDelegate field as it stands.
     */
    public DownloadProgressDialog getFragmentDelegate() {
        return mFragmentDelegate;
    }

    @Override
    public void onDownloadError(long taskId, int errorCode) {
        String msg = "";
        switch (errorCode) {
            case -1:
                msg = getString(R.string.about_app_upgrade_errorcode_no_net);
                break;
            case -2:
                msg = getString(R.string.about_app_upgrade_errorcode_conn_fail);
                break;
            case -3:
                msg = getString(R.string.about_app_upgrade_errorcode_wrong_url);
                break;
            case -4:
                msg = getString(R.string.about_app_upgrade_errorcode_path_not_exist);
                break;
        }
        this.showToast(msg);
    }

    public static void start(Activity activity) {
        // Opens on the device list tab.
        startWithTab(activity, MODE_DEVICE_LIST);
    }

    public static void startWithGroupId(Activity activity, String groupId) {
        // With SINGLE_TOP and CLEAR_TOP, an existing instance in the task is brought forward and
        // gets onNewIntent, which applies the tab and group.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, MODE_DEVICE_LIST);
        intent.putExtra("extra_group_id", groupId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startWithTab(Activity activity, int tab) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void startAfterLogout(Activity activity) {
        // Opens on the mine tab with the account_logout_success extra set to true.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, TAB_MINE);
        intent.putExtra("account_logout_success", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Marks int tab indexes; with SOURCE retention it does not appear in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIndexDef {
    }


    /**
     * Pairs a tab's icon and label with the icon resources to show in its active and inactive
     * states.
     */
    private final class TabViewHolder {
        private static final int COLOR_ACTIVE = R.color.devicelist_tab_active;
        private static final int COLOR_INACTIVE = R.color.text_black_54;

        private ImageView mIcon;
        private TextView mLabel;

        private int mActiveIconRes;
        private int mInactiveIconRes;

        public TabViewHolder(ImageView icon, TextView label) {
            mIcon = icon;
            mLabel = label;
        }

        public TabViewHolder(ImageView icon, TextView label, int activeIconRes, int inactiveIconRes) {
            mIcon = icon;
            mLabel = label;
            mActiveIconRes = activeIconRes;
            mInactiveIconRes = inactiveIconRes;
        }

        /**
         * Swaps the icon and sets the label colour from the active or inactive colour resource.
         */
        private void updateState(boolean active) {
            mIcon.setImageResource(active ? mActiveIconRes : mInactiveIconRes);
            mLabel.setTextColor(getResources().getColor(active ? COLOR_ACTIVE : COLOR_INACTIVE));
        }

    }

}

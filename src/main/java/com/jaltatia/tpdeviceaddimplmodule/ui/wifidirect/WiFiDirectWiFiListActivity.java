/*
 * Drives the Wi-Fi Direct add flow: it scans for access points that pass a fixed SSID matcher,
 * lists them, and connects the phone to the one the user picks. After connecting, it either routes
 * to a follow-up screen or discovers and logs into the single camera found on that network. Scan
 * and connect requests go through the TPWifiManager singleton, and their results come back
 * asynchronously to one registered subscriber, which matches them by the ids held in scanRequestId
 * and connectRequestId. After a connection, jumpFrom picks the path: 1 and 2 route straight on,
 * while any other value probes for devices for up to 30 seconds and then logs in, asking for a
 * device password when the login result calls for it. Repository jobs are tagged with the three
 * request keys so that onDestroy can cancel them together.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adddevice.AddDeviceMode;
import binding.SwitchItemBinding;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceInfoCallback;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;
import app.stats.StatsManager;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.deviceinfoliststorage.DeviceBean;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddActivatePwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFishSetInstallActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.WifiScanAdapter;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.CommonRefreshHeader;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;

import device.add2.DeviceAddUtils;

import java.util.ArrayList;


/**
 * Wi-Fi List in Wi-Fi Direct connect flow.
 */
public class WiFiDirectWiFiListActivity extends CommonBaseActivity<SwitchItemBinding>
        implements WifiScanAdapter.OnWifiItemClickListener, OnRefreshListener, WiFiDirectEnterDevicePasswordDialog.PasswordCallback {

    private static final String TAG = "WiFiDirectWiFiListActivity";
    /**
     * Request keys that tag repository jobs; initView adds them to the base class list that
     * onDestroy passes to both cancelJobs calls.
     */
    private static final String REQ_GET_AP_PWD_STATUS = WiFiDirectWiFiListActivity.class.getSimpleName() + "_reqGetApPwdStatus";
    private static final String REQ_DISCOVER_DEVICE = WiFiDirectWiFiListActivity.class.getSimpleName() + "_reqDiscoverDevice";
    private static final String REQ_ADD_DEVICE_TO_LOCAL = WiFiDirectWiFiListActivity.class.getSimpleName() + "_reqAddDeviceToLocal";

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private SmartRefreshLayout refreshLayout;

    /**
     * Kept as a field so onDestroy can unregister the same subscriber instance that initFromIntent
     * registered.
     */
    private TPWifiManager.WifiEventSubscriber wifiEventSubscriber;
    /**
     * Guards startScan so that only one scan request is outstanding; stopScan clears it when a
     * result arrives or a request fails.
     */
    private boolean scanning;
    /**
     * Ids of the latest scan and connect requests; onWifiEvent ignores any event whose reqID
     * matches neither.
     */
    private int scanRequestId;
    private int connectRequestId;
    private ArrayList<TPWifiScanResult> scanResults;
    private WifiScanAdapter adapter;
    private TPWifiScanResult selectedResult;

    /**
     * Starts at -1 until the intent extra or a discovered device sets it, and is then used for
     * every settings lookup with connect type 2.
     */
    private long deviceId = -1L;
    private WiFiDirectEnterDevicePasswordDialog passwordDialog;
    /**
     * Default bean until discoverAndLogin replaces it with the found device; the port retry dialog
     * changes its port before logging in again.
     */
    private DeviceBeanFromOnvif onvifDevice = new DeviceBeanFromOnvif("", -1L, 80, 0, "", "", 0, false, "",
            0, 0, "", "", "", -1, 0, 0);
    /**
     * Stays empty until the user confirms the device password dialog; later port retries reuse the
     * latest value.
     */
    private String devicePassword = "";
    /**
     * Start of the 30 second window in which discoverAndLogin keeps retrying.
     */
    private long lastDiscoverTime;
    /**
     * Runs the delayed discovery retries; onDestroy removes all of its pending callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays 0 when the screen is opened through start(), so the activity takes the
     * discover-and-login path after connecting.
     */
    private int jumpFrom;
    private String settingSsid;
    private String settingPwd;

    /**
     * Set when recovery skips setup, and handed to restoreActivityState in onDestroy.
     */
    private boolean shouldFinish = false;

    @Override
    public SwitchItemBinding createBinding() {
        return SwitchItemBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        // Registers the request keys with the base class, so that jobs started under them can be
        // cancelled as a group.
        getStringList().add(REQ_GET_AP_PWD_STATUS);
        getStringList().add(REQ_DISCOVER_DEVICE);
        getStringList().add(REQ_ADD_DEVICE_TO_LOCAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If recovery handles the activity, setup stops before super.onCreate, and no subscriber,
        // views or scan are created.
        if (AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            shouldFinish = true;
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initFromIntent();
        initViews();
    }

    @Override
    public void onDestroy() {
        // When restoreActivityState returns true, onDestroy returns before super.onDestroy and
        // before any of the cleanup below.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, shouldFinish)) {
            return;
        }
        super.onDestroy();
        // Unregistering stops scan and connect events from reaching this activity after it is
        // destroyed.
        if (wifiEventSubscriber != null) {
            TPWifiManager.getInstance(getApplicationContext()).unRegisterSubscriber(wifiEventSubscriber);
        }

        // Cancels discovery, login and status jobs under the registered keys, and then drops any
        // posted discovery retry.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
        DevAddContext.INSTANCE.cancelJobs(getStringList());
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        int viewId = v.getId();

        // The three entries belong to the empty-state layout and open the app settings, the help
        // screen and the location settings.
        if (viewId == R.id.openAppSettingsEntry) {
            TPSystemUtils.getAppDetailSettingIntent(this);
        } else if (viewId == R.id.wifiDirectHelpEntry) {
            WiFiDirectHelpActivity.start(this);
        } else if (viewId == R.id.openLocationSettingsEntry) {
            TPSystemUtils.goToLocationServiceSettingPage(this);
        }
    }

    @Override
    public void onCancel() {
        dismissPasswordDialog();
    }

    /**
     * Keeps the confirmed password so that a later port retry logs in with it, and then retries
     * the login on the current onvifDevice.
     */
    @Override
    public void onConfirm(String devicePassword) {
        this.devicePassword = devicePassword;
        showLoadingText("");
        loginDevice(onvifDevice, this.devicePassword);
    }

    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, WiFiDirectWiFiListActivity.class);
        fromActivity.startActivity(intent);
    }

    /**
     * The extra keys must match those read in initFromIntent; a missing SSID or password leaves
     * that field null.
     */
    public static void startWithSettings(Activity fromActivity, int jumpFrom, long id, String ssid, String pwd) {
        Intent intent = new Intent(fromActivity, WiFiDirectWiFiListActivity.class);
        intent.putExtra("extra_wifi_list_jump_from", jumpFrom);
        intent.putExtra("extra_device_id", id);
        intent.putExtra("setting_ssid", ssid);
        intent.putExtra("setting_pwd", pwd);
        fromActivity.startActivity(intent);
    }

    /**
     * Passes a single pattern to the default matcher, and its match override only delegates to the
     * parent, so scans keep only results the default matcher accepts for that pattern.
     */
    public static class MercuryIpcWifiMatcher extends TPWifiManager.DefaultWifiMatcher {
        public MercuryIpcWifiMatcher() {
            super(new String[]{"MERCURY_IPC"});
        }

        @Override
        public boolean match(TPWifiScanResult tpWifiScanResult) {
            return super.match(tpWifiScanResult);
        }
    }

    private void initFromIntent() {
        scanResults = new ArrayList<>();
        jumpFrom = getIntent().getIntExtra("extra_wifi_list_jump_from", 0);
        deviceId = getIntent().getLongExtra("extra_device_id", -1L);
        settingSsid = getIntent().getStringExtra("setting_ssid");
        settingPwd = getIntent().getStringExtra("setting_pwd");

        // The subscriber is registered here, before initViews starts the first scan, so it already
        // exists when the scan request is issued.
        TPWifiManager.WifiEventSubscriber wifiEventSubscriber = this::onWifiEvent;
        TPWifiManager.getInstance(getApplicationContext()).registerSubscriber(wifiEventSubscriber);
        this.wifiEventSubscriber = wifiEventSubscriber;
    }

    /**
     * Handles msgID 0 (scan result) and msgID 1 (connect result); each is acted on only when its
     * reqID matches the stored request id.
     */
    private void onWifiEvent(TPWifiManager.WifiEvent event) {
        switch (event.msgID) {
            case 0:
                if (event.reqID == scanRequestId) {
                    // Ends the refresh animation and clears the scanning flag before the list is
                    // rebuilt.
                    stopScan();
                    scanResults.clear();
                    // A non-zero param1 clears the list and shows the empty state.
                    if (event.param1 == 0) {
                        // When coming from a reset flow with a known SSID, only show results containing it
                        boolean needFilter = jumpFrom == 1 || jumpFrom == 2;
                        // Set when any scanned SSID equals settingSsid; the whole payload is then
                        // shown, not only the matching entry. For example, settingSsid A with
                        // payload [A, B] lists both, and payload [B] shows the empty state.
                        boolean idConnected = false;
                        if (needFilter && !TextUtils.isEmpty(settingSsid)) {
                            for (TPWifiScanResult r : event.payload) {
                                if (TextUtils.equals(settingSsid, r.getSsid())) {
                                    idConnected = true;
                                    break;
                                }
                            }
                            if (idConnected) {
                                scanResults.addAll(event.payload);
                                showEmptyState(false);
                            } else {
                                showEmptyState(true);
                            }
                        } else {
                            scanResults.addAll(event.payload);
                            showEmptyState(false);
                        }
                    } else {
                        showEmptyState(true);
                    }
                    // Refreshes the adapter after scanResults was cleared and possibly refilled,
                    // including when the list ends up empty.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                // Only results of the latest connect request are handled; param1 0 continues the
                // flow, and every other code dismisses the loading state.
                if (event.reqID == connectRequestId) {
                    switch (event.param1) {
                        // The branch logged as an auth error asks for the Wi-Fi password again,
                        // and the reply goes through connectWithPassword.
                        case -3:
                            dismissLoading();
                            TPLog.d(TAG, "wifi auth error");
                            showWifiPasswordInput();
                            break;
                        case 0:
                            onWifiConnected();
                            break;
                        // The code logged as a timeout and any other unlisted code are handled the
                        // same way: a settings tip naming the selected SSID.
                        case -2:
                            TPLog.d(TAG, "wifi connect timeout");
                            dismissLoading();
                            CommonHelper.showWifiSettingTips(this, TAG, selectedResult.getSsid());
                            break;
                        default:
                            dismissLoading();
                            CommonHelper.showWifiSettingTips(this, TAG, selectedResult.getSsid());
                            break;
                    }
                }
                break;
        }
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.wifiListTitleBar);
        titleBar.updateLeftImage(R.drawable.backIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        });
        titleBar.updateDividerVisibility(View.INVISIBLE);
        refreshLayout = findViewById(R.id.wifiListRefreshLayout);
        CommonRefreshHeader header = new CommonRefreshHeader(this);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(this);
        // Starts the first scan as soon as the screen opens; the adapter below is built over the
        // same scanResults list that onWifiEvent fills.
        startRefresh();
        recyclerView = findViewById(R.id.wifiListRecyclerView);
        adapter = new WifiScanAdapter(this, scanResults, this, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyLayout = findViewById(R.id.wifiListEmptyLayout);
        TextView locationTips = findViewById(R.id.openAppSettingsEntry);
        locationTips.setOnClickListener(this);

        TextView errorTips = findViewById(R.id.openLocationSettingsEntry);
        errorTips.setOnClickListener(this);

        TextView helpEntry = findViewById(R.id.wifiDirectHelpEntry);
        helpEntry.setOnClickListener(this);

        emptyText = findViewById(R.id.wifiListTipsText);
    }

    @Override
    public void onItemClick(int position) {
        // If the phone is already on this SSID, the connect step is skipped. An open network
        // outside the settings password flow connects with a null password; everything else either
        // asks for a password or connects directly.
        selectedResult = scanResults.get(position);
        boolean filteredList = jumpFrom == 1 || jumpFrom == 2;
        // True only in the filtered flows when a settings password was passed; it sends even an
        // open network (auth 0) down the password branch.
        boolean isJoinWithWiFiSSIDPwd = filteredList && !TextUtils.isEmpty(settingPwd);
        if (TPWifiManager.getInstance(getApplicationContext()).isWifiConnected() &&
                selectedResult.getSsid().equals(TPWifiManager.getInstance(getApplicationContext()).getCurrentSSID())) {
            onWifiConnected();
        } else if (selectedResult.getAuth() == 0 && !isJoinWithWiFiSSIDPwd) {
            selectedResult.setPassword(null);
            connectRequestId = TPWifiManager.getInstance(getApplicationContext()).connect(selectedResult, true);
            showLoadingText(null);
        } else {
            // From API 29 on, the user is asked for the Wi-Fi password; below that, connect is
            // called with false, and an id of -1 is treated as an immediate failure.
            if (Build.VERSION.SDK_INT >= 29) {
                showWifiPasswordInput();
            } else {
                connectRequestId = TPWifiManager.getInstance(getApplicationContext()).connect(selectedResult, false);
                if (connectRequestId != -1) {
                    showLoadingText(null);
                } else {
                    showToast2(getString(R.string.wifiConnectFailedToast));
                }
            }
        }
    }

    /**
     * Stores the password on the selected result and connects with true; the outcome arrives in
     * onWifiEvent under msgID 1.
     */
    public void connectWithPassword(String password) {
        selectedResult.setPassword(password);
        connectRequestId = TPWifiManager.getInstance(getApplicationContext()).connect(selectedResult, true);
        showLoadingText(null);
    }

    /**
     * Logs in as admin with the given password through the repository under
     * REQ_ADD_DEVICE_TO_LOCAL; the result branches on the error code, and several branches call
     * loginDevice again.
     */
    private void loginDevice(DeviceBeanFromOnvif device, String password) {
        DeviceAddRepository.INSTANCE.connectCameraByIp(
                device.getIp(),
                device.getPort(),
                "admin",
                password,
                "",
                0,
                0,
                2,
                device.getFeatureType(),
                new LoginCallback() {
                    @Override
                    public void onLoginResult(DevLoginResponse response) {
                        dismissLoading();
                        // The error code is recorded for every result, but stats finish only on
                        // success.
                        StatsManager.getBasicStats().setCode(response.getError());
                        if (response.getError() == 0) {
                            StatsManager.getBasicStats().finish();
                            TPLog.d(TAG, "device add success");
                            dismissPasswordDialog();
                            // deviceId was set from the discovered device, so this reads the
                            // settings the login just stored for it under connect type 2.
                            DeviceBean deviceForBind = DeviceAddRepository.INSTANCE.getSettings(deviceId, 2);
                            // The status update runs only after a user-entered password; the first
                            // automatic login passes an empty one.
                            if (!devicePassword.equals("")) {
                                DeviceAddRepository.INSTANCE.updateStatus(true, deviceForBind.getDevID());
                            }
                            // Saves the connected SSID for the device, then continues with the AP
                            // password and device-type checks in checkDeviceStatus.
                            DevAddContext.INSTANCE.setSsid(deviceForBind.getDevID(), 2, selectedResult.getSsid());
                            checkDeviceStatus(deviceForBind.getDevID(), 2);
                        } else if (DeviceAddUtils.isSpecialErrorCode(response.getError())) {
                            if (passwordDialog != null) {
                                // Negative counts clamp to 0. With remainTime 2 the tip shows 2
                                // remaining attempts; with 0 or 5 the generic password error tip
                                // is shown instead.
                                int remainTime = Math.max(response.getRemainTime(), 0);
                                String tips = remainTime > 0 && remainTime <= 3 ? getString(R.string.devicePasswordRemainAttemptsTips,
                                        String.valueOf(remainTime)) : getString(R.string.devicePasswordErrorTips);
                                showToast2(tips);
                            } else {
                                // With no dialog open yet, a special error opens one; its confirm
                                // callback calls loginDevice again.
                                showPasswordDialog();
                            }
                        } else if (response.getError() == -40414) {
                            // Error -40414 hands the device, connect type and SSID to the
                            // activation password screen.
                            DeviceAddActivatePwdActivity.launchWithSsid(WiFiDirectWiFiListActivity.this,
                                    device, 2, AddDeviceMode.WifiDirect, selectedResult.getSsid());
                        } else if (response.getError() == -2 || response.getError() == -15) {
                            // Offer to retry the login on a port entered by the user
                            TipsDialog.newInstance(getString(R.string.loginFailedDialogTitle),
                                            getString(R.string.loginFailedDialogMessage), false, false)
                                    .addButton(1, getString(R.string.modifyPortButton))
                                    .addButton(2, getString(R.string.dialogDismissButton))
                                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                                        @Override
                                        public void onButtonClickListener(int id, TipsDialog dialog) {
                                            dialog.dismiss();
                                            // Only button 1 opens the port dialog; button 2 just
                                            // closes the tips dialog.
                                            if (id == 1) {
                                                CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.enterPortDialogTitle), true,
                                                                false, 1)
                                                        .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                                                            @Override
                                                            public void onConfirmClick(PicEditTextDialog dialog) {
                                                                dialog.dismiss();
                                                                String port = TPTransformUtils.editableToString(
                                                                        dialog.getEditText().getClearEditText().getText());
                                                                // An empty or non-numeric entry keeps the previous
                                                                // port. Either way, the retry uses the most recently
                                                                // confirmed device password.
                                                                if (!port.isEmpty()) {
                                                                    try {
                                                                        // onvifDevice is the object discovery passed to
                                                                        // loginDevice, so the new port also applies to every
                                                                        // later retry.
                                                                        onvifDevice.setPort(Integer.parseInt(port));
                                                                    } catch (NumberFormatException e) {
                                                                        TPLog.d(TAG, "invalid port input");
                                                                    }
                                                                }
                                                                loginDevice(onvifDevice, devicePassword);
                                                            }
                                                        }).show(getSupportFragmentManager(), TAG);
                                            }
                                        }
                                    }).show(getSupportFragmentManager(), TAG);
                        } else if (response.getError() == -30) {
                            // Error -30 gets a single dismiss button, and tapping it only closes
                            // the dialog.
                            String tips = getString(R.string.error30DialogMessageArgument);
                            TipsDialog dialog = TipsDialog.newInstance(getString(R.string.error30DialogTitle),
                                    getString(R.string.error30DialogMessage, tips), true, true);
                            dialog.addButton(2, getString(R.string.dialogDismissButton));
                            dialog.setOnClickListener((id, dialog1) ->
                                            dialog.dismiss())
                                    .show(getSupportFragmentManager(), TAG);
                        } else {
                            // Any other error code is turned into a message by the network context
                            // and shown as a toast.
                            showToast2(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }

                    @Override
                    public void onLoginFailed() {

                    }
                },
                REQ_ADD_DEVICE_TO_LOCAL);
    }

    /**
     * show true hides the tips text, shows the empty layout and removes the list; show false
     * reverses all three.
     */
    private void showEmptyState(boolean show) {
        emptyText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshState) {
        // A pull during an active scan clears the empty state, but startScan does nothing while
        // scanning is true.
        showEmptyState(false);
        startScan();
    }

    private void showPasswordDialog() {
        // Only one device password dialog exists at a time; dismissPasswordDialog nulls the field
        // so the next special error can open a new one.
        if (passwordDialog == null) {
            passwordDialog = new WiFiDirectEnterDevicePasswordDialog();
            passwordDialog.setListener(this);
            passwordDialog.show(getSupportFragmentManager(), TAG);
        }
    }

    /**
     * The confirmed text is passed to connectWithPassword as typed, including an empty string.
     */
    private void showWifiPasswordInput() {
        CommonWithPicEditTextDialog.newTitleOnly(getString(R.string.enterWifiPasswordDialogTitle), true, false, 2)
                .setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog dialog) {
                        dialog.dismiss();
                        connectWithPassword(TPTransformUtils.editableToString(dialog.getEditText().getClearEditText().getText()));
                    }
                })
                .show(getSupportFragmentManager(), TAG);
    }

    private void startRefresh() {
        // If the header's auto refresh also reaches onRefresh, the scanning flag turns that second
        // startScan call into a no-op.
        refreshLayout.autoRefresh(0, 0, 0.0F, true);
        startScan();
    }

    private void startScan() {
        if (!scanning) {
            scanning = true;
            // A negative request id means no scan result will arrive, so the scan is stopped at
            // once to end the header animation.
            scanRequestId = TPWifiManager.getInstance(getApplicationContext()).scan(new MercuryIpcWifiMatcher(), null);
            if (scanRequestId < 0) {
                stopScan();
            }
        }
    }

    private void stopScan() {
        scanning = false;
        refreshLayout.finishRefresh();
    }

    /**
     * Routing depends on jumpFrom: 1 checks the stored settings, 2 closes the device list page
     * directly, and any other value starts discovery.
     */
    private void onWifiConnected() {
        if (jumpFrom == 1) {
            dismissLoading();
            DeviceBean device = DeviceAddRepository.INSTANCE.getSettings(deviceId, 2);
            // A device that supports media encryption but has no stored password goes to the
            // password screen first.
            if (device.isSupportMediaEncrypt()
                    && TextUtils.isEmpty(device.getPassword())) {
                DeviceAddPwdActivity.launchFromActivity(this, 3, deviceId, 2, Boolean.TRUE);
            } else if (handleDeviceType(device)) {
                DeviceAddFishSetInstallActivity.startForResult(this, 2, deviceId, false);
            } else {
                ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(this);
            }
        } else if (jumpFrom == 2) {
            ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(this);
        } else {
            // Marks the start of the retry window used by discoverAndLogin.
            lastDiscoverTime = System.currentTimeMillis();
            discoverAndLogin();
        }
    }

    /**
     * Reloads device status under REQ_GET_AP_PWD_STATUS, then picks the next screen. A missing AP
     * password comes first, then a missing media password, then fisheye install; otherwise the
     * device list page closes.
     */
    private void checkDeviceStatus(String devId, int connectType) {
        DeviceAddRepository.INSTANCE.loadDeviceStatusById(devId, connectType, new DeviceInfoCallback() {

            @Override
            public void onResult(DevResponse devResponse) {
                dismissLoading();
                DeviceBean device = DeviceAddRepository.INSTANCE.getSettings(deviceId, 2);
                // The missing AP password check takes priority, and its screen receives only
                // deviceId.
                if (!DevAddContext.INSTANCE.hasApPassword(device.getDevID(), 2)) {
                    WiFiDirectSetWiFiPasswordActivity.start(WiFiDirectWiFiListActivity.this, deviceId);
                } else if (device.isSupportMediaEncrypt()
                        && TextUtils.isEmpty(device.getPassword())) {
                    DeviceAddPwdActivity.launchFromActivity(WiFiDirectWiFiListActivity.this, 3, deviceId, 2, Boolean.TRUE);
                } else if (handleDeviceType(device)) {
                    DeviceAddFishSetInstallActivity.startForResult(WiFiDirectWiFiListActivity.this, 2, deviceId, false);
                } else {
                    ServiceLocator.INSTANCE.getDeviceListService().closeDeviceListPage(WiFiDirectWiFiListActivity.this);
                }
            }

            @Override
            public void onLoading() {
                showLoadingText(null);
            }

        }, REQ_GET_AP_PWD_STATUS);
    }

    /**
     * Each failed probe schedules another try 2 s later. For example, a failure at 29 s posts a
     * retry at about 31 s; that retry fails the window check and shows the discover-failed toast.
     */
    private void discoverAndLogin() {
        // Keep retrying discovery for up to 30 seconds after the Wi-Fi connection
        if (System.currentTimeMillis() - lastDiscoverTime < 30 * 1000) {
            DeviceAddRepository.INSTANCE.probeDevices(2, new DeviceProbeListener() {
                @Override
                public void onStart() {
                    showLoadingText(null);
                }

                @Override
                public void onFailed(int errorCode) {
                    dismissLoading();
                    // No retry is posted once the activity is destroyed; retries posted earlier
                    // are removed by onDestroy.
                    if (!isDestroyed()) {
                        mainHandler.postDelayed(() -> discoverAndLogin(), 2000);
                    }
                }

                @Override
                public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> devices) {
                    if (isDestroyed()) return;
                    TPLog.d(TAG, "device discover success");
                    // Only exactly one found device is logged into; zero or several devices end
                    // with a toast and no further retry.
                    if (devices.size() == 1) {
                        TPLog.d(TAG, "start login device");
                        DeviceBeanFromOnvif device = devices.get(0);
                        deviceId = device.getId();
                        onvifDevice = device;
                        // The first attempt uses an empty password; if that returns a special
                        // error code, the device password dialog opens.
                        loginDevice(device, "");
                    } else {
                        dismissLoading();
                        int msgId = R.string.deviceDiscoverFailedToast;
                        showToast2(getString(msgId));
                        TPLog.d(TAG, getString(msgId));
                    }
                }
            }, REQ_DISCOVER_DEVICE);
        } else {
            showToast2(getString(R.string.deviceDiscoverFailedToast));
        }
    }

    /**
     * Clearing the field lets showPasswordDialog create a fresh dialog next time.
     */
    private void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * Returns true only for fisheye devices that are neither doorbells nor multi-sensor. The
     * doorbell and multi-sensor branches save list info with different arguments and return false,
     * so callers close the device list page.
     */
    private Boolean handleDeviceType(DeviceBean device) {
        if (device.isDoorBell()) {
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 1, deviceId, -1);
            return false;
        } else if (device.isSupportMultiSensor()) {
            // Falls back to -1 when no main sync-play channel is stored for the device.
            int channelId = TPDeviceInfoStorageContext.INSTANCE
                    .getSyncPlayMainChannelId(device.getDevID(), -1);
            DeviceAddRepository.INSTANCE.saveDeviceListInfo(this, 0,
                    deviceId, channelId);
            return false;
        } else return device.isSupportFishEye();
    }
}

/*
 * Runs the app's launch screen, from the first frame to the main screen, the guide or a login
 * page. onCreate checks activity recovery, the task root, app integrity and any push or shortcut
 * intent, then either jumps straight to the main screen or starts startBootSequence, after the
 * agreement dialog if one is pending. startBootSequence runs prepareAndCheckLogin at once or after
 * a crash-upload callback or an 8 second timeout; that method runs any pending migration, opens
 * the local device database and calls checkLoginState. checkLoginState picks the guide, a
 * fingerprint or cloud login, or the main screen. A background fetch of the agreement index stores
 * version numbers in preferences, which showProtocolUpdateDialog reads on a later launch.
 */
package com.jaltatia.superapp.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melsaro.ipc.R;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.devicelistmanagerexport.service.DeviceListService;
import com.jaltatia.gson.TPGson;
import com.jaltatia.image.imageloader.TPImageLoaderUtil;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.fingerprint.TPFingerprintManager;
import com.jaltatia.push.core.TPMsgPushManager;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.superapp.app.AgreementServerSetting;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.superapp.ui.guide.AppGuideActivity;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tpaccountimplmodule.CloudLoginContext;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.AgreementBean;
import com.jaltatia.tplibcomm.bean.AgreementBeanForWL;
import com.jaltatia.tplibcomm.bean.AgreementEntryBean;
import com.jaltatia.tplibcomm.bean.MsgDataAttachments;
import com.jaltatia.tplibcomm.bean.PushMsgBean;
import com.jaltatia.tplibcomm.bean.PushMsgData;
import com.jaltatia.tplibcomm.bean.PushRingMsgData;
import com.jaltatia.tplibcomm.bean.RingMsgDataAttachments;
import com.jaltatia.tplibcomm.bean.RingMsgDataAttachmentsExtraParams;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.util.TPTransformUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.account.cloud.AccountManagerImpl;
import app.crash.LaunchCrashRecoveryManager;
import app.binding4.ActivityAppBootBinding;
import app.integrity.AppIntegrityCheckManager;
import kotlin.Unit;
import metrics.LoginEventType;
import app.migration.Migration;
import devicelist.callback.DeviceOperationCallback;
import startup.AppStartupRecorder;
import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

public class AppBootActivity extends CommonBaseActivity<ActivityAppBootBinding> {

    /**
     * Also used as the fragment tag for both agreement dialogs.
     */
    public static final String LOG_TAG = AppBootActivity.class.getSimpleName();
    /**
     * Assigned only in initLoadingView, so setLoadingText and hideLoadingText must not run before
     * it; checkLoginState and the login callbacks always come after it.
     */
    public TextView loadingTextView;
    /**
     * Filled from the "push_bean" extra in onCreate or rebuilt by handlePushIntent, and forwarded
     * to the main screen as "push_bean".
     */
    public PushMsgBean pushMsg;
    public UserBean currentUser;
    /**
     * Null means no push; "ringMsg" keeps the main screen on tab 0, and any other non-null value,
     * including an empty string, selects tab 1.
     */
    public String pushMsgType = null;
    /**
     * Set by refreshGuideFlag. openGuide and routeToMain set it to true when they launch the
     * guide, so the guide is started at most once per boot.
     */
    public boolean guideDone;
    /**
     * Set when the launch URI carries the query flag=cloudstorage, and passed on as
     * "short_message_to_cloud_storage".
     */
    public boolean isCloudStorageFlag = false;
    /**
     * Rewritten by every handlePushIntent call from the "is_device_shortcut" extra, which defaults
     * to false.
     */
    public boolean isDeviceShortcut;
    /**
     * Kept only while isDeviceShortcut is true; navigateToMainActivity copies the account, device,
     * list type and channel extras from it.
     */
    public Intent deviceShortcutIntent;
    /**
     * True when AppRecoveryUtils took over this instance. onCreate then returns before
     * super.onCreate, and onDestroy passes the value to restoreActivityState.
     */
    public boolean isRecovered;
    /**
     * Captured from the application's restart flag. It blocks the direct jump to the main screen
     * in onCreate and is reported once in startBootSequence, then cleared.
     */
    public boolean isRecoveryFromCrash = false;
    /**
     * All delayed navigation is posted on this main-thread handler, and onDestroy removes every
     * pending callback so none run after the activity is gone.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards timeoutRunnable, which can be posted twice (the 8000 ms delay and the crash-upload
     * callback), so that prepareAndCheckLogin runs at most once through it.
     */
    public boolean timedOut = false;
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!timedOut) {
                timedOut = true;
                prepareAndCheckLogin();
            }
        }
    };

    @Override
    public ActivityAppBootBinding createBinding() {
        return ActivityAppBootBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {}

    @Override
    public boolean shouldLoadCustomUi() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recovered instance skips all boot work, including super.onCreate.
        isRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isRecovered) {
            return;
        }
        setPushEnable(false);
        super.onCreate(savedInstanceState);
        // The restart flag is read and then reset, so only this boot counts as a recovery from a
        // crash.
        isRecoveryFromCrash = IPCApplication.instance.isRestarting();
        IPCApplication.instance.setRestarting(false);
        // Non-root means this activity was started on top of an existing task. The exit extra only
        // re-initialises the application context, and a launcher MAIN intent just closes this
        // copy.
        IPCApplication.instance.setGuideFlag(true);
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getBooleanExtra("boolean_exit", false)) {
                    IPCApplication.instance.initContext(this);
                    return;
                }

                // A launcher start while the app task already exists finishes this instance
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(getBinding().getRoot());

        // Runs the integrity check; on failure it shows the mismatch dialog, but the boot still
        // continues.
        checkPrivacyAgreed();

        /*Check if startPage is started from push*/
        pushMsg = (PushMsgBean) getIntent().getSerializableExtra("push_bean");
        // Push type 5 maps to "ringMsg", 8 to "voicemailMsg" and anything else to "eventMsg".
        // handlePushIntent writes back these same codes.
        if (pushMsg != null) {
            if (pushMsg.getMPushType() == 5) {
                pushMsgType = "ringMsg";
            } else if (pushMsg.getMPushType() == 8) {
                pushMsgType = "voicemailMsg";
            } else {
                pushMsgType = "eventMsg";
            }
        }
        // When the dialog is shown, the boot is deferred until the user agrees. handlePushIntent
        // runs afterwards and may overwrite pushMsg and pushMsgType from the intent's push
        // parameters.
        boolean agreementDialogShown = showProtocolUpdateDialog(() -> startBootSequence());
        handlePushIntent(getIntent());
        // If the main screen is already showing and this is not a crash restart, all boot work and
        // the agreement fetch are skipped.
        if (IPCApplication.instance.isMainActivityShowing() && !isRecoveryFromCrash) {
            navigateToMainActivity();
        } else {
            if (!agreementDialogShown) {
                startBootSequence();
            }
            // The network fetch runs off the main thread. Its result cannot affect the dialog
            // decision already made above, only a later launch.
            TPThreadUtils.INSTANCE.execute(() -> fetchAgreementIndex());
        }
    }

    @Override
    public void onDestroy() {
        // A recovered instance ends here without clearing the handler or calling super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovered)) {
            return;
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 on request 104 leads to a cloud login recorded as BOOT_FINGERPRINT. Result
        // code 1 on request 103 restarts the check from migration onward.
        if (requestCode == 104 && resultCode == 1) {
            setImmersive(true);
            loginCloudAccount(LoginEventType.BOOT_FINGERPRINT);
        } else if (requestCode == 103 && resultCode == 1) {
            prepareAndCheckLogin();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The push and shortcut state is parsed again from the new intent. A shortcut jumps
        // straight to the main screen, then refreshes the device list: a remembered account uses
        // refreshDeviceList(true, null), otherwise refreshAllDevices.
        if (intent.getBooleanExtra("boolean_exit", false)) {
            IPCApplication.instance.initContext(this);
        } else {
            TPLog.d(LOG_TAG, "on unknown intent");
        }

        handlePushIntent(intent);
        if (isDeviceShortcut) {
            navigateToMainActivity();
            if (AccountManagerImpl.INSTANCE.isRemembered()) {
                ARouter.getInstance().navigation(DeviceListService.class).refreshDeviceList(true, null);
            } else {
                ARouter.getInstance().navigation(DeviceListService.class).refreshAllDevices();
            }
        }

    }

    @Override
    public boolean handlePushMessage(PushMsgBean pushMsg) {

        //Super handle push when update.
        return BaseApplication.instance.isUpgrading() ? super.handlePushMessage(pushMsg) : isStarted() && isAttached();
    }

    public final void checkPrivacyAgreed() {
        // Despite the name, this only runs the app integrity check; showMd5MismatchDialog also
        // records the mismatch in the manager.
        if (!AppIntegrityCheckManager.INSTANCE.checkAndReport(this)) {
            showMd5MismatchDialog();
        }
    }

    @Override
    public void showMd5MismatchDialog() {
        super.showMd5MismatchDialog();
        AppIntegrityCheckManager.INSTANCE.setMd5Mismatch(true);
    }

    /**
     * With crash recovery enabled, the login check waits for the crash-upload callback or 8000 ms,
     * whichever comes first. For example, a callback at 2 s replaces the pending delayed run with
     * an immediate one that sets timedOut, and a later run does nothing. Without recovery, the
     * check starts at once.
     */
    public final void startBootSequence() {
        if (LaunchCrashRecoveryManager.INSTANCE.getRecoveryEnabled()) {
            DataRecordUtils.instance.setCrashUploadCallback(code -> restartTimeout(code));
            IPCApplication.instance.initAfterPermission();
            refreshGuideFlag();
            initLoadingView();
            uiHandler.postDelayed(timeoutRunnable, 8000);
        } else {
            IPCApplication.instance.initAfterPermission();
            refreshGuideFlag();
            initLoadingView();
            prepareAndCheckLogin();
        }

        // The recovery entrance is tracked once, then the flag is cleared so later boots in this
        // instance do not report it again.
        if (isRecoveryFromCrash) {
            DataRecordUtils.instance.trackEntranceClick("App.Recovery", this, new HashMap<>());
            isRecoveryFromCrash = false;
        }
    }

    /**
     * The state code is ignored. The 8 s delayed run is cancelled and the same runnable is posted
     * to run next on the main thread.
     */
    private void restartTimeout(int state) {
        uiHandler.removeCallbacks(timeoutRunnable);
        uiHandler.post(timeoutRunnable);
    }

    public final void refreshGuideFlag() {
        // isGuideNeeded always returns true, so guideDone is true once this has run.
        guideDone = isGuideNeeded();
    }

    public final boolean isGuideNeeded() {
        return true;
    }

    public final void prepareAndCheckLogin() {
        // When a migration is pending, the local database is opened only in the migration's
        // completion callback, so the login check never sees storage from before the migration.
        if (Migration.isMigrationPending()) {
            Migration.startMigrate(getScope(), this::initStorageThenCheckLogin);
        } else {
            TPDeviceInfoStorageContext.INSTANCE.initLocalDb(getFilesDir().getAbsolutePath());
            checkLoginState();
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin completion callback passed to
     * Migration.startMigrate.
     */
    private Unit initStorageThenCheckLogin() {
        TPDeviceInfoStorageContext.INSTANCE.initLocalDb(getFilesDir().getAbsolutePath());
        checkLoginState();
        return Unit.INSTANCE;
    }

    public final void initLoadingView() {
        // Must run before any loading-text call, since it is the only place loadingTextView is
        // assigned.
        setImmersive(true);
        ImageView progressImageView = findViewById(R.id.app_boot_progress_iv);
        TPImageLoaderUtil.getInstance().loadImg(this, R.drawable.app_boot_loading, progressImageView, null);
        loadingTextView = findViewById(R.id.app_boot_loading_tv);
    }

    public final void checkLoginState() {
        AccountManagerImpl accountManager = AccountManagerImpl.INSTANCE;
        // Only the first stored user is considered.
        List<UserBean> userList = accountManager.getUserList();
        if (!userList.isEmpty()) {
            currentUser = userList.get(0);
        }

        // The user counts as logged out when there is no user, the password is empty, or both user
        // name and refresh token are empty and the password is not a WeChat login. For example,
        // password "p", an empty name and a non-empty token passes through to isAutoLogin. A
        // logged-out shortcut launch with the guide done opens the main screen at once; other
        // cases route after 200 ms.
        if (userList.isEmpty() || currentUser == null || currentUser.getPassword().isEmpty() || (currentUser.getUserName().isEmpty() && currentUser.getRefreshToken().isEmpty() && !accountManager.isLoginByWechat(currentUser.getPassword()))) {
            hideLoadingText();
            AppStartupRecorder.instance.setUserLoggedIn(false);
            if (guideDone && isDeviceShortcut) {
                navigateToMainActivity();
            } else {
                uiHandler.postDelayed(this::routeToMain, getDelayMillis());
            }
        } else if (accountManager.isAutoLogin(currentUser.getPassword())) {
            if (!guideDone) {
                uiHandler.postDelayed(this::openGuide, getDelayMillis());
            } else {
                uiHandler.postDelayed(this::checkFingerprintLogin, getDelayMillis());
            }
        } else {
            hideLoadingText();
            AppStartupRecorder.instance.setUserLoggedIn(false);
            if (guideDone && isDeviceShortcut) {
                navigateToMainActivity();
            } else {
                uiHandler.postDelayed(this::routeToMain, getDelayMillis());
            }
        }
    }

    private void checkFingerprintLogin() {
        TPFingerprintManager fingerPrintManager = TPFingerprintManager.newInstance(this);
        // Fingerprint verification opens only when the terminal is online for this user and the
        // device has fingerprint hardware; otherwise the cloud login starts directly.
        if (AccountManagerImpl.INSTANCE.isTerminalOnline(currentUser.getPassword())
                && fingerPrintManager.isHardwareSupport()) {

            AppStartupRecorder.instance.recordAppStartup(-1);
            StartAccountActivityImpl.Companion.getInstance().openFingerprintVerifyActivity(this, currentUser, true);

        } else {
            loginCloudAccount(LoginEventType.BOOT);
        }

    }

    public final void fetchAgreementIndex() {
        InputStream inputStream = null;
        try {
            // GET of agreementIndex.json with 30 s connect and read timeouts. Lines are joined
            // without newlines, which leaves the JSON content intact.
            URL url = new URL(AgreementServerSetting.baseUrl() + "/agreementIndex.json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            StringBuilder jsonBuilder = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                jsonBuilder.append(line);
                line = reader.readLine();
            }
            String jsonString = jsonBuilder.toString();
            TPLog.d(LOG_TAG, "agreementIndex.json:" + jsonString);
            saveAgreementVersions(jsonString);
            reader.close();
        } catch (Exception e) {
            TPLog.e(LOG_TAG, e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    TPLog.e(LOG_TAG, e.toString());
                }
            }
        }
    }

    public final void saveAgreementVersions(String agreementIndex) {
        boolean needUpdate = false;
        int currentUserProtocolVersion;
        int currentPrivacyPolicyVersion;

        // The brand only selects the bean class and its getters; both branches read and write the
        // same preference keys.
        if (CommonHelper.isDefaultBrand()) {
            AgreementBeanForWL agreementItem = TPGson.fromJson(agreementIndex, AgreementBeanForWL.class);
            if (agreementItem != null) {
                TPLog.d(LOG_TAG, "agreementIndex.json to Bean:" + agreementItem);
                currentUserProtocolVersion = SPUtils.getInt(IPCApplication.instance, "agreement_user_protocol_version_wl", 1);
                currentPrivacyPolicyVersion = SPUtils.getInt(IPCApplication.instance, "agreement_privacy_policy_version_wl", 1);
                AgreementEntryBean newUserProtocol = agreementItem.getUserAgreementForWL();
                AgreementEntryBean newPrivacyPolicy = agreementItem.getPrivacyAgreementForWL();
                // An update needs both entries and at least one newer version code. Stored
                // versions default to 1, so for example an index with 2 and 1 sets the update flag
                // and stores 2, 1 and both URLs; an index with 1 and 1 changes nothing.
                needUpdate = newUserProtocol != null && newPrivacyPolicy != null && (newUserProtocol.getVersionCode() > currentUserProtocolVersion || newPrivacyPolicy.getVersionCode() > currentPrivacyPolicyVersion);
                if (needUpdate) {
                    SPUtils.putBoolean(IPCApplication.instance, "user_protocol_update_wl", true);
                    SPUtils.putInt(IPCApplication.instance, "agreement_user_protocol_version_wl", newUserProtocol.getVersionCode());
                    SPUtils.putInt(IPCApplication.instance, "agreement_privacy_policy_version_wl", newPrivacyPolicy.getVersionCode());
                    SPUtils.putString(IPCApplication.instance, "agreement_user_protocol_url_wl", newUserProtocol.getAgreementUrl());
                    SPUtils.putString(IPCApplication.instance, "agreement_privacy_policy_url_wl", newPrivacyPolicy.getAgreementUrl());
                }
            }
        } else {
            AgreementBean agreementItem = TPGson.fromJson(agreementIndex, AgreementBean.class);
            // A null parse result leaves every preference untouched.
            if (agreementItem != null) {
                TPLog.d(LOG_TAG, "agreementIndex.json to Bean:" + agreementItem);
                currentUserProtocolVersion = SPUtils.getInt(IPCApplication.instance, "agreement_user_protocol_version_wl", 1);
                currentPrivacyPolicyVersion = SPUtils.getInt(IPCApplication.instance, "agreement_privacy_policy_version_wl", 1);
                AgreementEntryBean newUserProtocol = agreementItem.getUserAgreement();
                AgreementEntryBean newPrivacyPolicy = agreementItem.getPrivacyAgreement();
                // Same rule as the other brand: both entries must be present and at least one
                // version must be newer.
                needUpdate = newUserProtocol != null && newPrivacyPolicy != null && (newUserProtocol.getVersionCode() > currentUserProtocolVersion || newPrivacyPolicy.getVersionCode() > currentPrivacyPolicyVersion);
                if (needUpdate) {
                    SPUtils.putBoolean(IPCApplication.instance, "user_protocol_update_wl", true);
                    SPUtils.putInt(IPCApplication.instance, "agreement_user_protocol_version_wl", newUserProtocol.getVersionCode());
                    SPUtils.putInt(IPCApplication.instance, "agreement_privacy_policy_version_wl", newPrivacyPolicy.getVersionCode());
                    SPUtils.putString(IPCApplication.instance, "agreement_user_protocol_url_wl", newUserProtocol.getAgreementUrl());
                    SPUtils.putString(IPCApplication.instance, "agreement_privacy_policy_url_wl", newPrivacyPolicy.getAgreementUrl());
                }
            }
        }
    }

    // Delay before navigating to the next page, either the main page or the guide page.
    public final long getDelayMillis() {
        // autoLogin adds 1000 to this, giving 1200 ms before its account page opens.
        return 200;
    }

    public final void setLoadingText(String content) {
        loadingTextView.setVisibility(View.VISIBLE);
        // An empty or null content hides the text instead of showing a blank line.
        if (TextUtils.isEmpty(content))
            loadingTextView.setVisibility(View.INVISIBLE);
        else {
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(content);
        }
    }

    public final void hideLoadingText() {
        loadingTextView.setVisibility(View.INVISIBLE);
    }


    /**
     * Passes the first user's password and user name to the guide, and marks the guide as done so
     * it is not launched again.
     */
    private void openGuide() {
        AppStartupRecorder.instance.recordAppStartup(-1);
        guideDone = true;
        AppGuideActivity.start(this, currentUser.getPassword(), currentUser.getUserName());
    }

    private void routeToMain() {
        // The main tab depends on the brand: 2 for the default brand, 3 for the alternate brand, 0
        // otherwise. Without the guide done, the application's guide starts instead.
        if (guideDone) {
            if (CommonHelper.isDefaultBrand()) {
                MainActivity.startTab(this, 2);
            } else if (CommonHelper.isAlternateBrand()) {
                MainActivity.startTab(this, 3);
            } else {
                MainActivity.startTab(this, 0);
            }
        } else {
            AppStartupRecorder.instance.recordAppStartup(-1);
            guideDone = true;
            IPCApplication.instance.startGuideActivity();
        }
    }

    public final void loginCloudAccount(LoginEventType loginEventType) {
        // The startup record is reset before the login. The credential strings are empty here, so
        // the login context relies on its own stored account.
        AppStartupRecorder.instance.resetAppStartup();
        CloudLoginContext.INSTANCE.startLogin(
                "", "", "", false,
                new DeviceOperationCallback() {
                    @Override
                    public void onSuccess(String value) {
                        // A successful login marks the user as logged in, records the "AutoLogin"
                        // phase with code 0, passes the account id to the APK download manager and
                        // opens the main screen.
                        AppStartupRecorder.instance.setUserLoggedIn(true);
                        AppStartupRecorder.instance.recordPhase("AutoLogin", 0, null);
                        BaseApplication.instance.getApkDownloadManager().setUserName(AccountManagerImpl.INSTANCE.getAccountId());
                        navigateToMainActivity();
                    }

                    @Override
                    public void onFailure(int errorCode, String value) {
                        AppStartupRecorder.instance.setUserLoggedIn(false);
                        AppStartupRecorder.instance.recordPhase("AutoLogin", errorCode, null);
                        // Codes -23027, -23024 and -20656 share one manual-login message and
                        // -20627 has its own. Any other code shows the server message if it is
                        // non-empty, then retries with the delayed account page.
                        switch (errorCode) {
                            case -23027:
                            case -23024:
                            case -20656:
                                showManualLoginDialog(R.string.account_login_failed_by_login_ineffective_to_manual_login_tips);
                                break;
                            case -20627:
                                showManualLoginDialog(R.string.account_login_failed_by_real_name_auth_to_manual_login_tips);
                                break;
                            default:
                                if (!TextUtils.isEmpty(value)) {
                                    showToast2(value);
                                }
                                autoLogin(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Shows the "logging in" text; this depends on initLoadingView having run.
                        setLoadingText(getString(R.string.loading_tips_account_logining));
                    }
                }, loginEventType,
                false
        );
    }

    public final void autoLogin(boolean isManual) {
        List<UserBean> userList = AccountManagerImpl.INSTANCE.getUserList();

        // With no stored user, nothing happens and the boot screen stays as it is.
        if (!userList.isEmpty()) {
            UserBean userBean = userList.get(0);
            // A manual request opens account login at once; otherwise the account page opens after
            // 1200 ms through handleRecoveryStart.
            if (isManual) {
                AppStartupRecorder.instance.recordAppStartup(0);
                IPCApplication.instance.startAccountLogin(this, userBean.getPassword());
            } else {
                uiHandler.postDelayed(() -> handleRecoveryStart(userBean), getDelayMillis() + 1000);
            }
        }
    }

    private void handleRecoveryStart(UserBean userBean) {
        AppStartupRecorder.instance.recordAppStartup(0);
        IPCApplication.instance.startAccountFromActivity(this, userBean.getPassword(), "");
    }

    public final void showManualLoginDialog(int resId) {
        // The dialog has a single confirm button (type 2), which leads to the manual account
        // login.
        DialogManagerKt.showByManager(TipsDialog.newInstance(getString(resId), null, false, false)
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener((btnType, tipsDialog) -> onManualLoginDialogClick(btnType, tipsDialog)),
                this, getSupportFragmentManager(), "dialog_tag_jump_to_manual_login", false);
    }

    private void onManualLoginDialogClick(int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        if (btnType == 2) {
            autoLogin(true);
        }
    }


    public final boolean showProtocolUpdateDialog(BootCallback callback) {
        // The flag defaults to true, so a fresh install always shows the dialog. It is cleared
        // only when the user agrees, so the dialog returns on every launch until then. The return
        // value tells onCreate whether to defer the boot.
        boolean agreementUpdate = SPUtils.getBoolean(this, "user_protocol_update_wl", true);
        if (!agreementUpdate) {
            return false;
        }
        SpannableString userProtocol = CommonHelper.makeUserAgreementText(this, getString(R.string.account_protocol_dialog_content));
        TipsDialog.newInstance(getString(R.string.account_agreement_tips), userProtocol, false, false)
                .addButton(2, getString(R.string.account_protocol_agree))
                .addButton(1, getString(R.string.account_protocol_disagree))
                .setOnClickListener((btnType, tipsDialog) -> onProtocolDialogClick(callback, btnType, tipsDialog))
                .show(getSupportFragmentManager(), LOG_TAG);
        return true;
    }

    private void onProtocolDialogClick(BootCallback callback, int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        // Disagreeing opens a second confirmation dialog; agreeing clears the flag and resumes the
        // boot through the callback.
        if (btnType == 1) {
            showUserAgreementDialog(callback);
        } else if (btnType == 2) {
            SPUtils.putBoolean(this, "user_protocol_update_wl", false);
            if (callback != null) {
                callback.onAgreed();
            }
        }
    }

    /**
     * A second stage shown after the first refusal, with the same button types.
     */
    public final void showUserAgreementDialog(BootCallback callback) {
        SpannableString ss = CommonHelper.makeUserAgreementText(this, getString(R.string.account_protocol_dialog_confirm_content));
        TipsDialog.newInstance(getString(R.string.account_agreement_tips), ss, false, false)
                .addButton(2, getString(R.string.account_protocol_confirm_agree))
                .addButton(1, getString(R.string.account_protocol_confirm_disagree))
                .setOnClickListener((btnType, tipsDialog) -> onProtocolUpdateDialogClick(callback, btnType, tipsDialog))
                .show(getSupportFragmentManager(), LOG_TAG);
    }

    private void onProtocolUpdateDialogClick(BootCallback callback, int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        // A second refusal sends the "UserProtocol" message to the application, and the boot does
        // not resume. Agreeing behaves as in the first dialog.
        if (btnType == 1) {
            BaseApplication.instance.onMessage("UserProtocol");
        } else if (btnType == 2) {
            SPUtils.putBoolean(this, "user_protocol_update_wl", false);
            if (callback != null) {
                callback.onAgreed();
            }
        }
    }

    public final void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // optString yields an empty string when msgType is missing, which navigateToMainActivity
        // treats like a non-ring push and opens tab 1.
        JSONObject pushMsgParamsData = TPMsgPushManager.getInstance().getPushMsgParamsData(intent);
        if (pushMsgParamsData != null) {
            pushMsgType = pushMsgParamsData.optString("msgType");

            // Ring and voicemail pushes get a fresh bean with type 5 or 8, matching the codes read
            // in onCreate, and with animation enabled.
            if ("ringMsg".equals(pushMsgType) || "voicemailMsg".equals(pushMsgType)) {
                PushRingMsgData ringMsg = TPGson.fromJson(pushMsgParamsData.toString(), PushRingMsgData.class);
                pushMsg = new PushMsgBean();
                if ("ringMsg".equals(pushMsgType)) {
                    pushMsg.setMPushType(5);
                } else {
                    pushMsg.setMPushType(8);
                }
                pushMsg.setMIsShowAnimation(true);
                if (ringMsg != null) {
                    RingMsgDataAttachments attachments = ringMsg.getAttachments();
                    if (attachments != null) {
                        pushMsg.updateCloudPushTime(attachments.getCreateTime());
                        if (attachments.getDeviceId() != null) {
                            pushMsg.setMDeviceID(attachments.getDeviceId());
                        }
                        if (attachments.getSnapshotUrl() != null) {
                            pushMsg.setMSnapshotUrl(attachments.getSnapshotUrl());
                        }

                        RingMsgDataAttachmentsExtraParams extraParams = attachments.getExtraParams();
                        // Only a positive ring duration is copied.
                        if (extraParams != null && extraParams.getRingDuration() > 0) {
                            pushMsg.updateRingDuration(extraParams.getRingDuration());
                        }

                        int messageSubType = attachments.getSubType();
                        // A non-zero sub type is stored as a one-element array.
                        if (messageSubType != 0) {
                            pushMsg.setMessageSubType(new int[]{messageSubType});
                            // Sub type 2 carries video call info
                            if (extraParams != null && messageSubType == 2) {
                                pushMsg.setMVideoCallInfo(extraParams.getVideoCallInfo());
                            }
                        }
                    }
                    if (ringMsg.getTime() != null) {
                        // The time string is converted to a long for the push time.
                        long time = TPTransformUtils.stringToLong(ringMsg.getTime());
                        pushMsg.setMPushTime(time);
                    }
                }

            } else if ("newDeviceMsg".equals(pushMsgType)
                    || "shareDeviceMsg".equals(pushMsgType)) {
                PushMsgData pushMsgData = TPGson.fromJson(pushMsgParamsData.toString(), PushMsgData.class);
                pushMsg = new PushMsgBean();
                if (pushMsgData != null) {
                    if (pushMsgData.getDeviceId() != null) {
                        pushMsg.setMDeviceID(pushMsgData.getDeviceId());
                        if (pushMsgData.getChannelNum() != null) {
                            pushMsg.setMChannelID(TPTransformUtils.stringToInt(pushMsgData.getChannelNum()) - 1);
                        } else {
                            pushMsg.setMChannelID(-1);
                        }
                        if (pushMsgData.getIndex() != null) {
                            pushMsg.setCloudIndex(pushMsgData.getIndex());
                        }
                        MsgDataAttachments attachments = pushMsgData.getAttachments();
                        if (attachments != null) {
                            if (attachments.getMsgType() != null) {
                                pushMsg.setDeviceMsgType(attachments.getMsgType());
                            }
                            if (attachments.getMsgSubType() != null) {
                                pushMsg.setMessageSubType(attachments.getMsgSubType());
                            }
                        }
                    }
                }
            }
        }

        if (intent.getData() != null) {
            Uri uri = intent.getData();
            String flag = uri.getQueryParameter("flag");
            if ("cloudstorage".equals(flag)) {
                isCloudStorageFlag = true;
            }
        }
        // Overwritten on every call, so a later non-shortcut intent clears the flag while
        // deviceShortcutIntent keeps its old value.
        isDeviceShortcut = intent.getBooleanExtra("is_device_shortcut", false);
        if (isDeviceShortcut) {
            deviceShortcutIntent = intent;
        }
    }

    public final void navigateToMainActivity() {
        // Tab 0 is used with no push or a ring push; voicemail, event and device pushes use tab 1,
        // and then the recorded startup phases are cleared.
        int indexOfTab = 0;
        if (pushMsgType != null && !pushMsgType.equals("ringMsg")) {
            indexOfTab = 1;
        }
        if (indexOfTab != 0) {
            AppStartupRecorder.instance.clearPhases();
        }
        // SINGLE_TOP with CLEAR_TOP reuses a running main screen instead of stacking a new one.
        Postcard postcard = ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("tab_index", indexOfTab)
                .withSerializable("push_bean", pushMsg)
                .withBoolean("short_message_to_cloud_storage", isCloudStorageFlag);
        if (isDeviceShortcut && deviceShortcutIntent != null) {
            // Defaults when shortcut extras are missing: device id -1, list type 0, channel -1.
            postcard
                    .withString("account_id", deviceShortcutIntent.getStringExtra("account_id"))
                    .withLong("extra_device_id", deviceShortcutIntent.getLongExtra("extra_device_id", -1))
                    .withBoolean("is_device_shortcut", isDeviceShortcut)
                    .withInt("extra_list_type", deviceShortcutIntent.getIntExtra("extra_list_type", 0))
                    .withInt("extra_channel_id", deviceShortcutIntent.getIntExtra("extra_channel_id", -1));
        }
        postcard.navigation(this);
    }

    /**
     * Resumes the boot once the user agrees in either agreement dialog.
     */
    public interface BootCallback {
        void onAgreed();
    }
}

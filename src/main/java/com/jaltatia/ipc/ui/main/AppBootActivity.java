/*
 * Runs the launch splash. It gates start-up on storage and phone-state permissions, fades in the
 * boot screen, starts the app context, and then routes to the guide, fingerprint check, cloud
 * login or login screen. Permission callbacks lead to playIntroAnimation, whose animation start
 * calls initApp; that registers appEventHandler and requests the app start, and the start reply
 * calls autoLoginOrGuide. Routes are posted through remainingSplashDelay, so they fire no earlier
 * than 2 seconds after the fade starts. msgHandler holds start retries and handler holds delayed
 * navigation, and onDestroy clears both.
 */
package com.jaltatia.ipc.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.a.a.a_2;
import com.b.a.b.d_2;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.FingerprintHelper;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.AppSettings;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCPresetParam;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.bean.UserBean;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.ui.account.AccountFingerprintVerifyActivity;
import com.jaltatia.ipc.ui.guide.AppGuideActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AppBootActivity extends BaseActivity implements PermissionUtil.PermissionCallback {
    private static final String TAG = AppBootActivity.class.getSimpleName();

    /**
     * Wait before requesting the app start when the activity is restored from saved state.
     */
    private static final int SPLASH_DELAY_MS = 3000;
    /**
     * Minimum time the splash stays up, measured from splashStartTime.
     */
    private static final int MIN_SPLASH_MS = 2000;
    /**
     * Wait before retrying a start that returned -3. It is also added on top of the splash delay
     * before falling back to login after a failed login.
     */
    private static final int RETRY_DELAY_MS = 1000;

    private static final int MSG_START_APP = 1;

    /**
     * True while the storage request is outstanding. It is set false once storage is held, after
     * which callbacks concern the phone-state request.
     */
    private boolean permissionPhase;

    private ImageView topBgView;
    private ImageView bottomBgView;
    private ImageView wordView;
    private GifImageView progressView;
    private ImageView logoView;
    private TextView loadingText;

    /**
     * Runs delayed navigation; it is created with the activity, so posts run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Only MSG_START_APP is handled, and it just calls startApp, which may queue itself again.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_APP:
                    startApp();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ids returned by the start and login requests; incoming events are matched against them to
     * tell which reply arrived.
     */
    private int startContextEventId;
    private int loginEventId;
    /**
     * True means the guide is skipped or already shown. It is set from isVersionChanged and again
     * when the guide route is taken, so a later pass through autoLoginOrGuide goes to login
     * instead.
     */
    private boolean guideShown;
    private UserBean autoLoginUser;
    /**
     * Kept from onCreate because the intro starts later from permission callbacks, which need this
     * bundle.
     */
    private Bundle savedState;
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (startContextEventId == event.id) {
                // A nonzero start result shows an error toast and then throws, so start-up does
                // not continue.
                if (event.param0 != 0) {
                    showToast(getString(R.string.app_error));
                    throw new RuntimeException("Start app context rsp error:" + event.param0);
                }

                // Presets are migrated and the newest-version check is requested before routing.
                upgradePresets();

                appContext.mCheckNewestAppVersionID = appContext.cloudReqCheckNewestAppVersion();
                autoLoginOrGuide();
            } else if (loginEventId == event.id) {
                switch (event.param0) {
                    case 0:
                        // On success, once the remaining splash time has passed, it records the
                        // app open for the current user and opens the main screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DataRecordUtils.trackAppOpen(AppBootActivity.this, appContext.getUsername());
                                MainActivity.start(AppBootActivity.this);
                            }
                        }, remainingSplashDelay());
                        break;
                    case 100:
                        // Code 100 refreshes the network type and shows the agreement loading
                        // text, without routing anywhere.
                        appContext.setCurrentNetworkType();
                        showLoading(getString(R.string.loading_tips_account_getting_agreement));
                        break;
                    default:
                        hideLoading();
                        // Code -10 carries an error code in param1 that is turned into a message;
                        // every other code gets the generic network error.
                        if (event.param0 == -10) {
                            showToast(appContext.getErrorMessage(event.param1));
                        } else {
                            showToast(getString(R.string.account_appboot_network_error));
                        }
                        // after login fails, check if login history is not null
                        List<UserBean> users = appContext.AppConfigGetCloudLoginHistory();
                        // With saved history, the first account goes to the login screen with
                        // request code 102, after the splash time plus one retry delay. Without
                        // history, no route is posted.
                        if (users != null && !users.isEmpty()) {
                            final UserBean user = users.get(0);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // login history is not null
                                    IPCApplication.instance.restartToLoginWithAccount(user.getUsername(),
                                            user.getPassword(), 102);
                                }
                            }, remainingSplashDelay() + RETRY_DELAY_MS);
                        }

                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved before super.onCreate so that later permission callbacks can pass it to
        // playIntroAnimation.
        savedState = savedInstanceState;
        setCheckLoginState(false);
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task
            // so just quietly finish and go away, dropping the user back into the activity
            // at the top of the stack (before launch the new activity).
            Logger.d(TAG, "is not root activity, so finish right now");
            finish();
            return;
        }

        setContentView(R.layout.activity_app_boot);
        // Storage is requested first; the phone-state request follows from checkPermissions only
        // once storage is held.
        permissionPhase = true;
        PermissionUtil.requestPermissions(this, this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    public void onPermissionGranted(List<String> list) {
        checkPermissions();
    }

    @Override
    public void onPermissionDenied(List<String> list, boolean b) {
        // In the storage phase, a missing storage permission opens the settings dialog, and if
        // storage is in fact held, checkPermissions moves on. In the phone phase the same applies
        // to READ_PHONE_STATE, and holding it starts the intro directly.
        if (permissionPhase) {
            if (!PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionSettingDialog(getString(R.string.permission_go_setting_content_storage));
            } else {
                checkPermissions();
            }
        } else {
            if (!PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionSettingDialog(getString(R.string.permission_go_setting_content_phone));
            } else {
                playIntroAnimation(savedState);
            }
        }
    }

    @Override
    protected void onPermissionSettingConfirmed() {
        finish();
        super.onPermissionSettingConfirmed();
    }

    @Override
    protected void onPermissionSettingCancelled() {
        super.onPermissionSettingCancelled();
        // Cancelling the settings dialog ends the whole process.
        exitApp();
    }

    private void checkPermissions() {
        // Step one needs both storage permissions, and the app exits without them. With them the
        // phase flips: the intro plays at once if phone state is already held, or else the
        // phone-state request is made and its answer returns through the callbacks. Step two plays
        // the intro or exits depending only on READ_PHONE_STATE.
        if (permissionPhase) {
            if (PermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionPhase = false;
                if (PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                    playIntroAnimation(savedState);
                } else {
                    PermissionUtil.requestPermissions(this, this, new String[]{Manifest.permission.READ_PHONE_STATE});
                }
            } else {
                exitApp();
            }
        } else {
            if (PermissionUtil.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                playIntroAnimation(savedState);
            } else {
                exitApp();
            }
        }
    }

    private void exitApp() {
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void initViews() {
        setImmersiveMode(true);

        topBgView = (ImageView) findViewById(R.id.app_boot_bg_top_iv);
        bottomBgView = (ImageView) findViewById(R.id.app_boot_bg_btm_iv);
        wordView = (ImageView) findViewById(R.id.app_boot_word_iv);
        logoView = (ImageView) findViewById(R.id.app_boot_logo_iv);
        progressView = (GifImageView) findViewById(R.id.app_boot_progress_iv);
        loadingText = (TextView) findViewById(R.id.app_boot_loading_tv);

        try {
            // A failed GIF decode is only logged; the rest of the view setup still runs.
            progressView.setImageDrawable(new GifDrawable(getResources(), R.drawable.app_boot_loading));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Animation floatAni = AnimationUtils.loadAnimation(this, R.anim.app_boot_float);
        Animation sinkAni = AnimationUtils.loadAnimation(this, R.anim.app_boot_sink);
        logoView.startAnimation(floatAni);
        // One float animation object drives both the logo and the bottom background, so they move
        // in step.
        bottomBgView.startAnimation(floatAni);
        wordView.startAnimation(sinkAni);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the exit flag cancels a pending start or retry; any other intent leaves it queued.
        if (intent.getBooleanExtra("boolean_exit", false)) {
            msgHandler.removeMessages(MSG_START_APP);
            finish();
        } else {
            Logger.d(TAG, "on unknown intent");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 104 with result 1 logs in with autoLoginUser, which autoLoginOrGuide must already
        // have set. Code 103 with result 1 comes from the guide's handleGuideFinished; guideShown
        // is true by then, so autoLoginOrGuide goes to fingerprint or login.
        if (requestCode == 104 && resultCode == 1) {
            setImmersiveMode(true);
            loginCloud();
        } else if (requestCode == 103 && resultCode == 1) {
            // guide finished with a saved account, retry auto login
            autoLoginOrGuide();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing both handlers keeps queued start retries and delayed navigation from running
        // after destruction; unregistering stops further events.
        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (appContext != null) {
            appContext.unregisterEventListener(appEventHandler);
        }

        super.onDestroy();
    }

    /**
     * Set when the intro fade starts. It is 0 before that, which makes remainingSplashDelay return
     * 0.
     */
    private long splashStartTime;

    private void initApp(Bundle savedInstanceState) {
        appContext = IPCApplication.instance.getAppContext();
        // Unregistering first keeps the handler from being registered twice if initApp runs again.
        appContext.unregisterEventListener(appEventHandler);
        appContext.registerEventListener(appEventHandler);

        // A fresh launch requests the start immediately; a restored one drops any queued start and
        // waits SPLASH_DELAY_MS.
        if (savedInstanceState == null) {
            startApp();
        } else {
            msgHandler.removeMessages(MSG_START_APP);
            msgHandler.sendEmptyMessageDelayed(MSG_START_APP, SPLASH_DELAY_MS);
        }

        try {
            // If the package lookup fails, guideShown stays false, which sends the flow to the
            // guide.
            guideShown = isVersionChanged();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.e(TAG, "PackageManagerNameNotFound");
        }

        ScreenUtils.copyAssets(this, "audios", ".alaw", AppPaths.AUDIO_PATH);
    }

    private boolean isVersionChanged() throws PackageManager.NameNotFoundException {
        // for mercury, ignore the guide by skipping version number storing and version changing
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            return true;
        }

        int code = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        if (code <= AppSettings.getInt(this, "app_version_code", 0)) {
            return true;
        } else {
            AppSettings.putInt(this, "app_version_code", code);
            return false;
        }
    }

    /**
     * play intro animation
     *
     * @param savedInstanceState saved bundle from system
     */
    private void playIntroAnimation(Bundle savedInstanceState) {
        IPCApplication.instance.startAppSession();

        // Fades the boot layout from transparent to opaque over 2000 ms and keeps the final alpha.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Setup runs at the start of the fade, not its end, and the splash clock starts
                // here.
                splashStartTime = System.currentTimeMillis();
                initApp(savedInstanceState);
                initViews();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.app_boot_layout).startAnimation(animation);
    }

    /**
     * request startContextEventId
     */
    private void startApp() {
        startContextEventId = IPCApplication.instance.getAppContext().appReqStart(false);
        // Only -3 is retried, after RETRY_DELAY_MS through msgHandler; any other negative id ends
        // start-up here with no further action.
        if (startContextEventId < 0) {
            if (startContextEventId == -3) {
                msgHandler.sendEmptyMessageDelayed(MSG_START_APP, RETRY_DELAY_MS);
            }
        }
    }

    private void loginCloud() {
        loginEventId = appContext.cloudReqLogin(autoLoginUser.getUsername(),
                autoLoginUser.getPassword());
        // A negative id means no login request is pending. After the remaining splash time, the
        // login screen opens with the saved account and request code 102; otherwise the logging-in
        // text shows until the login event arrives.
        if (loginEventId < 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IPCApplication.instance.restartToLoginWithAccount(autoLoginUser.getUsername(),
                            autoLoginUser.getPassword(), 102);
                }
            }, remainingSplashDelay());
        } else {
            showLoading(getString(R.string.loading_tips_account_logining));
        }
    }

    private void autoLoginOrGuide() {
        // Only the first history entry is used, and it needs a non-empty username and password. If
        // the guide is unseen, it opens the guide for result after the splash delay. Otherwise
        // fingerprint verification is used when enabled for that user and available on the device,
        // or else loginCloud.
        if (appContext.AppConfigGetAutoLogin()) {
            List<UserBean> users = appContext.AppConfigGetCloudLoginHistory();
            if (users != null && !users.isEmpty()) {
                // get first login history user when auto login is on
                autoLoginUser = users.get(0);

                // check the saved login info
                if (autoLoginUser != null
                        && autoLoginUser.getUsername() != null && !autoLoginUser.getUsername().isEmpty()
                        && autoLoginUser.getPassword() != null && !autoLoginUser.getPassword().isEmpty()) {
                    if (!guideShown) {
                        // route to guide
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // tag this guide was shown
                                guideShown = true;
                                AppGuideActivity.startForResult(AppBootActivity.this,
                                        autoLoginUser.getUsername(), autoLoginUser.getPassword());
                            }
                        }, remainingSplashDelay());
                        return;
                    } else {
                        FingerprintHelper mFingerprintManager = FingerprintHelper.getInstance(this);
                        // check that fingerprint login is enabled and supported
                        if (appContext.AppConfigGetBiometricSetting(autoLoginUser.getUsername()) && mFingerprintManager.isAvailable()) {
                            // route to fingerprint verify
                            AccountFingerprintVerifyActivity.start(this, autoLoginUser);
                            return;
                        } else {
                            // not enabled or support fingerprint
                            loginCloud();
                            return;
                        }
                    }
                }
            }
        }

        // auto login is close or user name/password has error
        hideLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideShown) {
                    IPCApplication.instance.restartToLogin();
                } else {
                    guideShown = true;
                    IPCApplication.instance.restartToGuide();
                }
            }
        }, remainingSplashDelay());
    }

    private void upgradePresets() {
        // Each stored preset whose file is found by its URL is copied to the path from
        // devGetPresetFileUrl with final argument 1. Missing files and a null preset list are only
        // logged.
        if (appContext.devGetIfNeedUpgradePreset()) {
            ArrayList<IPCPresetParam> presets = appContext.devGetAllDBPreset();
            if (presets != null) {
                File cacheFile;
                a_2 cache = d_2.a().f();
                for (IPCPresetParam param : presets) {
                    cacheFile = cache.a(param.getFileUrl());
                    if (cacheFile != null && cacheFile.exists()) {
                        String storeUrl = appContext.devGetPresetFileUrl(param.getDevID(), param.getChannelID(), param.getPresetID(), 1);
                        DateUtils.copyFile(cacheFile.getAbsolutePath(), storeUrl);
                    } else {
                        Logger.d(TAG, "upgradePreset not file exist");
                    }
                }
            } else {
                Logger.d(TAG, "upgradePreset preset null");
            }
        }
    }

    @Override
    public boolean shouldShowPushMessage(PushMsgBean messageBean) {
        // Push messages show only while this screen is resumed and pushes are enabled.
        return isActivityResumed && isPushEnabled;
    }

    private void showLoading(@Nullable String content) {
        loadingText.setVisibility(View.VISIBLE);
        // Null or empty text hides the label instead of showing a blank one.
        if (TextUtils.isEmpty(content)) {
            loadingText.setVisibility(View.INVISIBLE);
        } else {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(content);
        }
    }

    private void hideLoading() {
        loadingText.setVisibility(View.INVISIBLE);
    }

    private long remainingSplashDelay() {
        // Time still owed to reach MIN_SPLASH_MS: 500 ms elapsed gives 1500, and 2500 ms elapsed
        // gives 0, so an early route waits until the 2-second mark.
        long elapsed = System.currentTimeMillis() - splashStartTime;
        return elapsed < MIN_SPLASH_MS ? (MIN_SPLASH_MS - elapsed) : 0;
    }
}

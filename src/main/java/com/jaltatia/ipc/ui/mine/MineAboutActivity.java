/*
 * Runs the About screen: it shows the installed version, checks for and downloads upgrades, and
 * opens the agreement, a web page, sharing and a hotline dialog. It also requests a server test.
 * onCreate registers an event handler with mAppContext and makes this activity the download
 * callback of the app-wide NetworkMonitor; onDestroy undoes both. Version checks and server tests
 * return request ids, and onAppEvent matches incoming events against those ids to finish the right
 * flow. While an upgrade-level-2000 progress dialog is showing, back presses and touches are
 * blocked. Pausing during a level-1000 upgrade closes the progress dialog.
 */
package com.jaltatia.ipc.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.AppPaths;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCAppVersionInfo;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.common.UpgradeProgressDialog;
import com.jaltatia.ipc.service.NetworkMonitor;
import com.jaltatia.ipc.ui.account.AccountAgreementActivity;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;
import com.jaltatia.ipc.ui.share.ShareInviteHelper;

import java.io.File;

public class MineAboutActivity extends BaseActivity implements NetworkMonitor.DownloadCallback {
    public static final String TAG = MineAboutActivity.class.getSimpleName();

    /**
     * The cached newest version info, which may be null. Its version code is compared with the
     * installed one to show the upgrade badge.
     */
    private IPCAppVersionInfo mVersioninfo;

    private RelativeLayout mAppUpgradeLl;
    private ImageView mAppUpgradeBadgeIv;

    /**
     * Holds the id from cloudReqCheckNewestAppVersion; a negative value means the request was not
     * submitted.
     */
    private int mGetNewestVerReqId;

    private NetworkMonitor mService;

    /**
     * The time in nanoseconds and the count of recent icon taps, used by onIconTapped.
     */
    private long mLastClickTime;
    private int mClickCount;

    private int mReqTestServerId;
    /**
     * Collects error messages across test-server events until an empty message ends the run.
     */
    private String mTestResult;

    /**
     * Built on the first hotline tap and reused after that.
     */
    private CustomLayoutDialog hotlineDialog;

    private String mFullPackageUrl;

    private IPCAppEvent.AppEventHandler mAppEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            onAppEvent(event);
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MineAboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_about);

        initViews();

        initService();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the badge only when the cached info has a newer code; for example, 120 against an
        // installed 118 shows it.
        mAppUpgradeBadgeIv.setVisibility(mVersioninfo != null && mVersioninfo.getVersionCode() > ScreenUtils.getVersionCode(this)
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only for upgrade level 1000: the progress dialog is closed and detached from the shared
        // monitor.
        if (mVersioninfo != null && mVersioninfo.getUpgradeLevel() == 1000 && mService != null) {
            if (mService.getProgressDialog() != null) {
                mService.getProgressDialog().close();
            }

            mService.setProgressDialog((UpgradeProgressDialog) null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mService is always set in onCreate, so the callback can be cleared here without a check.
        mService.setDownloadCallback((NetworkMonitor.DownloadCallback) null);

        mAppContext.unregisterEventListener(mAppEventHandler);
    }

    private void initService() {
        mLastClickTime = 0;
        mClickCount = 0;

        mAppContext.registerEventListener(mAppEventHandler);
        mService = IPCApplication.INSTANCE.getNetworkMonitor();
        mService.setDownloadCallback(this);
    }

    private void initViews() {
        // Reads the cached version info so the badge can be drawn before any check runs.
        mVersioninfo = mAppContext.cloudGetNewestAppVersionInfo();
        String versionName = "V" + ScreenUtils.getVersionName(this);
        // Debug builds add the version code, for example V2.3.1 becomes V2.3.1.231.
        if (ScreenUtils.isDebugBuild(this)) {
            versionName += "." + ScreenUtils.getVersionCode(this);
        }
        TextView versionTV = (TextView) findViewById(R.id.about_version_tv);
        versionTV.setText(versionName);

        TitleBar titleBar = (TitleBar) findViewById(R.id.about_bar);
        titleBar.setCenterText(getString(R.string.mine_menu_about));

        mAppUpgradeLl = (RelativeLayout) findViewById(R.id.about_app_upgrade_layout);
        mAppUpgradeBadgeIv = (ImageView) findViewById(R.id.about_app_upgrade_badge_iv);
        mAppUpgradeBadgeIv.setVisibility(mVersioninfo != null && mVersioninfo.getVersionCode() > ScreenUtils.getVersionCode(this) ?
                View.VISIBLE :
                View.GONE);

        // install clickListeners
        ViewUtils.setOnClickListeners(this, new View[]{
                (findViewById(R.id.title_bar_left_back_iv)),
                (mAppUpgradeLl),
                (findViewById(R.id.share_to_friends_relativeLayout)),
                (findViewById(R.id.about_service_protocol_layout)),
                (findViewById(R.id.about_service_clause_tv)),
                (findViewById(R.id.about_official_web_tv)),
                (findViewById(R.id.about_service_hotline_tv)),
                (findViewById(R.id.about_icon_iv)),
                (findViewById(R.id.about_test_server_layout))});
    }

    private void onAppEvent(IPCAppEvent.AppEvent event) {
        // Events are matched by the request id saved when each request was made; events for other
        // ids are ignored.
        if (mGetNewestVerReqId == event.id) {
            // param0 == 0 means success; on failure, param1 is turned into the error text.
            if (event.param0 == 0) {
                dismissLoading();

                mVersioninfo = mAppContext.cloudGetNewestAppVersionInfo();
                if (mVersioninfo != null && mVersioninfo.getVersionCode() > ScreenUtils.getVersionCode(this)) {
                    mAppUpgradeBadgeIv.setVisibility(View.VISIBLE);
                    showUpgradeDialog();
                } else {
                    mAppUpgradeBadgeIv.setVisibility(View.GONE);
                    showToast(getString(R.string.about_current_version_is_newest));
                }
            } else {
                dismissLoading();
                showToast(mAppContext.getErrorMessage(event.param1));
            }

            // Re-enables the upgrade row that checkNewVersion disabled, whatever the result.
            mAppUpgradeLl.setEnabled(true);
        } else if (event.id == mReqTestServerId) {
            // An empty message ends a test run: the collected text is shown and then reset. For
            // example, messages "A", "B" and then "" show "AB", and mTestResult becomes "" again.
            String msg = mAppContext.getErrorMessage(event.param1);
            if (msg.isEmpty()) {
                dismissLoading();
                TipsDialog.newInstance(getResources().getString(R.string.about_test_result_title),
                        mTestResult, true, false)
                        .show(getFragmentManager(), getResources().getString(R.string.about_test_result_tag));
                mTestResult = null;
            }

            if (mTestResult == null) {
                mTestResult = new String();
            }

            mTestResult += msg;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                finish();
                break;
            case R.id.about_app_upgrade_layout:
                // A check is requested only when the network type is 2 and no badge is shown.
                // Otherwise the dialog for the cached info opens, which shows nothing when that
                // info is null.
                if (IPCApplication.INSTANCE.getNetworkMonitor().getNetworkType() == 2
                        && mAppUpgradeBadgeIv.getVisibility() == View.GONE) {
                    checkNewVersion();
                } else {
                    showUpgradeDialog();
                }
                break;
            case R.id.share_to_friends_relativeLayout:
                shareToFriends();
                break;
            case R.id.about_service_clause_tv:
            case R.id.about_service_protocol_layout:
                AccountAgreementActivity.start(MineAboutActivity.this);
                break;
            case R.id.about_official_web_tv:
                openWebPage("http://www.mercurycom.com.cn/");
                break;
            case R.id.about_service_hotline_tv:
                if (hotlineDialog == null) {
                    hotlineDialog = CustomLayoutDialog.newInstance();
                    hotlineDialog.setLayoutResId(R.layout.dialog_feedback_support);
                    hotlineDialog.setViewBinder(new DialogViewBinder() {
                        @Override
                        public void bindView(DialogViewHolder holder, final BaseCustomLayoutDialog dialog) {
                            holder.setOnClickListener(R.id.call_linearLayout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After calling a() on the dialog, dials the number from the
                                    // tel_hotline string resource.
                                    hotlineDialog.a();
                                    dialPhone(getString(R.string.tel_hotline));
                                }
                            });
                        }
                    });
                    hotlineDialog.setShowBottom(true);
                    hotlineDialog.setDimAmount(0.3f);
                }
                hotlineDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.about_icon_iv:
                onIconTapped();
                break;
            case R.id.about_test_server_layout:
                requestTestServer();
                break;
        }
    }

    /**
     * Five taps, each within 300 ms (300 × 1,000,000 ns) of the previous one, show the full
     * version in a toast. A longer gap restarts the count at 1, and the fifth tap resets it to 0.
     */
    private void onIconTapped() {
        long currentTime = System.nanoTime();
        if (currentTime - mLastClickTime > 300 * 1000000) {
            mClickCount = 1;
        } else {
            ++mClickCount;
            if (mClickCount == 5) {
                mClickCount = 0;
                showToast(getString(R.string.about_current_app_version)
                        + ScreenUtils.getVersionName(this) + "." + ScreenUtils.getVersionCode(this));
            }
        }
        mLastClickTime = currentTime;
    }

    private void requestTestServer() {
        if (ScreenUtils.isNetworkAvailable(this)) {
            // A negative id means the test request was not submitted, so no loading indicator is
            // shown.
            mReqTestServerId = mAppContext.appReqTestServer();
            if (mReqTestServerId < 0) {
                showToast(getResources().getString(R.string.about_test_submit_fail));
            } else {
                showLoading(getResources().getString(R.string.about_test_loading));
            }
        } else {
            showToast(getString(R.string.about_test_network_error));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while a progress dialog is showing for upgrade level 2000.
        if (mService.getProgressDialog() == null || !mService.getProgressDialog().isProgressShowing() || mVersioninfo == null || mVersioninfo.getUpgradeLevel() != 2000) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Under the same condition as onBackPressed, every touch is consumed; the short-circuit
        // then skips the normal dispatch.
        return mService.getProgressDialog() != null && mService.getProgressDialog().isProgressShowing()
                && mVersioninfo != null
                && mVersioninfo.getUpgradeLevel() == 2000
                || super.dispatchTouchEvent(event);
    }

    private void checkNewVersion() {
        // The row is disabled so that repeated taps cannot start a second check before onAppEvent
        // or the failure branch re-enables it.
        mAppUpgradeLl.setEnabled(false);
        showLoading(getString(R.string.about_is_checking));

        mGetNewestVerReqId = mAppContext.cloudReqCheckNewestAppVersion();
        if (mGetNewestVerReqId < 0) {
            dismissLoading();
            showToast(mAppContext.getErrorMessage(mGetNewestVerReqId));
            mAppUpgradeLl.setEnabled(true);
        }
    }

    private void shareToFriends() {
        ShareInviteHelper shareInviteHelper = new ShareInviteHelper(this);
        shareInviteHelper.share();
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, MineWebViewActivity.class);
        intent.putExtra("mine_webview_url", url);
        startActivity(intent);
    }

    private void showUpgradeDialog() {
        if (mVersioninfo != null) {
            // Level 2000 offers only the upgrade button, and level 1000 adds an ignore button with
            // id 1. Any other level shows no dialog.
            if (mVersioninfo.getUpgradeLevel() == 2000) {
                TipsDialog.newInstance(getString(R.string.about_find_new_version_app)
                                + "V" + mVersioninfo.getVersionName(),
                        mVersioninfo.getVersionLog(), false, false)
                        .addButton(2, getString(R.string.common_upgrade_immediately))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                if (which == 2) {
                                    startDownload();
                                }
                            }
                        })
                        .show(getFragmentManager(), TAG);
            } else if (mVersioninfo.getUpgradeLevel() == 1000) {
                TipsDialog.newInstance(getString(R.string.about_find_new_version_app)
                                + "V" + mVersioninfo.getVersionName(),
                        mVersioninfo.getVersionLog(), false, false)
                        .addButton(1, getString(R.string.about_ignore))
                        .addButton(2, getString(R.string.common_upgrade_immediately))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                            @Override
                            public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                                tipsDialog.dismiss();
                                if (which == 2) {
                                    startDownload();
                                }
                            }
                        })
                        .show(getFragmentManager(), TAG);
            }
        }
    }

    private void startDownload() {
        mAppUpgradeBadgeIv.setVisibility(View.GONE);

        // The task id is looked up under a fixed key so the same download task is reused.
        long taskId = IPCApplication.INSTANCE.getNetworkMonitor().getTaskId("app_download_task_id");

        if (IPCApplication.INSTANCE.getNetworkMonitor().getProgressDialog() != null) {
            IPCApplication.INSTANCE.getNetworkMonitor().setProgressDialog((UpgradeProgressDialog) null);
        }

        // Any previous progress dialog is detached first. The new one gets true unless the upgrade
        // level is 2000.
        IPCApplication.INSTANCE.getNetworkMonitor().setProgressDialog(
                new UpgradeProgressDialog(this, mVersioninfo.getUpgradeLevel() != 2000));
        IPCApplication.INSTANCE.getNetworkMonitor().getProgressDialog()
                .bindDownload(IPCApplication.INSTANCE.getNetworkMonitor().getDownloadTask(),
                        IPCApplication.INSTANCE.getAppContext().cloudGetNewestAppVersionInfo().getAppSize());

        // The target path is DOWNLOAD_PATH/<apk_name>-<versionName>.apk, so each version gets its
        // own file.
        String fullPackageName = AppPaths.DOWNLOAD_PATH + File.separator
                + getString(R.string.apk_name) + "-" + mVersioninfo.getVersionName() + ".apk";

        mFullPackageUrl = mVersioninfo.getAppDownloadUrl();

        // avoid to download same package repeatedly
        if (new File(fullPackageName).exists()) {
            mService.installApk(fullPackageName);
        } else {
            mService.download(taskId, mFullPackageUrl, fullPackageName);
        }
    }

    @Override
    public void onDownloadResult(long taskId, int result) {
        // Results -1 to -4 map to specific messages; any other result leaves msg empty before
        // showToast.
        String msg = "";
        switch (result) {
            case -4:
                msg = getString(R.string.about_app_upgrade_errorcode_path_not_exist);
                break;
            case -3:
                msg = getString(R.string.about_app_upgrade_errorcode_wrong_url);
                break;
            case -2:
                msg = getString(R.string.about_app_upgrade_errorcode_conn_fail);
                break;
            case -1:
                msg = getString(R.string.about_app_upgrade_errorcode_no_net);
                break;
        }
        showToast(msg);
    }
}

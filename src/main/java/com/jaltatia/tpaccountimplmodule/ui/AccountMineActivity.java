/*
 * Shows the signed-in cloud account's profile page: the account id, email, masked mobile number
 * and linked WeChat nickname, plus entries that open the QR code, binding, password, log off, QR
 * login and account switch screens. onCreate runs initData, which reads the launch extras and
 * starts the WeChat request (and the account info request when needed), then initViews wires the
 * clicks and fills the rows. Each repository callback writes the mutable fields and then redraws
 * through updateInfoViews. WeChat binding is asynchronous: a listener registered with TPUmengShare
 * receives the auth code and calls bindWechat. onActivityResult merges results from child screens,
 * and exitWithResult tells the caller whether to refresh its device list.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.phone.system.TPAppsUtils;
import com.jaltatia.share.TPUmengShare;
import com.jaltatia.share.listener.WechatAuthListener;
import com.jaltatia.tpaccountimplmodule.CloudLoginContext;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.ModifyPwdActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.HashMap;

import app.utils.AppRecoveryUtils;

import callbacks.ResponseHandler;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import databinding.AccountMineBinding;

import app.track.TrackProxy;

import app.navigation.DefaultLogoutNavigator;
import app.navigation.LogoutNavigator;

import app.mine.MineUpgradeNavigator;

import app.display.RouterConfigManager;

/**
 * Registered under this router path so ARouter can open the page, and recorded for statistics
 * under the page name.
 */
@PageRecord(name = "MineUserID")
@Route(path = "/Account/AccountMineActivity")
public class AccountMineActivity extends CommonBaseActivity<AccountMineBinding> {

    public static final String TAG = "AccountMineActivity";
    /**
     * Shared by every instance and used only after a successful logout to leave this page.
     */
    public static final LogoutNavigator logoutHelper = new DefaultLogoutNavigator();

    /**
     * The profile fields start from the launch extras, with null turned into "", so
     * updateInfoViews can call isEmpty on email and mobile directly; wechatNickname stays null
     * until loadWechatInfo succeeds, which is why it is always tested with TextUtils.isEmpty.
     */
    public String accountId;
    public String email;
    public String mobile;
    public String wechatNickname;
    public String wechatAuthCode;

    public TextView emailText, mobileText, wechatText;
    public ImageView emailArrow, mobileArrow, wechatArrow;
    public View emailRow, mobileRow, wechatRow;

    /**
     * Set only by a 1003 result carrying devicelist_refresh, and read by exitWithResult.
     */
    public boolean deviceListChanged;
    public CloudAccountApi repository;

    /**
     * Receives the code after sendWechatAuth; an empty code shows the failure toast instead of
     * calling bindWechat, which sends the stored wechatAuthCode to the server.
     */
    public WechatAuthListener wechatAuthListener = new WechatAuthListener() {
        @Override
        public void onAuth(String authCode) {
            wechatAuthCode = authCode;
            if (!TextUtils.isEmpty(authCode)) bindWechat();
            else showToast2(getString(R.string.wechatAuthFailed));
        }
    };
    /**
     * True when onCreate returned early for recovery; onDestroy passes it on so the same recovery
     * path also handles teardown.
     */
    public boolean isBlocked;
    /**
     * Remembers the listener that was registered last, so onDestroy clears TPUmengShare only while
     * it still holds this instance's listener and leaves a newer instance's registration alone.
     */
    private static WechatAuthListener registeredWechatListener;

    public final void initData() {
        deviceListChanged = false;
        Intent intent = getIntent();
        accountId = intent.getStringExtra("account_id");
        if (accountId == null) accountId = "";
        email = intent.getStringExtra("account_email");
        if (email == null) email = "";
        mobile = intent.getStringExtra("account_mobile");
        if (mobile == null) mobile = "";
        wechatAuthCode = intent.getStringExtra("wechat_auth_code");
        if (wechatAuthCode == null) wechatAuthCode = "";

        // repository must be assigned before loadWechatInfo and loadAccountInfo, because both call
        // through it.
        repository = AccountManagerImpl.INSTANCE;

        // Registering before any WeChat auth can be started ensures the auth result reaches this
        // page.
        TPUmengShare.getInstance().setWechatAuthListener(wechatAuthListener);
        registeredWechatListener = wechatAuthListener;

        loadWechatInfo();

        // Account info is fetched only when an id exists and email or mobile is missing. For
        // example, id "a", email "x@y" and mobile "" triggers a load, with showError false so a
        // failure at startup stays silent.
        if (!TextUtils.isEmpty(accountId) && (TextUtils.isEmpty(email) || TextUtils.isEmpty(mobile))) {
            loadAccountInfo(false);
        }
    }

    @Override
    public AccountMineBinding createBinding() {
        return AccountMineBinding.inflate(getLayoutInflater());
    }

    /**
     * Runs after initData so accountId is already set; updateInfoViews dereferences the row fields
     * assigned here, so any redraw relies on this method having run.
     */
    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.mineTitleBar);
        ImageView back = titleBar.findViewById(R.id.title_bar_left_back_iv);
        TextView acctId = findViewById(R.id.accountIdText);
        View qrcode = findViewById(R.id.qrcodeLayout);
        emailRow = findViewById(R.id.emailLayout);
        mobileRow = findViewById(R.id.mobileLayout);
        wechatRow = findViewById(R.id.wechatLayout);
        emailText = findViewById(R.id.emailText);
        mobileText = findViewById(R.id.mobileText);
        wechatText = findViewById(R.id.wechatText);
        emailArrow = findViewById(R.id.emailArrow);
        mobileArrow = findViewById(R.id.mobileArrow);
        wechatArrow = findViewById(R.id.wechatArrow);
        View modifyPwd = findViewById(R.id.modifyPwdLayout);
        View upgradeDevice = findViewById(R.id.logoutLayout);
        View deleteAcct = findViewById(R.id.logOffLayout);
        View qrLogin = findViewById(R.id.qrcodeLoginLayout);
        View switchAcct = findViewById(R.id.switchAccountLayout);

        TPViewUtils.setVisibility(View.VISIBLE, qrLogin);

        titleBar.updateCenterText(getString(R.string.accountMineTitle));
        // Every listed view routes its clicks to onClick in this activity.
        TPViewUtils.setOnClickListenerTo(this, back, acctId, qrcode, modifyPwd, upgradeDevice, emailRow, mobileRow, wechatRow, deleteAcct, qrLogin, switchAcct);

        acctId.setText(accountId);
        updateInfoViews();
    }

    /**
     * Left empty because the base class requires it; the real setup happens in initViews, which
     * onCreate calls.
     */
    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        // Each click is tracked before it is dispatched by view id.
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.title_bar_left_back_iv) {
            exitWithResult();
        } else if (id == R.id.qrcodeLayout) {
            StartAccountActivityImpl.Companion.getInstance().openQrcodeActivity(this);
        } else if (id == R.id.emailLayout) {
            // The email row asks queryAccountStatus with the current mobile; the returned callback
            // decides whether to open the binding screen.
            repository.queryAccountStatus(mobile, createVerifyCallback(id));
        } else if (id == R.id.mobileLayout) {
            // With no mobile set, an email verification code request begins the add-mobile flow;
            // otherwise the update screen opens with the current number.
            if (mobile.isEmpty()) {
                repository.requestEmailVcForMobileAdd(getScope(), email, createVerifyCallback(id), null);
            } else {
                AccountIdentifyMobileUpdateActivity.Companion.start(this, mobile);
            }
        } else if (id == R.id.modifyPwdLayout) {
            ModifyPwdActivity.startForResult(this, "/Account/ModifyPwdController", accountId);
        } else if (id == R.id.logoutLayout) {
            showUpgradeDialog();
        } else if (id == R.id.logOffLayout) {
            AccountLogOffActivity.start(this);
        } else if (id == R.id.qrcodeLoginLayout) {
            AccountLoginUtilityByQrcodeActivity.start(this);
        } else if (id == R.id.switchAccountLayout) {
            AccountSwitchActivity.start(this, accountId);
        } else if (id == R.id.wechatLayout) {
            onWechatClicked();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    /**
     * A result is set only when the device list changed (code 1 with devicelist_refresh);
     * otherwise the page finishes without setting one.
     */
    public final void exitWithResult() {
        if (deviceListChanged) {
            Intent intent = new Intent();
            intent.putExtra("devicelist_refresh", true);
            setResult(1, intent);
        }
        finish();
    }

    /**
     * The viewId picks the bind mode, 2 for the email row and 1 for any other row. On status
     * -20624 from the email row, or -20625 from the mobile row while mobile is still empty, it
     * reloads account info with errors shown instead of toasting. The loading indicator is then
     * left open until loadAccountInfo's response dismisses it.
     */
    public final ResponseHandler<String> createVerifyCallback(final int viewId) {
        return new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                if (status == 0) {
                    dismissLoading();
                    if (viewId == R.id.emailLayout) {
                        StartAccountActivityImpl.Companion.getInstance().startBindActivity(AccountMineActivity.this, getAccountId(AccountMineActivity.this), 2, null);
                    } else {
                        StartAccountActivityImpl.Companion.getInstance().startBindActivity(AccountMineActivity.this, getAccountId(AccountMineActivity.this), 1, null);
                    }
                } else {
                    boolean needsRefresh = (status == -20624 && viewId == R.id.emailLayout) || (status == -20625 && getMobile(AccountMineActivity.this).isEmpty() && viewId == R.id.mobileLayout);
                    if (needsRefresh) {
                        loadAccountInfoFromOutside(AccountMineActivity.this, true);
                    } else {
                        dismissLoading();
                        showToast2(msg);
                    }
                }
            }
        };
    }

    // Masks the middle four digits of an 11-digit number, otherwise the last four characters
    public final String maskPhone(String s) {
        // For example, "12345678901" (11 characters) masks indices 3 to 6, giving "123****8901";
        // "abcdef" masks indices 2 to 5, giving "ab****"; "abc" becomes "***", because the start
        // index is clamped to 0; and "" comes back unchanged.
        StringBuilder sb = new StringBuilder(s);
        int len = s.length();
        if (len == 11) {
            for (int i = len - 8; i < len - 4; i++) sb.setCharAt(i, '*');
        } else {
            for (int i = Math.max(0, len - 4); i < len; i++) sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * The email row shows its arrow and accepts clicks only while no email is set, so an email
     * that is already set cannot be changed from here. The mobile and WeChat rows always accept
     * clicks, and the mobile number is shown masked.
     */
    public final void updateInfoViews() {
        if (email.isEmpty()) {
            emailText.setText(getString(R.string.notSet));
            emailArrow.setVisibility(View.VISIBLE);
            emailRow.setClickable(true);
        } else {
            emailText.setText(email);
            emailArrow.setVisibility(View.GONE);
            emailRow.setClickable(false);
        }
        if (mobile.isEmpty()) mobileText.setText(getString(R.string.notSet));
        else mobileText.setText(maskPhone(mobile));
        mobileArrow.setVisibility(View.VISIBLE);
        mobileRow.setClickable(true);

        if (TextUtils.isEmpty(wechatNickname)) wechatText.setText(getString(R.string.notSet));
        else wechatText.setText(wechatNickname);
        TPViewUtils.setVisibility(View.VISIBLE, wechatArrow);
        wechatRow.setClickable(true);
    }

    public final void loadAccountInfo(final boolean showError) {
        // The request goes through requestSmsCode with accountId. On success, email and mobile are
        // read back from the repository's getCountryCode and getSessionId. onRequest shows
        // nothing, yet the response still calls dismissLoading, which closes any indicator left
        // open by createVerifyCallback.
        repository.requestSmsCode(getScope(), accountId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                dismissLoading();
                if (status == 0) {
                    email = getRepository(AccountMineActivity.this).getCountryCode();
                    mobile = getRepository(AccountMineActivity.this).getSessionId();
                    updateViewsOf(AccountMineActivity.this);
                } else if (showError) showToast2(msg);
            }
        });
    }

    public final void onWechatClicked() {
        // With no nickname this starts binding: it tracks the event, checks that WeChat is
        // installed and sends the auth request, whose code comes back through wechatAuthListener.
        // With a nickname it asks for confirmation and unbinds only on button 2.
        if (TextUtils.isEmpty(wechatNickname)) {
            DataRecordUtils.instance.trackEntranceClick(getString(R.string.wechatBindEvent), this, new HashMap<String, String>());
            if (!TPAppsUtils.isWeChatAppInstalled(this)) showToast2(getString(R.string.wechatNotInstalled));
            else CloudLoginContext.INSTANCE.sendWechatAuth("wechat_bind_");
        } else {
            final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.wechatUnbindTitle), getString(R.string.wechatUnbindContent), true, true);
            dialog.addButton(1, getString(R.string.cancel));
            dialog.addButton(2, getString(R.string.unbind));
            dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog d) {
                    dialog.dismiss();
                    if (id == 2) {
                        DataRecordUtils.instance.trackEntranceClick(getString(R.string.wechatUnbindEvent), AccountMineActivity.this, new HashMap<String, String>());
                        unbindWechatFromOutside(AccountMineActivity.this);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    public final void loadWechatInfo() {
        // On success the response data becomes the nickname. Status -29104 fails silently, and any
        // other failing status shows its message.
        repository.queryBindings(getScope(), new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                dismissLoading();
                if (status == 0) {
                    wechatNickname = data;
                    updateViewsOf(AccountMineActivity.this);
                } else if (status != -29104) showToast2(msg);
            }
        });
    }

    public final void bindWechat() {
        // On success it reloads the WeChat info from the server instead of setting the nickname
        // locally.
        repository.requestDeviceAuth(getScope(), wechatAuthCode, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                dismissLoading();
                if (status == 0) {
                    loadWechatInfoFromOutside(AccountMineActivity.this);
                    showToast2(getString(R.string.wechatBindSuccess));
                } else showToast2(msg);
            }
        });
    }

    public final void unbindWechat() {
        // The request goes through queryAvatar; on success the nickname is cleared locally and the
        // rows are redrawn without another request.
        repository.queryAvatar(getScope(), new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                dismissLoading();
                if (status == 0) {
                    wechatNickname = "";
                    showToast2(getString(R.string.wechatUnbindSuccess));
                    updateViewsOf(AccountMineActivity.this);
                } else showToast2(msg);
            }
        });
    }

    public final void showUpgradeDialog() {
        // While MineUpgradeNavigator reports an upgrade in progress, AccountManagerImpl's confirm
        // dialog is shown and its callback logs out; otherwise a logout dialog is shown whose
        // warning-coloured button 2 logs out.
        if (MineUpgradeNavigator.INSTANCE.isUpgrading()) {
            AccountManagerImpl.INSTANCE.showConfirmDialog(this, "showBatchUpgradeDialog", () -> logoutAndReturn());
        } else {
            TipsDialog dialog = TipsDialog.newInstance(getString(R.string.logoutTitle), null, true, true);
            dialog.addButton(1, getString(R.string.cancel));
            dialog.addButton(2, getString(R.string.logout), R.color.colorWarning);
            dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int id, TipsDialog d) {
                    dialog.dismiss();
                    if (id == 2) logoutFromOutside(AccountMineActivity.this);
                }
            });
            dialog.show(getSupportFragmentManager(), TAG);
        }
    }

    public final void logout() {
        // The router config is reset before the request is sent, so the reset happens even when
        // the logout fails.
        RouterConfigManager.getInstance().reset();
        repository.requestLogout(new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int status, String data, String msg) {
                dismissLoading();
                if (status == 0) {
                    // On success it navigates away first and then releases the application's
                    // resources.
                    getLogoutHelper().navigateToMainAfterLogout(AccountMineActivity.this);
                    BaseApplication.instance.releaseResources();
                } else {
                    showToast2(msg);
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 1003, result 1 with devicelist_refresh marks the device list as changed and merges
        // the returned email and mobile, while result 20101 reopens the main activity on tab 3
        // with the returned account id and to_login set. For 1004, result 1 only merges. For 1005,
        // a toast appears only when account_login_success is present.
        switch (requestCode) {
            case 1003:
                if (resultCode == 1 && data.getBooleanExtra("devicelist_refresh", false)) {
                    deviceListChanged = true;
                    handleAccountResult(data);
                } else if (resultCode == 20101) {
                    String acctId = data.getStringExtra("account_id");
                    ARouter.getInstance()
                            .build("/ModuleMain/MainActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .withInt("tab_index", 3)
                            .withString("account_id", acctId)
                            .withBoolean("to_login", true)
                            .navigation(this);
                }
                break;
            case 1004:
                if (resultCode == 1) handleAccountResult(data);
                break;
            case 1005:
                if (resultCode == 1 && data != null &&
                        data.getBooleanExtra("account_login_success", false)) {
                    showToast2(getString(R.string.loginSuccess));
                }
                break;
        }
    }

    /**
     * Only non-empty values overwrite the fields, and the rows are redrawn only when something
     * changed; for example, an extra with email "" and mobile "123" replaces the mobile alone.
     */
    public final void handleAccountResult(Intent data) {
        if (data != null) {
            String newEmail = data.getStringExtra("account_email");
            String newMobile = data.getStringExtra("account_mobile");
            boolean needRefresh = false;
            if (!TextUtils.isEmpty(newEmail)) {
                email = newEmail;
                needRefresh = true;
            }
            if (!TextUtils.isEmpty(newMobile)) {
                mobile = newMobile;
                needRefresh = true;
            }
            if (needRefresh) updateInfoViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When recovery takes over, it returns before super.onCreate and isBlocked stays true;
        // otherwise the binding view is set, followed by initData and then initViews, in that
        // order.
        if (isBlocked = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) return;

        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initData();
        initViews();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before the recovery check, so it is cleared even when teardown
        // is then handed to recovery.
        if (registeredWechatListener == wechatAuthListener) {
            TPUmengShare.getInstance().setWechatAuthListener(null);
            registeredWechatListener = null;
        }
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isBlocked)) return;

        super.onDestroy();
    }

    /**
     * These static helpers forward to instance members; the anonymous callbacks above call through
     * them with AccountMineActivity.this.
     */
    public static String getAccountId(AccountMineActivity activity) {
        return activity.accountId;
    }

    public static String getMobile(AccountMineActivity activity) {
        return activity.mobile;
    }

    public static void logoutFromOutside(AccountMineActivity activity) {
        activity.logout();
    }

    public static void unbindWechatFromOutside(AccountMineActivity activity) {
        activity.unbindWechat();
    }

    public static LogoutNavigator getLogoutHelper() {
        return logoutHelper;
    }

    /**
     * Returns kotlin.Unit so it can serve as the Kotlin function passed to showConfirmDialog.
     */
    private kotlin.Unit logoutAndReturn() {
        logout();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Each setter stores the value and then returns the field just written.
     */
    public static String setEmail(AccountMineActivity activity, String email) {
        activity.email = email;
        return activity.email;
    }

    public static String setMobile(AccountMineActivity activity, String mobile) {
        activity.mobile = mobile;
        return activity.mobile;
    }

    public static void updateViewsOf(AccountMineActivity activity) {
        activity.updateInfoViews();
    }

    public static CloudAccountApi getRepository(AccountMineActivity activity) {
        return activity.repository;
    }

    public static void loadAccountInfoFromOutside(AccountMineActivity activity, boolean showError) {
        activity.loadAccountInfo(showError);
    }

    public static void loadWechatInfoFromOutside(AccountMineActivity activity) {
        activity.loadWechatInfo();
    }

    public static String setWechatNickname(AccountMineActivity activity, String wechatNickname) {
        activity.wechatNickname = wechatNickname;
        return activity.wechatNickname;
    }

    public static String setWechatAuthCode(AccountMineActivity activity, String wechatAuthCode) {
        activity.wechatAuthCode = wechatAuthCode;
        return activity.wechatAuthCode;
    }

    public static void bindWechatFromOutside(AccountMineActivity activity) {
        activity.bindWechat();
    }

    /**
     * Starts the page without a result and without a wechat_auth_code extra, so initData sets
     * wechatAuthCode to "".
     */
    public static void launch(Activity activity, String accountId, String email, String mobile) {
        Intent intent = new Intent(activity, AccountMineActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("account_email", email);
        intent.putExtra("account_mobile", mobile);
        activity.startActivity(intent);
    }
}

/*
 * Drives the account sign-in screen: it reads launch extras, builds either a standard or a WeChat
 * layout, and keeps the login button enabled only while both the account and password fields hold
 * text. A submit checks the account format and network, then either logs in with the password or,
 * in switch-account mode with a remembered session, logs out first and logs in again. Failure
 * codes branch into terminal-binding, real-name and token flows that lead to bind screens. A
 * success may bind a device by MAC address before opening the main screen on a tab picked from
 * startFrom, which several result paths rewrite to 1013.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardStateHelper;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tpaccountimplmodule.CloudLoginContext;
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo;
import com.jaltatia.superapp.app.AgreementServerSetting;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.list.adapter.AutoCompleteAdapter;
import com.jaltatia.uifoundation.textwatcher.ValidCheckTextWatcher;
import com.jaltatia.uifoundation.view.AutoCompleteView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import callbacks.ResponseHandler;

import metrics.LoginEventType;

import app.account.cloud.AccountCloudRequester;
import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import account.LogoutCallback;
import account.SwitchItemBinding;

import devicelist.callback.DeviceOperationCallback;

import app.crash.LaunchCrashRecoveryManager;
import app.track.TrackProxy;
import app.display.RouterConfigManager;

import androidx.core.content.ContextCompat;

import databinding.AccountLoginBinding;
import databinding.WechatLoginBinding;

@Route(path = "/Account/AccountLoginActivity")
public class AccountLoginActivity extends CommonBaseActivity<ViewBinding> {

    /**
     * Used as the log tag and as the fragment tag for the delete-confirmation and agreement
     * dialogs.
     */
    public static final String TAG = "AccountLoginActivity";
    public TitleBar titleBar;
    public AutoCompleteView accountInput;
    /**
     * Holds only users whose getPassword() value is non-empty (see filterUsersWithName); the
     * dropdown rows, the default account and deletions all work on this list.
     */
    public List<UserBean> userList;
    public TPCommonEditTextCombine passwordInput;
    public TextView loginButton;
    public CheckBox agreementCheckBox;
    public CloudAccountApi accountService;
    public AccountCloudRequester loginManager;
    /**
     * Launch origin read from the "account_start_from_activity" extra, default 0. It decides back
     * behaviour, title-bar back icon, switch mode (206) and the main-screen tab, and is
     * overwritten with 1013 after extra verification so resolveStartMode returns tab 3.
     */
    public int startFrom;
    /**
     * Inverted sense: true means the account list is hidden and the form is shown;
     * expandAccountList sets it false and collapseAccountList sets it back to true.
     */
    public boolean listExpanded = true;
    public ListView userListView;
    public TextView helpLinkView;
    public TextView forgotPasswordView;
    public TextView switchAccountView;
    public String accountId;
    /**
     * Restored from "login_req_id" on recreation and written back in onSaveInstanceState only
     * while positive.
     */
    public int pendingReqId;
    /**
     * Optional MAC from the launch extras; when non-empty, bindDeviceAfterLogin binds that device
     * before opening the main screen.
     */
    public String macAddress;
    public String password;
    public SanityCheckUtil sanityChecker;
    /**
     * Main-looper handler for the delayed collapse step; onDestroy clears its queue so a pending
     * collapse does not touch views after destroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both views are hidden while the soft keyboard is open and shown again when it closes; they
     * stay null in the WeChat layout.
     */
    public View keyboardHiddenViewA;
    public View keyboardHiddenViewB;
    /**
     * Assigned only in createBinding; it selects the layout, skips the agreement check on login
     * and is forwarded to the main screen and follow-up activities.
     */
    public boolean wechatLogin;
    /**
     * System.nanoTime() value of the last back press that showed the exit toast, compared against
     * a 3-second window.
     */
    public long lastBackTime = 0L;
    /**
     * When the launch extras report a token failure, the passed-in password is discarded so the
     * user must type it again.
     */
    public boolean tokenFailed;
    /**
     * Result of the recovery attempt in onCreate, kept so onDestroy can hand the same flag to
     * restoreActivityState.
     */
    public boolean securityCheckFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If recovery handles this launch, the method returns before super.onCreate, so no
        // binding, extras or views are set up for this instance.
        if (securityCheckFailed = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());

        // Keeps the keyboard closed on entry even though initAccountInput requests focus on the
        // account field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Extras must be read before initViews, because initViews fills the fields from accountId
        // and password and branches on startFrom.
        readIntentExtras(savedInstanceState);
        initViews();
    }

    @Override
    public void initView() {
    }

    @Override
    public void onDestroy() {
        // Mirrors the early return in onCreate: when restoreActivityState handles it, the cleanup
        // below is skipped, because the services and handler state were never set up.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, securityCheckFailed)) return;
        super.onDestroy();
        // Cancels outstanding account-service jobs tied to this screen so their callbacks do not
        // reach a destroyed activity.
        accountService.cancelJobs(getStringList());
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity clears the password field; only the 202 branch below refills it.
        passwordInput.getClearEditText().setText("");
        // Result 1 from request 101 closes this screen as well.
        if (requestCode == 101 && resultCode == 1) {
            finish();
        } else if (requestCode == 202 && resultCode == 0 && data != null) {
            if (data.getExtras() != null) {
                accountInput.setText(data.getExtras().getString("account_id"));
                passwordInput.getClearEditText().setText(data.getExtras().getString("account_pwd"));
            }
        } else if (requestCode == 1004) {
            // Another login is needed only when the verify screen returned 1 with an
            // "account_token" extra and the session is not remembered; in every other 1004 result
            // the device bind and main-screen step runs directly.
            boolean needDoubleVerification = resultCode == 1
                    && !AccountManagerImpl.INSTANCE.isRemembered()
                    && data != null && data.getStringExtra("account_token") != null;
            if (needDoubleVerification) {
                // In switch mode the retry keeps startFrom at 206 and runs as a verify-only
                // MANUAL_SWITCH login, while a normal retry first sets startFrom to 1013 so the
                // main screen opens on tab 3.
                if (isSwitchAccountMode()) {
                    loginWithPassword(true, LoginEventType.MANUAL_SWITCH);
                } else {
                    startFrom = 1013;
                    loginWithPassword(false, LoginEventType.MANUAL_LOGIN);
                }
            } else {
                startFrom = 1013;
                bindDeviceAfterLogin();
            }
        } else if ((requestCode == 203 || requestCode == 205) && resultCode == 1) {
            startFrom = 1013;
            bindDeviceAfterLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // Entry points 102 and 103 need a second back press within 3 seconds; 104 and 204 go to
        // the main screen on tab 3; every other origin simply closes.
        switch (startFrom) {
            case 102:
            case 103:
                long currentTime = System.nanoTime();
                // 3000000000 ns is 3 seconds; a press later than that after the recorded one shows
                // the hint and restarts the window, a faster one calls initContext.
                if (currentTime - lastBackTime > 3000000000L) {
                    lastBackTime = currentTime;
                    showToast(this.getResources().getString(R.string.pressBackAgainToExit));
                } else {
                    BaseApplication.Companion.initContext(getApplicationContext());
                }
                break;
            case 104:
            case 204:
                openMainActivity(3);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming this screen is where LaunchCrashRecoveryManager is told its recovery has
        // finished.
        LaunchCrashRecoveryManager.INSTANCE.finishRecovery();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TPLog.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Saved only when positive, so a restored instance without this key gets 0 from getInt.
        if (pendingReqId > 0) {
            outState.putInt("login_req_id", pendingReqId);
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        super.onClick(v);
        // The WeChat layout has no agreement checkbox, so login goes through without it; otherwise
        // an unchecked box opens the agreement dialog, whose agree button calls submitLogin
        // without re-checking the box.
        if (v.getId() == R.id.loginButton) {
            boolean agreed = false;
            //wechat login skip show
            if (wechatLogin) {
                agreed = true;
            } else if (agreementCheckBox != null) {
                agreed = agreementCheckBox.isChecked();
            }
            if (agreed) {
                submitLogin();
            } else {
                showSwitchAccountDialog();
            }
        } else if (v.getId() == R.id.helpLink) {
            openAccountHelp();
        } else if (v.getId() == R.id.forgotPassword) {
            openForgotPassword();
        } else if (v.getId() == R.id.switchAccount) {
            // Auto-login for the current account is turned off before any of the three paths
            // below.
            AccountManagerImpl.INSTANCE.setAutoLogin(accountId, false);
            if (isSwitchAccountMode()) {
                // Switch mode logs out with a loading indicator and no force flag, then
                // onLogoutResult either returns to the main screen or shows the error.
                requestAccountLogin(true, false, (code, message) -> onLogoutResult(code, message));
            } else if (startFrom == 1014) {
                finish();
            } else {
                ARouter.getInstance().build("/ModuleMain/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withInt("tab_index", 3)
                        .navigation(this);
                finish();
            }
        } else if (v.getId() == R.id.title_bar_left_back_iv) {
            // Origin 204 also brings the main screen forward on tab 3, without
            // FLAG_ACTIVITY_NEW_TASK, before closing.
            if (startFrom == 204) {
                ARouter.getInstance().build("/ModuleMain/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withInt("tab_index", 3)
                        .navigation(this);
            }
            finish();
        } else if (v.getId() == R.id.packUpButton) {
            toggleAccountList();
        } else if (v.getId() == R.id.userProtocol) {
            // The stored agreement URL wins; the built-in page under
            // AgreementServerSetting.baseUrl() is used only when none is stored.
            openWebPage(SPUtils.getString(this, "agreement_user_protocol_url_wl",
                    AgreementServerSetting.baseUrl() + "/agreement.html"));
        } else if (v.getId() == R.id.privacyPolicy) {
            openWebPage(SPUtils.getString(this, "agreement_privacy_policy_url_wl",
                    AgreementServerSetting.baseUrl() + "/privacyagreement.html"));
        } else {
            // tapping elsewhere collapses the account list
            if (!listExpanded) {
                // Any other registered click while the list is open closes it and moves focus to
                // the arrow icon, pulling it off the account field.
                collapseAccountList();
                accountInput.getPackUpIv().setFocusable(true);
                accountInput.getPackUpIv().requestFocusFromTouch();
            }
        }
    }

    public final void readIntentExtras(Bundle savedInstance) {
        // accountService and loginManager are both assigned AccountManagerImpl.INSTANCE; they are
        // separate fields only for the two interface types.
        accountService = AccountManagerImpl.INSTANCE;
        sanityChecker = SanityCheckUtilImpl.INSTANCE;
        loginManager = AccountManagerImpl.INSTANCE;
        startFrom = getIntent().getIntExtra("account_start_from_activity", 0);
        tokenFailed = getIntent().getBooleanExtra("account_token_failed", false);
        // Entries with an empty getPassword() value are dropped here, so the dropdown and the
        // default account never show a blank row.
        userList = filterUsersWithName(accountService.getUserList());
        if (savedInstance != null) {
            pendingReqId = savedInstance.getInt("login_req_id");
        }
        password = getIntent().getStringExtra("account_pwd");
        if (password == null) {
            password = "";
        }
        accountId = getIntent().getStringExtra("account_id");
        if (accountId == null) {
            accountId = "";
        }
        // With no account in the extras, the first saved user's getPassword() value is pre-filled,
        // except in switch mode (206), where the field starts empty.
        if (!userList.isEmpty() && accountId.isEmpty() && startFrom != 206) {
            accountId = userList.get(0).getPassword();
        }
        // Runs after the password is read, so a token failure always wins over a password passed
        // in the extras.
        if (tokenFailed) {
            password = "";
        }
        macAddress = getIntent().getStringExtra("extra_account_login_extra_mac");
    }

    public final void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // Divider visibility is set to 4, the value of View.INVISIBLE.
        titleBar.updateDividerVisibility(4);
        userListView = findViewById(R.id.accountList);
        initAccountInput();
        initPasswordInput();
        helpLinkView = findViewById(R.id.helpLink);
        loginButton = findViewById(R.id.loginButton);
        forgotPasswordView = findViewById(R.id.forgotPassword);
        // The WeChat layout has none of these views, so the fields stay null; helpers that receive
        // them, like updateDropdownArrow and the keyboard listener, see null views in that layout.
        if (!wechatLogin) {
            switchAccountView = findViewById(R.id.switchAccount);
            keyboardHiddenViewA = findViewById(R.id.keyboardHiddenViewA);
            keyboardHiddenViewB = findViewById(R.id.keyboardHiddenViewB);
            TextView protocolLink = findViewById(R.id.userProtocol);
            TextView policyLink = findViewById(R.id.privacyPolicy);
            agreementCheckBox = findViewById(R.id.agreementCheckBox);
            // The agreement box always starts unchecked, whatever state it had before.
            agreementCheckBox.setChecked(false);
            TPViewUtils.setOnClickListenerTo(this, protocolLink, policyLink);
        }
        TPViewUtils.setOnClickListenerTo(this,
                helpLinkView, loginButton, forgotPasswordView,
                switchAccountView,
                findViewById(R.id.rootLayout),
                findViewById(R.id.contentLayout),
                findViewById(R.id.backgroundLayout));

        // UI behaviours from initaliztion on depending on specific startFrom values
        if (startFrom == 102 || startFrom == 103 || startFrom == 104) {
            // Origins 102, 103 and 104 get updateLeftImage(0, null) instead of this activity as
            // the back target; their back presses are handled in onBackPressed.
            titleBar.updateLeftImage(0, null);
        } else {
            titleBar.updateLeftImage(this);
        }

        // Then the initial value is set to the text fields
        if (!password.isEmpty() && !accountId.isEmpty()) {
            accountInput.setText(accountId);
            accountInput.setSelection(accountId.length());
            passwordInput.getClearEditText().setText(password);
            // Origin 103 with both credentials present logs in at once, going straight to
            // submitLogin and skipping the agreement check in onClick.
            if (startFrom == 103) {
                submitLogin();
            }
        } else if (!accountId.isEmpty()) {
            accountInput.setText(accountId);
            accountInput.setSelection(accountId.length());
        }
        // enable/disable the login button based on the text fields
        loginButton.setEnabled(!accountInput.getText().isEmpty()
                && !passwordInput.getText().isEmpty());
        if (!wechatLogin) {
            // The listener is added only for the standard layout, because the two views it toggles
            // exist only there.
            SoftKeyboardStateHelper keyboardHelper = new SoftKeyboardStateHelper(this,
                    getWindow().getDecorView().findViewById(R.id.rootLayout));
            SoftKeyboardStateHelper.SoftKeyboardStateListener listener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardClosed() {
                    TPViewUtils.setVisibility(View.VISIBLE, keyboardHiddenViewA, keyboardHiddenViewB);
                }

                @Override
                public void onSoftKeyboardOpened() {
                    TPViewUtils.setVisibility(View.GONE, keyboardHiddenViewA, keyboardHiddenViewB);
                }
            };
            keyboardHelper.addSoftKayboardStateListener(listener);
        }
    }

    public final void expandAccountList() {
        // Hiding the password, login button and help link stops a login while the list covers the
        // form.
        listExpanded = false;
        // hide the password input and buttons while the account list is shown
        TPViewUtils.setVisibility(View.GONE, passwordInput, loginButton, helpLinkView);
        accountInput.setPackUpIv(R.drawable.packDownIconRes);
        Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.expandAnimRes);
        // 150 ms matches the delay used in collapseAccountList, so both directions take the same
        // time.
        enterAnim.setDuration(150);
        userListView.setAnimation(enterAnim);
        TPViewUtils.setVisibility(View.VISIBLE, userListView);
        // The adapter is rebuilt on every expansion, so it reflects the current userList and the
        // typed account.
        setupAccountDropdown();
    }

    public final void collapseAccountList() {
        listExpanded = true;
        Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.collapseAnimRes);
        exitAnim.setDuration(150);
        userListView.setAnimation(exitAnim);
        // The form is shown and the list hidden only after the 150 ms exit animation, so the
        // animation is visible before the views change.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TPViewUtils.setVisibility(View.GONE, userListView);
                TPViewUtils.setVisibility(View.VISIBLE, passwordInput, loginButton, helpLinkView);
            }
        }, 150);
        accountInput.setPackUpIv(R.drawable.packUpIconRes);
    }

    public final void toggleAccountList() {
        // The keyboard is closed and focus moved to the arrow so the list is not covered and the
        // account field leaves focus mode.
        SoftKeyboardUtils.forceCloseSoftKeyboard(this);
        accountInput.getPackUpIv().setFocusable(true);
        accountInput.getPackUpIv().requestFocusFromTouch();
        accountInput.setNormalMode(this);
        // The flag is flipped here and then set again by the method it picks, so after the call it
        // matches the list state.
        listExpanded = !listExpanded;
        if (listExpanded) {
            collapseAccountList();
        } else {
            expandAccountList();
        }
    }

    public final void initAccountInput() {
        accountInput = findViewById(R.id.accountInput);
        // The focus request is made while the window's soft-input mode keeps the keyboard hidden,
        // as set in onCreate.
        accountInput.requestFocusFromTouch();
        accountInput.setUnderLineVisibility(View.VISIBLE);
        accountInput.setUnderLineColor(ContextCompat.getColor(this, R.color.underlineColor));
        accountInput.updateLeftHintTv(null, ContextCompat.getColor(this, R.color.leftHintColor));
        accountInput.setHint(R.string.accountHint, ContextCompat.getColor(this, R.color.hintColor));
        accountInput.setNormalMode(this);
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch reach the field normally after closing an open
                // list.
                if (!listExpanded) collapseAccountList();
                return false;
            }
        });
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountInput.setFocusMode(AccountLoginActivity.this);
                } else {
                    accountInput.setNormalMode(AccountLoginActivity.this);
                }
            }
        });
        // Must run after userList is filled in readIntentExtras, because it hides the arrow and
        // forces the form visible when there are no saved users.
        updateDropdownArrow();
        accountInput.setTextChangeLister(new ValidCheckTextWatcher() {
            @Override
            public boolean isTextValid(CharSequence s) {
                // Used only to refresh the login button; it returns true for every text, so the
                // watcher never marks the account as invalid.
                loginButton.setEnabled(!accountInput.getText().isEmpty()
                        && !passwordInput.getText().isEmpty());
                return true;
            }
        });
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setOnEdictorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // The IME "next" action closes an open list, moves focus to the password and
                    // puts the cursor at its end; other actions are not handled here.
                    if (!listExpanded) {
                        collapseAccountList();
                    }
                    passwordInput.getClearEditText().requestFocus();
                    passwordInput.getClearEditText().setSelection(passwordInput.getText().length());
                    return true;
                }
                return false;
            }
        });
    }

    public final void updateDropdownArrow() {
        // With no saved users there is no arrow and the list is forced hidden, so the form and
        // keyboard views are all made visible.
        if (userList.isEmpty()) {
            accountInput.setPackUpIvVisibility(View.GONE);
            TPViewUtils.setVisibility(View.GONE, userListView);
            TPViewUtils.setVisibility(View.VISIBLE, passwordInput, loginButton,
                    keyboardHiddenViewA, helpLinkView, keyboardHiddenViewB);
            accountInput.setPackUpIv(R.drawable.packUpIconRes);
        } else {
            accountInput.setPackUpIvVisibility(View.VISIBLE);
            accountInput.updatePackUpIv(R.drawable.packUpIconRes, this);
        }
    }

    public final void initPasswordInput() {
        passwordInput = findViewById(R.id.passwordInput);
        passwordInput.registerStyleWithPasswordHintAndChoosableUnder(true, null, R.drawable.passwordHintIconRes);
        passwordInput.setClearEdtForPasswordCommon(null, R.string.passwordHint);
        // The left hint is fixed at 84 dp, converted to pixels for this screen's density.
        passwordInput.getLeftHintTv().getLayoutParams().width = TPScreenUtils.dp2px(84, this);
        passwordInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action logs in only when both fields are filled; otherwise
                // it just closes the keyboard.
                if (loginButton.isEnabled()) {
                    submitLogin();
                } else {
                    SoftKeyboardUtils.hideSoftInput(AccountLoginActivity.this, v);
                }
                // Focus moves to the login button in both cases, taking it off the password field.
                loginButton.setClickable(true);
                loginButton.requestFocusFromTouch();
            }
        });
        passwordInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                loginButton.setEnabled(!accountInput.getText().isEmpty()
                        && !passwordInput.getText().isEmpty());
            }
        });
    }

    public final void setupAccountDropdown() {
        // Each row shows a user's getPassword() value, the same value used to fill the account
        // field and to match rows on delete.
        List<String> accountNames = new ArrayList<>();
        for (UserBean user : userList) {
            accountNames.add(user.getPassword());
        }
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, accountNames, accountInput.getText());
        // In switch mode the per-row delete icons are hidden, so saved accounts cannot be removed
        // from this list.
        if (isSwitchAccountMode()) {
            adapter.hideDeleteIv(true);
        }
        adapter.setListener(new AutoCompleteAdapter.TextAtPositionDeleteListener() {
            @Override
            public void onTextClicked(String text) {
                // The adapter's TextAtPositionDeleteListener callback removes the given account
                // from the account service.
                accountService.deleteAccount(text);
            }
        });
        userListView.setAdapter(adapter);
        // A ListView laid out in a scroll container would otherwise not know its full height, so
        // the height is set from its rows.
        adjustListViewHeight(userListView);
        adapter.setOnClickTv(new AutoCompleteAdapter.OnClickTextTv() {
            @Override
            public void textTvClicked(final String acc) {
                // Picking a row fills the account, puts the cursor at the end, marks the row
                // selected and clears the password before closing the list.
                accountInput.setText(acc);
                accountInput.setSelection(acc.length());
                adapter.updateSelectedValue(acc);
                passwordInput.setText("");
                collapseAccountList();
            }
        });
        adapter.setOnClickDeleteIv(new AutoCompleteAdapter.OnClickDeleteIv() {
            @Override
            public void deleteIvClicked(final int position, final String text) {
                final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.deleteAccountConfirm, text), null, true, true);
                dialog.addButton(1, getString(R.string.cancel));
                dialog.addButton(2, getString(R.string.delete), R.color.deleteButtonColor);
                dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog clickedDialog) {
                        dialog.dismiss();
                        // Only button 2 (delete) changes anything; cancel just closes the dialog.
                        if (which == 2) {
                            adapter.deleteTextAtPosition(position);
                            // Removes every saved user whose getPassword() value equals the
                            // deleted row's text, so duplicates go too.
                            userList.removeIf(user -> TextUtils.equals(user.getPassword(), text));
                            // If the deleted account is the one typed in, both fields are cleared
                            // and the selection reset, which also disables the login button.
                            if (text.equals(accountInput.getText())) {
                                adapter.updateSelectedValue("");
                                accountInput.setText("");
                                passwordInput.setText("");
                            }
                            refreshAccountListVisibility();
                            adjustListViewHeight(userListView);
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), TAG);
                adjustListViewHeight(userListView);
            }
        });
    }

    /**
     * Called after a delete: if that emptied the list, the arrow and list are hidden and the form
     * restored through collapseAccountList, with focus parked on the title bar.
     */
    public final void refreshAccountListVisibility() {
        if (userList.isEmpty()) {
            accountInput.setPackUpIvVisibility(View.GONE);
            TPViewUtils.setVisibility(View.GONE, userListView);
            collapseAccountList();
            titleBar.requestFocus();
        } else {
            accountInput.setPackUpIvVisibility(View.VISIBLE);
        }
    }

    public final boolean isSwitchAccountMode() {
        // Origin 206 marks switch-account mode, which changes the default account, row deletion,
        // the login path and the switch-account button.
        return startFrom == 206;
    }

    public final void adjustListViewHeight(final ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int entries = adapter.getCount();
        int height = 0;
        // Each row is inflated without a recycled view and measured with an unspecified spec; for
        // example, three rows of 48 px with a 1 px divider give 144 + 2 = 146 px.
        for (int i = 0; i < entries; i++) {
            View view = adapter.getView(i, null, list);
            if (view != null) {
                view.measure(0, 0);
                height += view.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    public final void openAccountHelp() {
        // The help link starts the forget-password screen with the typed account.
        StartAccountActivityImpl.Companion.getInstance().openForgetPasswordActivity(this, accountInput.getText());
    }

    public final void openWebPage(String url) {
        ReadWebViewActivity.start(this, url);
    }

    public final void openForgotPassword() {
        // The forgot-password link starts the register screen with the typed account, the MAC and
        // the WeChat flag.
        StartAccountActivityImpl.Companion.getInstance().openRegisterActivityWithAccount(this, accountInput.getText(), macAddress, wechatLogin);
    }

    public final void submitLogin() {
        // The keyboard is hidden and focus moved to the login button before reading the fields, so
        // the account field leaves its focus state.
        SoftKeyboardUtils.hideSoftInput(this, passwordInput.getClearEditText());
        // clear current focus on account text field
        loginButton.setFocusable(true);
        loginButton.requestFocusFromTouch();
        accountInput.handleNotFocus();
        accountId = accountInput.getText();
        password = passwordInput.getText();
        // A negative errorCode means the text is neither a valid email nor phone number, and the
        // login stops before any request.
        SanityCheckResult result = sanityChecker.sanityCheckEmailOrPhone(accountId);
        TPLog.d(TAG, result.toString());
        if (result.errorCode < 0) {
            showToast(getString(R.string.accountFormatInvalid));
            return;
        }
        // Without a network connection nothing is sent; only a toast is shown.
        if (!TPNetworkUtils.hasNetworkConnection(this)) {
            showToast(getString(R.string.networkUnavailable));
            return;
        }
        // In switch mode with a remembered session the current session is logged out first; every
        // other case logs in directly.
        if (isSwitchAccountMode() && accountService.isRemembered()) {
            loginWithAutoSwitch();
        } else {
            loginWithPassword(false, LoginEventType.MANUAL_LOGIN);
        }
    }

    public final void loginWithPassword(boolean verifyOnly, LoginEventType evtType) {
        // The remote call takes an empty verification code and the switch-mode flag; the callback
        // then drives the loading indicator, result and next step.
        loginManager.loginWithVeriCode(accountId, password, "", isSwitchAccountMode(),
                evtType, false, new DeviceOperationCallback() {
                    @Override
                    public void onRequest() {
                        showLoadingText(getString(R.string.loggingIn));
                    }

                    @Override
                    public void onSuccess(String message) {
                        dismissLoading();
                        // 20103 is the result code set after a successful login; onSwitchResult
                        // sets it as well.
                        setResult(20103);
                        long realNameAuthTime = CloudLoginContext.INSTANCE.getRealNameAuthTime();
                        // A positive realNameAuthTime with an empty session id sends the user to
                        // the real-name dialog in binding mode; otherwise the device is bound and
                        // the main screen opened.
                        if (AccountLoginActivity.this.accountService.getSessionId().isEmpty() && realNameAuthTime > 0L) {
                            showRealNameAuthDialog(true, realNameAuthTime);
                        } else {
                            bindDeviceAfterLogin();
                            // The APK download manager is given the signed-in account id only on
                            // the direct success path.
                            BaseApplication.Companion.getApkDownloadManager().setUserName(AccountManagerImpl.INSTANCE.getAccountId());
                        }
                    }

                    @Override
                    public void onFailure(int resultCode, String failureMessage) {
                        // The verify-only flag is passed on so a switch-mode failure can check the
                        // login state before the loading indicator goes away.
                        handleLoginError(resultCode, failureMessage, verifyOnly);
                    }

                });
    }

    public final void handleLoginError(int resultCode, String failureMessage, boolean verifyOnly) {
        // -23024 and -23027 both open the terminal-binding dialog, the second in its limited form;
        // -20627 opens the real-name dialog without binding.
        if (resultCode == -23024) {
            dismissLoading();
            showTerminalBindDialog(false);
        } else if (resultCode == -23027) {
            dismissLoading();
            showTerminalBindDialog(true);
        } else if (resultCode == -20627) {
            dismissLoading();
            showRealNameAuthDialog(false, null);
        } else {
            // In verify-only mode the loading indicator stays until verifyLoginStatus reports back
            // through onSwitchResult; the failure message is shown at once either way.
            if (verifyOnly) {
                verifyLoginStatus(this::onSwitchResult);
            } else {
                dismissLoading();
            }
            showToast(failureMessage);
        }
    }

    public final void showRealNameAuthDialog(boolean showBinding, Long showTime) {
        // The first callback re-runs the login through performLogin and the second goes to
        // onRealNameAuthSuccess; both keep the same showBinding value.
        AccountManagerImpl.INSTANCE.showBindLimitDialog(this, getSupportFragmentManager(), showTime, () -> loginAfterRealNameCancel(showBinding),
                () -> onRealNameAuthSuccess(showBinding), "real_name_auth_dialog_tag");
    }

    private Unit loginAfterRealNameCancel(boolean showBinding) {
        performLogin(showBinding);
        return Unit.INSTANCE;
    }

    private Unit onRealNameAuthSuccess(boolean showBinding) {
        // Without binding mode nothing follows; with it, the account is marked for mobile binding
        // and the bind-and-open step runs on tab 3.
        if (showBinding) {
            startFrom = 1013;
            markEmailUnbound(accountId);
            bindDeviceAfterLogin();
        }
        return Unit.INSTANCE;
    }

    public final void verifyLoginStatus(final SwitchItemBinding callback) {
        // Called with empty arguments and the SWITCH_FAIL event; success passes code 0 with the
        // returned string, failure passes the code with an empty message.
        AccountManagerImpl.INSTANCE.loginWithCode("", "", "", new DeviceOperationCallback() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(String reqId) {
                callback.onResult(0, reqId);
            }

            @Override
            public void onFailure(int resultCode, String failureMessage) {
                callback.onResult(resultCode, "");
            }
        }, LoginEventType.SWITCH_FAIL, false);
    }

    private void onSwitchResult(final int resultCode, String failureMessage) {
        dismissLoading();
        // Only a zero result sets 20103; the loading indicator is dismissed either way.
        if (resultCode == 0) {
            setResult(20103);
        }
    }

    /**
     * Despite its name this logs out: it resets RouterConfigManager, sends requestLogout with the
     * force flag and passes the code and message to the callback.
     */
    public final void requestAccountLogin(final boolean showLoading, boolean force, final LogoutCallback callback) {
        RouterConfigManager.getInstance().reset();
        accountService.requestLogout(new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                // The loading indicator is shown and dismissed here only when asked, so a caller
                // that already shows one keeps control of it.
                if (showLoading) {
                    showLoadingText(null);
                }
            }

            @Override
            public void onResponse(int resultCode, String reqId, String failureMessage) {
                if (showLoading) {
                    dismissLoading();
                }
                callback.onResult(resultCode, failureMessage);
            }
        }, force);
    }

    public final void loginWithAutoSwitch() {
        // Loading is shown here and the logout runs with showLoading false, so the indicator stays
        // up across both the logout and the login that follows.
        showLoadingText(getString(R.string.loggingIn));
        requestAccountLogin(false, true, (resultCode, failureMessage) -> onAuthResult(resultCode, failureMessage));
    }

    private void onAuthResult(final int resultCode, String failureMessage) {
        if (resultCode == 0) {
            // After a successful forced logout, 20104 is set and a verify-only MANUAL_SWITCH login
            // is sent with the credentials just typed.
            setResult(20104);
            loginWithPassword(true, LoginEventType.MANUAL_SWITCH);
        } else {
            dismissLoading();
            showToast(failureMessage);
        }
    }

    private void onLogoutResult(final int resultCode, String failureMessage) {
        if (resultCode == 0) {
            // A successful logout returns to the main screen on tab 3 with
            // "account_logout_success" set, releases application resources and closes this screen.
            ARouter.getInstance().build("/ModuleMain/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withInt("tab_index", 3)
                    .withBoolean("account_logout_success", true)
                    .navigation(this);
            BaseApplication.Companion.releaseResources();
            finish();
        } else {
            showToast(failureMessage);
        }
    }

    public final void fetchAccessToken(final String token) {
        // Sends the scope, the account and the token (null when called from the binding branch of
        // performLogin); on success the bind screen opens with type 1 and the same token.
        accountService.requestEmailVcForMobileAdd(getScope(), accountId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoadingText("");
            }

            @Override
            public void onResponse(int resultCode, String reqId, String failureMessage) {
                dismissLoading();
                if (resultCode == 0) {
                    StartAccountActivityImpl.Companion.getInstance().startBindActivity(AccountLoginActivity.this, accountId, 1,
                            token);
                } else {
                    showToast(failureMessage);
                }
            }
        }, token);
    }

    public final void bindDeviceAfterLogin() {
        // With a MAC the device is bound first and the main screen always opens on tab 0, whatever
        // the bind result; without one the tab comes from resolveStartMode.
        if (!TextUtils.isEmpty(macAddress)) {
            showLoadingText("");
            ((DeviceSettingService) ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation()).loginCenterControl(getScope(), macAddress, AccountManagerImpl.INSTANCE.getAccountId(), AccountManagerImpl.INSTANCE.getPassword(false), new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer resultCode) {
                    dismissLoading();
                    showToast(getString(resultCode == 0 ? R.string.bindDeviceSuccess : R.string.bindDeviceFailed));
                    openMainActivity(0);
                    return Unit.INSTANCE;
                }
            });
        } else {
            openMainActivity(resolveStartMode());
            // The delayed success toast is shown only for a remembered session.
            if (AccountManagerImpl.INSTANCE.isRemembered()) {
                showToastWithDelay(getString(R.string.loginSuccessTip));
            }
        }

    }

    /**
     * Maps startFrom to the main-screen tab: 201, 206 and 1013 give 3, 1012 gives 1, 1014 gives 2,
     * 1015 gives 4 and anything else gives 0.
     */
    public final int resolveStartMode() {
        switch (startFrom) {
            case 201:
            case 206:
            case 1013:
                return 3;
            case 1012:
                return 1;
            case 1014:
                return 2;
            case 1015:
                return 4;
            default:
                return 0;
        }
    }

    public final void openMainActivity(int start) {
        // The main screen is opened as a new task with the chosen tab and the WeChat flag; this
        // screen then always closes.
        ARouter.getInstance().build("/ModuleMain/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withInt("tab_index", start)
                .withBoolean("auto_bind_wechat", wechatLogin)
                .navigation(this);
        this.finish();
    }

    public final List<UserBean> filterUsersWithName(List<UserBean> users) {
        List<UserBean> ret = new ArrayList<>();
        for (UserBean bean : users) {
            // Entries with an empty getPassword() value are left out; the input list is not
            // changed.
            if (bean.getPassword().isEmpty()) continue;
            ret.add(bean);
        }
        return ret;
    }

    public final void markEmailUnbound(String accountId) {
        // Sets a per-account flag, for example "account_email_unbind_mobile_user1" for account
        // "user1".
        SPUtils.putBoolean(this,
                String.format("account_email_unbind_mobile_%s", accountId),
                true);
    }

    public final void showTerminalBindDialog(final boolean isLimited) {
        // The limited flag chooses both the message and, after confirmation, the check type of the
        // verify screen: 5 when limited and 2 otherwise.
        final TipsDialog dialog = TipsDialog.newInstance(getString(isLimited ? R.string.terminalBindLimitTip : R.string.terminalBindTip),
                null, false, false);
        dialog.addButton(1, getString(R.string.terminalBindCancel));
        dialog.addButton(2, getString(R.string.terminalBindConfirm));
        dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int id, TipsDialog ref) {
                ref.dismiss();
                // Only the confirm button (2) requests the export; cancel just closes the dialog.
                if (id == 2) {
                    accountService.requestAccountExport(getScope(), accountId, password, isLimited, new ResponseHandler<String>() {
                        @Override
                        public void onRequest() {
                            showLoadingText("");
                        }

                        @Override
                        public void onResponse(int resultCode, String reqId, String failureMessage) {
                            dismissLoading();
                            if (resultCode == 0) {
                                int checkType = isLimited ? 5 : 2;
                                // The verify screen gets the account, password, current session
                                // id, MAC and WeChat flag so it can finish binding the terminal.
                                StartAccountActivityImpl.Companion.getInstance().openTerminalBindVerifyActivity(AccountLoginActivity.this, checkType, accountId, password, accountService.getSessionId(), macAddress, wechatLogin);
                            } else {
                                showToast(failureMessage);
                            }
                        }
                    });
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "TAG_TERMINAL_BIND");
    }

    /**
     * Shows the user-agreement dialog; the agree button (2) calls submitLogin through
     * onTipsDialogClick and cancel only closes it. It always returns true.
     */
    public final boolean showSwitchAccountDialog() {
        SpannableString spannableString = CommonHelper.makeUserAgreementText(AccountLoginActivity.this,
                getString(R.string.agreementContent));
        final TipsDialog dialog = TipsDialog.newInstance(getString(R.string.agreementTitle), spannableString, false, false);
        dialog.addButton(2, getString(R.string.agree));
        dialog.addButton(1, getString(R.string.cancel));
        dialog.setOnClickListener((id, ref) -> onTipsDialogClick(id, ref));
        dialog.show(getSupportFragmentManager(), TAG);
        return true;
    }

    private void onTipsDialogClick(int id, TipsDialog ref) {
        ref.dismiss();
        if (id == 2) {
            submitLogin();
        }
    }

    /**
     * In binding mode the token request is skipped and fetchAccessToken runs with a null token;
     * otherwise a token is fetched first and handleTokenResult passes it on.
     */
    public final void performLogin(boolean needVerification) {
        if (needVerification) {
            fetchAccessToken(null);
        } else {
            showLoadingText("");
            accountService.loginWithToken(getScope(), accountId, password, (resultCode, data, failureMessage) -> handleTokenResult(resultCode, data, failureMessage));
        }
    }

    private Unit handleTokenResult(Integer resultCode, AccountTokenInfo tokenInfo, String failureMessage) {
        if (resultCode == 0) {
            // A success without a token info object still goes on, with a null token.
            fetchAccessToken(tokenInfo == null ? null : tokenInfo.getToken());
        } else {
            dismissLoading();
            showToast(failureMessage);
        }
        return Unit.INSTANCE;
    }

    @Override
    public ViewBinding createBinding() {
        // The extra is read here, before views are looked up, because it decides both the layout
        // and the wechatLogin branches in initViews.
        wechatLogin = getIntent().getBooleanExtra("account_wechat_login", false);
        return wechatLogin ? WechatLoginBinding.inflate(getLayoutInflater()) : AccountLoginBinding.inflate(getLayoutInflater());
    }

}

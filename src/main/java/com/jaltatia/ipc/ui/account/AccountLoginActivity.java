/*
 * Runs the account sign-in screen: it collects an account id and password, checks both locally and
 * sends a cloud login request, then waits for app events carrying that request's id. Starting
 * values come from intent extras or, when both are empty, from the first entry of the stored login
 * history. The request id is saved across recreation, and a finished task's last event is replayed
 * on restore. A collapsible list of past accounts under the id field lets the user pick or delete
 * entries; while it is open, the password field, login button and bottom views are hidden. On a
 * success event the main screen opens on a tab chosen by startFrom, and this activity finishes.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.LogUtil;
import com.jaltatia.foundation.SystemUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.TaskInfo;
import com.jaltatia.ipc.bean.UserBean;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TextChangeCallback;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.producer.BaseAccountLoginProducer;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.util.AppExitUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginActivity extends BaseAccountActivity {
    /**
     * Bundle key under which onSaveInstanceState stores savedRequestId and initData reads it back.
     */
    private static final String LOGIN_REQ_ID_KEY = "login_req_id";
    /**
     * Milliseconds used for both list animations, and also as the delay before collapseAccountList
     * hides the list, so the hide lands as the animation ends.
     */
    private static final long ANIMATION_DURATION = 150L;
    private final static String TAG = AccountLoginActivity.class.getSimpleName();
    private TitleBar titleBar;
    private ListView accountListView;
    private AccountAutoCompleteView idAutoCompleteView;
    private TPCommonEditTextCombine pwdEditCombine;
    private TextView forgetTv;
    private TextView loginTv;
    private TextView registerTv;
    private TextView noLoginTv;
    private TextView alertTv;
    private View bottomLayout;
    /**
     * Read from the "account_start_from_activity" extra, defaulting to 0; it selects the title-bar
     * back icon, back-press handling, auto-login (103) and the tab opened after login.
     */
    private int startFrom;
    private String accountId;
    private String password;
    private List<UserBean> accountHistory;
    /**
     * True while the history list is hidden; expandAccountList and collapseAccountList set it, and
     * togglePackUp flips it.
     */
    private boolean accountListPackedUp = true;
    /**
     * nanoTime of the back press that last showed the exit tip; the next press within three
     * seconds of it exits.
     */
    private long lastBackPressTime = 0;
    /**
     * Id returned by cloudReqLogin; handleAppEvent drops any event whose id differs.
     */
    private int loginRequestId;
    /**
     * Set only after a request id is accepted (or restored), and written to the bundle only when
     * positive.
     */
    private int savedRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        // The keyboard stays hidden on open even though initAccountIdView requests focus for the
        // id field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before initViews, which reads accountId, password, startFrom and accountHistory
        // set here.
        initData(savedInstanceState);
        initViews();
        // Runs last, after every view has been found and configured.
        BaseAccountLoginProducer.getInstance(getWindow().getDecorView()).customizeView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Activity activity, int fromActivity) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        intent.putExtra("account_start_from_activity", fromActivity);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Ids of 0 or below are not stored, so on restore getInt falls back to 0.
        if (savedRequestId > 0)
            outState.putInt(LOGIN_REQ_ID_KEY, savedRequestId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no events reach a destroyed activity.
        ipcAppContext.unregisterEventListener(appEventHandler);
    }

    private void initData(Bundle savedInstanceState) {
        ipcAppContext.registerEventListener(appEventHandler);

        startFrom = this.getIntent().getIntExtra("account_start_from_activity", 0);

        accountHistory = ipcAppContext.AppConfigGetCloudLoginHistory();
        if (savedInstanceState != null) {
            // Both ids take the restored value, so replayed and later events for the old request
            // still match in handleAppEvent.
            savedRequestId = savedInstanceState.getInt(LOGIN_REQ_ID_KEY);
            loginRequestId = savedRequestId;
            TaskInfo taskInfo = ipcAppContext.appGetTaskInfo(savedRequestId);
            // When the restored task's status is 2, its last event is passed straight to
            // handleAppEvent, which may show loading, open the main screen or show an error.
            if (taskInfo.status == 2) {
                handleAppEvent(taskInfo.lastEvent);
            }
        }
        password = this.getIntent().getStringExtra("account_pwd");
        // Null extras become empty strings so the later equals("") checks and setText calls never
        // see null.
        if (password == null)
            password = "";

        accountId = this.getIntent().getStringExtra("account_id");
        if (accountId == null)
            accountId = "";

        // Without explicit credentials, prefill with the most recent login
        if (!accountHistory.isEmpty() && password.equals("") && accountId.equals("")) {
            // Both fields come from the same history entry, and each is normalised separately
            // because either may be null.
            accountId = accountHistory.get(0).getUsername();
            password = accountHistory.get(0).getPassword();
            if (accountId == null) {
                accountId = "";
            }
            if (password == null) {
                password = "";
            }
        }
    }

    private void initViews() {
        titleBar = (TitleBar) this.findViewById(R.id.account_login_title_bar);
        titleBar.setDividerVisible(View.INVISIBLE);
        accountListView = (ListView) this.findViewById(R.id.account_login_list_view);
        initAccountIdView();
        initPwdView();
        forgetTv = (TextView) this.findViewById(R.id.account_login_forget_tv);
        loginTv = (TextView) this.findViewById(R.id.account_login_login_tv);
        registerTv = (TextView) this.findViewById(R.id.account_login_register_tv);
        noLoginTv = (TextView) this.findViewById(R.id.account_login_nologin_tv);
        alertTv = (TextView) this.findViewById(R.id.account_login_alert_tv);
        bottomLayout = this.findViewById(R.id.account_login_bottom_layout);

        // The three container layouts have no case of their own in onClick, so tapping them falls
        // into the default branch, which collapses an open account list.
        View[] clickViews = {forgetTv, loginTv, registerTv, noLoginTv,
                this.findViewById(R.id.account_login_layout), this.findViewById(R.id.account_login_scrollview), this
                .findViewById(R.id.account_login_inner_layout)};
        ViewUtils.setClickListener(this, clickViews);

        // For sources 102, 103 and 104 the back image is removed, matching onBackPressed, which
        // asks for a double press to exit the app for these values.
        if (startFrom == 102 || startFrom == 103 || startFrom == 104) {
            titleBar.setLeftImage(0, null);
        } else {
            titleBar.setLeftBackClickListener(this);
        }

        // Only the id is filled when the password is missing; both are filled only when both are
        // present, and for startFrom 103 that triggers an immediate login.
        if (password.equals("") || accountId.equals("")) {
            if (!accountId.equals("")) {
                idAutoCompleteView.setText(accountId);
                idAutoCompleteView.setSelection(accountId.length());
            }
        } else {
            idAutoCompleteView.setText(accountId);
            idAutoCompleteView.setSelection(accountId.length());
            pwdEditCombine.getClearEditText().setText(password);
            if (startFrom == 103) {
                doLogin();
            }
        }
        // Login is enabled only when both fields are non-empty; the text listeners on both fields
        // reapply the same rule on every edit.
        this.loginTv.setEnabled(!this.idAutoCompleteView.getText().isEmpty() && !this.pwdEditCombine.getText()
                .isEmpty());
    }

    private void initAccountIdView() {
        idAutoCompleteView = (AccountAutoCompleteView) findViewById(R.id.account_login_id_autotv);
        idAutoCompleteView.requestFocusFromTouch();
        idAutoCompleteView.setUnderLineVisibility(View.VISIBLE);
        idAutoCompleteView.setUnderLineColor(ContextCompat.getColor(this, R.color
                .underline_edittext_underline_normal));
        idAutoCompleteView.setLeftHintText(null, ContextCompat.getColor(this, R.color.text_black_87));
        idAutoCompleteView.setHintWithColor(R.string.account_tplink_id, ContextCompat.getColor(this, R.color
                .text_black_28));
        idAutoCompleteView.setNormalMode(this);
        // Touching the id field closes an open list; returning false lets the field still handle
        // the touch.
        idAutoCompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!accountListPackedUp) {
                    collapseAccountList();
                }
                return false;
            }
        });
        idAutoCompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    idAutoCompleteView.setFocusMode(AccountLoginActivity.this);
                } else {
                    idAutoCompleteView.setNormalMode(AccountLoginActivity.this);
                }

            }
        });
        // Needs accountHistory already loaded, since it decides whether the pack-up icon is shown
        // at all.
        initAccountList();

        idAutoCompleteView.setTextChangeLister(new TextChangeCallback() {
            @Override
            public boolean onTextChanged(CharSequence s) {
                loginTv.setEnabled(!idAutoCompleteView.getText().isEmpty() && !pwdEditCombine.getText().isEmpty());
                return true;
            }
        });

        idAutoCompleteView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The keyboard's Next action closes the list, then moves focus to the password field with
        // the cursor at its end.
        idAutoCompleteView.setOnEdictorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!accountListPackedUp) {
                        collapseAccountList();
                    }
                    pwdEditCombine.getClearEditText().requestFocus();
                    pwdEditCombine.getClearEditText().setSelection(pwdEditCombine.getText().length());
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Builds a fresh adapter from the usernames in accountHistory on every expansion, marks the id
     * field's current text as the current account, and resizes the list to fit all rows.
     */
    private void setupAccountList() {
        List<String> accountsNames = new ArrayList<String>();

        for (UserBean user : accountHistory) {
            accountsNames.add(user.getUsername());
        }
        final AccountListAdapter accountListAdapter = new AccountListAdapter(this, accountsNames, idAutoCompleteView
                .getText());
        accountListView.setAdapter(accountListAdapter);
        adjustListViewHeight(accountListView);
        accountListAdapter.setOnAccountSelectListener(new AccountListAdapter.OnAccountSelectListener() {
            @Override
            public void onAccountSelect(String accountName) {
                idAutoCompleteView.setText(accountName);
                idAutoCompleteView.setSelection(accountName.length());
                accountListAdapter.setCurrentAccount(accountName);
                pwdEditCombine.setText("");
                collapseAccountList();
            }
        });

        accountListAdapter.setOnAccountDeleteListener(new AccountListAdapter.OnAccountDeleteListener() {
            @Override
            public void onAccountDelete(final int position, final String username) {
                final String contentString = getString(R.string.loading_tips_account_delete) + username.concat("?");
                final TipsDialog dialog = TipsDialog.newInstance(contentString, null, true, true);
                dialog.addButton(1, getString(R.string.common_cancel));
                dialog.addButton(2, getString(R.string.common_delete), R.color.red);
                dialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonId, TipsDialog clickTipsDialog) {
                        dialog.dismiss();
                        switch (buttonId) {
                            case 2:
                                // The row is removed from the adapter by position and then from
                                // accountHistory by username, so the two views stay in step.
                                accountListAdapter.removeItem(position);
                                adjustListViewHeight(accountListView);
                                for (int i = 0; i < accountHistory.size(); i++) {
                                    if (accountHistory.get(i).getUsername().equals(username)) {
                                        accountHistory.remove(i);
                                    }
                                }
                                // If the deleted name is the one in the id field, both fields and
                                // the adapter's current account are cleared.
                                if (username.equals(idAutoCompleteView.getText())) {
                                    accountListAdapter.setCurrentAccount("");
                                    idAutoCompleteView.setText("");
                                    pwdEditCombine.setText("");
                                }
                                // When history is now empty, this hides the list and the pack-up
                                // icon and moves focus to the title bar.
                                refreshAccountList();
                                break;
                            default: {
                                break;
                            }
                        }
                    }
                });
                dialog.show(getFragmentManager(), TAG);
                adjustListViewHeight(accountListView);
            }
        });
    }

    private void initPwdView() {
        pwdEditCombine = (TPCommonEditTextCombine) findViewById(R.id.account_login_pwd_et);
        pwdEditCombine.setUnderHintWithPasswordState(true, null, R.drawable.device_add_password_show_off);
        pwdEditCombine.setPasswordHidden(null, R.string.account_pwd);
        // The label width is given as 84 dp and converted to pixels for the current screen.
        pwdEditCombine.getLeftHintTv().getLayoutParams().width = SystemUtils.dpToPx(84, this);
        pwdEditCombine.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                // The keyboard's action on the password field logs in when the button is enabled;
                // otherwise it only hides the keyboard.
                loginTv.setClickable(true);
                loginTv.requestFocusFromTouch();
                if (loginTv.isEnabled()) {
                    doLogin();
                } else {
                    SystemUtils.hideSoftInput(AccountLoginActivity.this, v);
                }
            }
        });
        pwdEditCombine.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                loginTv.setEnabled(!idAutoCompleteView.getText().isEmpty() && !pwdEditCombine.getText().isEmpty());
            }
        });
    }

    /**
     * Handles only events for loginRequestId. A param0 of 100 sets the network type and switches
     * the loading text, 0 is success, and any other value shows the message for param1. On success
     * the tab depends on startFrom, e.g. 1012 opens tab 1, 1013 tab 2 and anything else tab 0.
     */
    private void handleAppEvent(IPCAppEvent.AppEvent appEvent) {
        if (appEvent.id != loginRequestId)
            return;

        if (appEvent.param0 == 100) {
            ipcAppContext.setCurrentNetworkType();
            showLoading(getString(R.string.loading_tips_account_getting_device_list));
        } else if (appEvent.param0 == 0) {
            dismissLoading();
            showToast(getString(R.string.loading_tips_account_login_success));
            switch (startFrom) {
                case 1012:
                    MainActivity.startWithTab(this, 1);
                    break;
                case 1013:
                    MainActivity.startWithTab(this, 2);
                    break;
                default:
                    MainActivity.startWithTab(this, 0);
                    break;
            }
            finish();
        } else {
            dismissLoading();
            showToast(ipcAppContext.getErrorMessage(appEvent.param1));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_login_forget_tv:
                gotoForgetPwd();
                break;
            case R.id.account_login_login_tv:
                doLogin();
                break;
            case R.id.account_login_register_tv:
                gotoRegister();
                break;
            case R.id.account_login_nologin_tv:
                MainActivity.startWithTab(AccountLoginActivity.this, 2);
                finish();
                break;
            // This id belongs to the pack-up icon inside the id field, whose clicks
            // initAccountList routes here.
            case R.id.account_edit_text_right_packup_iv:
                togglePackUp();
                break;
            case R.id.title_bar_left_back_iv:
                // For startFrom 204 the title-bar back opens main tab 2 before finishing, the same
                // as onBackPressed.
                if (startFrom == 204) {
                    MainActivity.startWithTab(this, 2);
                }
                AccountLoginActivity.this.finish();
                break;
            default:
                // Reached for the container layouts; focus moves to the pack-up icon so the id
                // field loses it.
                if (!accountListPackedUp) {
                    collapseAccountList();
                    idAutoCompleteView.getPackUpIv().setFocusable(true);
                    idAutoCompleteView.getPackUpIv().requestFocusFromTouch();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        switch (startFrom) {
            case 102:
            case 103:
            case 104: {
                // A second back press within three seconds exits the app
                long backTime = System.nanoTime();
                // Three seconds is 3,000,000,000 ns. A press at t shows the tip and stores t; a
                // press at t+2 s exits the app, while one at t+4 s shows the tip again and
                // restarts the window.
                if ((backTime - this.lastBackPressTime) > (3L * 1000L * 1000L * 1000L)) {
                    this.lastBackPressTime = backTime;
                    String message = this.getResources().getString(R.string.main_exit_app_tip);
                    showToast(message);
                } else {
                    AppExitUtil.exitApp(this);
                }
                break;
            }
            case 204:
                MainActivity.startWithTab(this, 2);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void togglePackUp() {
        // Focus is moved to the icon and the keyboard closed, so the id field drops back to normal
        // mode before the list opens or closes.
        idAutoCompleteView.getPackUpIv().setFocusable(true);
        idAutoCompleteView.getPackUpIv().requestFocusFromTouch();
        SystemUtils.closeSoftKeyboard(this);
        idAutoCompleteView.setNormalMode(this);
        accountListPackedUp = !accountListPackedUp;
        if (accountListPackedUp) {
            collapseAccountList();
        } else {
            expandAccountList();
        }
    }

    private void gotoForgetPwd() {
        Intent forgetIntent = new Intent(this, AccountForgetActivity.class);
        String accountName = idAutoCompleteView.getText();
        // Both forgot-password and register pass the id field's current text as "account_id".
        forgetIntent.putExtra("account_id", accountName);
        this.startActivity(forgetIntent);
    }

    private void gotoRegister() {
        Intent registerIntent = new Intent(this, AccountRegisterActivity.class);
        String accountName = idAutoCompleteView.getText();
        registerIntent.putExtra("account_id", accountName);
        // Request code 202 is matched in onActivityResult to receive the new credentials.
        this.startActivityForResult(registerIntent, 202);
    }

    /**
     * Focus moves to the login button and the keyboard is hidden first. The id and then the
     * password go through cloudSanityCheck, where a negative errorCode stops with a generic toast.
     * A network check follows, then the request. A negative request id shows its own error
     * message; otherwise the id is kept for restore and loading stays up until handleAppEvent.
     */
    private void doLogin() {
        loginTv.setFocusable(true);
        loginTv.requestFocusFromTouch();
        SystemUtils.hideSoftInput(this, pwdEditCombine.getClearEditText());
        idAutoCompleteView.clearInputFocus();

        accountId = idAutoCompleteView.getText();
        password = pwdEditCombine.getText();
        TPEditTextValidator.SanityCheckResult result = ipcAppContext.cloudSanityCheck(accountId, "cloudUserName",
                "login");
        LogUtil.debug(TAG, result.toString());
        if (result.errorCode < 0) {
            showToast(getString(R.string.account_login_error));
            return;
        }

        result = ipcAppContext.cloudSanityCheck(password, "cloudPassword", "login");
        LogUtil.debug(TAG, result.toString());
        if (result.errorCode < 0) {
            showToast(getString(R.string.account_login_error));
            return;
        }

        if (!SystemUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.account_login_network_error));
            return;
        }
        loginRequestId = ipcAppContext.cloudReqLogin(accountId, password);
        if (loginRequestId < 0) {
            showToast(ipcAppContext.getErrorMessage(loginRequestId));
            return;
        }
        savedRequestId = loginRequestId;
        showLoading(getString(R.string.loading_tips_account_logining));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password is cleared for every result, whatever the request code.
        pwdEditCombine.getClearEditText().setText("");
        // Code 101 with result 1 finishes this screen; code 202 with result 0 and data fills both
        // fields from the returned extras.
        if (requestCode == 101 && resultCode == 1) {
            finish();
        } else if (requestCode == 202 && resultCode == 0 && data != null) {
            idAutoCompleteView.setText(data.getExtras().getString("account_id"));
            pwdEditCombine.getClearEditText().setText(data.getExtras().getString("account_pwd"));
        }
    }

    private void clearAlert2() {
        clearAlert();
        pwdEditCombine.getUnderHintTv().setVisibility(View.GONE);
    }

    private void showAlert(String string) {
        alertTv.setVisibility(View.VISIBLE);
        alertTv.setText(string);
    }

    private void clearAlert() {
        alertTv.setText("");
        alertTv.setVisibility(View.GONE);
    }

    /**
     * Forwards each event to handleAppEvent; initData registers it and onDestroy unregisters it.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent appEvent) {
            handleAppEvent(appEvent);
        }
    };

    // Sizes the list to the total height of its items
    private void adjustListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Each row is measured with measure(0, 0), an unspecified spec, so it reports its
            // natural height. For example, three rows of 48 px each with a 1 px divider give 144 +
            // 1 × 2 = 146 px.
            int ListViewCount = listAdapter.getCount();
            for (int i = 0; i < ListViewCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                int height = listItem.getMeasuredHeight();
                totalHeight += height;
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the form views, swaps the icon, starts the down animation and shows the list. It then
     * rebuilds the adapter so the rows reflect the current history and id text.
     */
    private void expandAccountList() {
        accountListPackedUp = false;
        View[] goneViews = {pwdEditCombine, this.findViewById(R.id.account_login_forget_layout), loginTv, bottomLayout,
                forgetTv};
        ViewUtils.setVisibility(View.GONE, goneViews);
        idAutoCompleteView.setPackUpIv(R.drawable.preview_pack_up_motor_prs);
        Animation animation = AnimationUtils.loadAnimation(AccountLoginActivity.this,
                R.anim.account_login_down_pack);
        animation.setDuration(ANIMATION_DURATION);
        accountListView.setAnimation(animation);
        ViewUtils.setVisibility(View.VISIBLE, new View[]{accountListView});
        setupAccountList();
    }

    /**
     * With no history, the icon and list are hidden and the form is shown. Otherwise the icon is
     * shown, and its clicks reach onClick under the pack-up icon's id.
     */
    private void initAccountList() {
        if (accountHistory.isEmpty()) {
            idAutoCompleteView.setPackUpIvVisibility(View.GONE);
            ViewUtils.setVisibility(View.GONE, new View[]{accountListView});
            View[] VisibleViews = {pwdEditCombine, this.findViewById(R.id.account_login_forget_layout), loginTv,
                    bottomLayout, forgetTv};
            ViewUtils.setVisibility(View.VISIBLE, VisibleViews);
            idAutoCompleteView.setPackUpIv(R.drawable.preview_pack_up_motor);
        } else {
            idAutoCompleteView.setPackUpIvVisibility(View.VISIBLE);
            idAutoCompleteView.setPackUpClickListener(R.drawable.preview_pack_up_motor, this);
        }
    }

    /**
     * Called after a deletion; the list itself is only hidden here once history is empty.
     */
    private void refreshAccountList() {
        if (accountHistory.isEmpty()) {
            idAutoCompleteView.setPackUpIvVisibility(View.GONE);
            ViewUtils.setVisibility(View.GONE, new View[]{accountListView});
            collapseAccountList();
            titleBar.requestFocus();
        } else {
            idAutoCompleteView.setPackUpIvVisibility(View.VISIBLE);
        }
    }

    private void collapseAccountList() {
        // The flag is set at once, but the form views return only after the posted runnable runs.
        accountListPackedUp = true;
        Animation ani = AnimationUtils.loadAnimation(AccountLoginActivity.this, R.anim.account_login_up_pack);
        ani.setDuration(ANIMATION_DURATION);
        accountListView.setAnimation(ani);
        // Hide the list once the collapse animation has finished
        Handler handle = new Handler();
        // Handler() binds to the calling thread's looper, so the runnable runs on that thread
        // after ANIMATION_DURATION milliseconds.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setVisibility(View.GONE, new View[]{accountListView});
                View[] VisibleViews = {pwdEditCombine, AccountLoginActivity.this.findViewById(R.id
                        .account_login_forget_layout), loginTv, bottomLayout, forgetTv};
                ViewUtils.setVisibility(View.VISIBLE, VisibleViews);
            }
        }, ANIMATION_DURATION);
        idAutoCompleteView.setPackUpIv(R.drawable.preview_pack_up_motor);
    }
}

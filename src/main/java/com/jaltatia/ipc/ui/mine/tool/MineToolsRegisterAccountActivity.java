/*
 * Collects a phone number and a verification code, either to register a new account or to verify
 * an existing one before a password reset. Sending a code and checking it are asynchronous
 * requests: each call returns a request id, and results arrive later as events that the handler
 * matches against the stored ids. A successful send is followed by a 60-second countdown that
 * locks the get-code button, and a failed send asks ViewUtils to cancel that countdown. A
 * successful check leads to the user-info screen or the reset-password screen, depending on the
 * mode and the stored phone number. The event handler is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.jaltatia.ipc.ui.mine.tool;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.common.TitleBar;

public class MineToolsRegisterAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MineToolsRegisterAccountActivity.class.getSimpleName();
    private TitleBar titleBar;

    private TPCommonEditTextCombineEx phoneEditText;
    private TPCommonEditTextCombineEx verifyCodeEditText;
    private TextView getVerifyCodeButton;
    private View loginButton;

    /**
     * Length of the wait between code requests; the animator runs for 60 * 1000 = 60000 ms.
     */
    private static final int CODE_WAIT_SECONDS = 60;
    private ValueAnimator countdownAnimator;
    /**
     * Last countdown value written to the button; -1 means none yet, so the first update always
     * sets the text.
     */
    private int lastCountdownValue = -1;
    /**
     * Read from the intent extra and false when absent, so a plain launch is the verify-account
     * flow.
     */
    private boolean isRegisterMode;
    private static final String EXTRA_REGISTER = "register";

    /**
     * Both ids hold the value returned by the last request call; a negative value means no request
     * was issued and is itself the error code shown in a toast.
     */
    private int checkCodeRequestId;
    private int sendCodeRequestId;

    /**
     * Runs on the main thread and touches views and the countdown, so it must stay registered only
     * while the activity is alive.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (event.id == sendCodeRequestId) {
                // A non-zero param0 means sending failed, with the error code in param1; the
                // countdown is handed to ViewUtils.cancelAnimator, and if that cancels it,
                // onAnimationCancel restores the button.
                if (event.param0 != 0) {
                    showToast(appContext.getErrorMessage(event.param1));
                    ViewUtils.cancelAnimator(countdownAnimator);
                }
            } else if (event.id == checkCodeRequestId) {

                // Loading was shown when the check request was issued, so it is dismissed on any
                // result, success or failure.
                dismissLoading();
                if (event.param0 == 0) {
                    navigateNext();
                } else {
                    // A failed check shows the error under the code field instead of in a toast.
                    verifyCodeEditText.setErrorString(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };


    @Override
    protected void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_mine_tool_register_account);
        titleBar = (TitleBar) findViewById(R.id.mine_tool_register_account_title_bar);
        titleBar.setLeftBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setDividerVisible(View.INVISIBLE);

        isRegisterMode = getIntent().getBooleanExtra(EXTRA_REGISTER, false);


        TextView title = ((TextView) findViewById(R.id.mine_account_register_title_tv));
        // The same layout serves both flows; only the title changes with the mode.
        title.setText(getString(isRegisterMode ? R.string.mine_tool_pwd_reset_register_account : R.string.mine_tool_pwd_reset_verify_account));

        phoneEditText = ((TPCommonEditTextCombineEx) findViewById(R.id.mine_account_register_tel_tv));
        setupPhoneInput();

        verifyCodeEditText = ((TPCommonEditTextCombineEx) findViewById(R.id.mine_account_register_verify_et));
        setupVerifyCodeInput();

        getVerifyCodeButton = ((TextView) findViewById(R.id.mine_account_register_get_verify_code_tv));
        getVerifyCodeButton.setText(R.string.mine_tool_pwd_reset_register_fetch_verify_code);
        getVerifyCodeButton.setBackgroundResource(R.drawable.shape_device_add_item_button);

        loginButton = findViewById(R.id.account_login_login_tv);

        // Both buttons share the onClick switch below.
        ViewUtils.setOnClickListener(this, new View[]{loginButton, getVerifyCodeButton});

        // Registered last, after every view the handler touches has been looked up.
        appContext.registerEventListener(appEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(appEventHandler);
        if (countdownAnimator != null) {
            // Cancelling stops further update callbacks on a button that belongs to a finished
            // activity.
            countdownAnimator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_login_login_tv:
                submitVerifyCode();
                break;
            case R.id.mine_account_register_get_verify_code_tv:
                // Here a false result from validate2() is treated as valid input; only then is a
                // code requested.
                if (!phoneEditText.validate2()) {
                    sendCodeRequestId = appContext.serviceReqFindPasswordSendVerifyCode(phoneEditText.getText());
                    if (sendCodeRequestId < 0) {
                        showToast(appContext.getErrorMessage(sendCodeRequestId));
                    } else {
                        // The countdown starts as soon as the request is accepted, before the
                        // server answers; a failure event later cancels it.
                        startCountdown();
                    }
                }
                break;
        }
    }

    private void submitVerifyCode() {
        // Both fields must pass, with the same false-means-valid reading of validate2(); the
        // keyboard is hidden whether or not the request goes out.
        if (!phoneEditText.validate2() && !verifyCodeEditText.validate2()) {
            checkCodeRequestId = appContext.serviceReqFindPasswordCheckVerifyCode(phoneEditText.getText(), verifyCodeEditText.getText());
            if (checkCodeRequestId < 0) {
                showToast(appContext.getErrorMessage(checkCodeRequestId));
            } else {
                // An empty message is passed here, unlike the null used elsewhere.
                showLoading("");
            }
        }
        ScreenUtils.hideSoftKeyboard(loginButton, this);
    }


    private void navigateNext() {

        // Register mode always goes to user info. In verify mode the typed phone is compared with
        // the stored find-password phone: equal goes to reset password, anything else to user
        // info.
        if (isRegisterMode || !phoneEditText.getText().equals(appContext.AppConfigGetFindPwdPhoneNum())) {
            MineToolsRegisterUserInfoActivity.launchRegisterUserInfo(this, phoneEditText.getText());
        } else {
            MineToolsResetPwdActivity.launchResetPwd(this, phoneEditText.getText());
        }

    }

    private void setupPhoneInput() {

        styleEditText(phoneEditText, getString(R.string.mine_tool_pwd_reset_register_tel_et_hint));

        phoneEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // On Next with a valid phone, the get-code click is simulated, so a code is
                    // requested and the countdown starts before focus moves to the code field.
                    if (!phoneEditText.validate2()) {
                        getVerifyCodeButton.performClick();
                        verifyCodeEditText.requestFocus();
                    }
                    // The action is consumed even for an invalid phone, so the keyboard's default
                    // Next handling does not run.
                    handled = true;
                }
                return handled;

            }
        });

        phoneEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.sanityCheckPhoneNumber(text);
            }
        });
        phoneEditText.setStatusChangeListener(new TPCommonEditTextCombineEx.SimpleImageETListener(R.drawable.common_phone_nor, R.color.underline_edittext_underline_normal, R.drawable.common_phone_act, R.color.underline_edittext_underline_focus, R.drawable.common_phone_err, R.color.underline_edittext_underline_alert));

    }

    private void startCountdown() {

        // Counts 60 down to 0 linearly; for example at 1500 ms the fraction is 0.025 and the value
        // is (int)(60 - 60 * 0.025) = (int)58.5 = 58.
        countdownAnimator = ValueAnimator.ofInt(60, 0);
        countdownAnimator.setDuration(CODE_WAIT_SECONDS * 1000);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates arrive about once per frame, so the text is rewritten only when the
                // whole-second value changes.
                int v = (int) animation.getAnimatedValue();

                if (lastCountdownValue != v) {
                    lastCountdownValue = v;
                    getVerifyCodeButton.setText(getString(R.string.mine_tool_pwd_reset_register_resend_verify_code_wait, lastCountdownValue));
                }

            }
        });

        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Locks the button while waiting; end and cancel both restore the same text,
                // background and clickability.
                getVerifyCodeButton.setClickable(false);
                getVerifyCodeButton.setBackgroundResource(R.drawable.shape_verify_code_wait_background);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getVerifyCodeButton.setClickable(true);
                getVerifyCodeButton.setText(R.string.mine_tool_pwd_reset_register_fetch_verify_code);
                getVerifyCodeButton.setBackgroundResource(R.drawable.shape_device_add_item_button);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                getVerifyCodeButton.setClickable(true);
                getVerifyCodeButton.setText(R.string.mine_tool_pwd_reset_register_fetch_verify_code);
                getVerifyCodeButton.setBackgroundResource(R.drawable.shape_device_add_item_button);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimator.start();
    }

    private void setupVerifyCodeInput() {
        styleEditText(verifyCodeEditText, getString(R.string.mine_tool_pwd_reset_register_verify_code_et_hint));
        verifyCodeEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Restricts the code field to digits.
        verifyCodeEditText.getClearEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the keyboard submits the same way as the login button.
                    submitVerifyCode();
                    handled = true;
                }
                return handled;
            }
        });
        verifyCodeEditText.setSanityChecker(new TPCommonEditTextCombineEx.SanityChecker() {
            @ae
            @Override
            public TPEditTextValidator.SanityCheckResult check(String text) {
                return appContext.serviceSanityCheck(text, "vCode", "verify");
            }
        });
        verifyCodeEditText.setStatusChangeListener(new TPCommonEditTextCombineEx.SimpleImageETListener(R.drawable.common_verification_nor, R.color.underline_edittext_underline_normal, R.drawable.common_verification_act, R.color.underline_edittext_underline_focus, R.drawable.common_verification_err, R.color.underline_edittext_underline_alert));

    }

    /**
     * Shared styling for both inputs: underline and left icon shown, white background behind the
     * hint text, single-line entry.
     */
    private void styleEditText(TPCommonEditTextCombineEx edt, String hint) {
        edt.getUnderLine().setVisibility(View.VISIBLE);
        edt.getLeftHintIv().setVisibility(View.VISIBLE);
        edt.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        edt.getClearEditText().setHint(hint);
        edt.getClearEditText().setSingleLine();
    }


    /**
     * isRegister becomes the EXTRA_REGISTER extra read in onCreate; results come back under
     * request code 1102.
     */
    public static void start(Activity activity, boolean isRegister) {
        Intent intent = new Intent(activity, MineToolsRegisterAccountActivity.class);
        intent.putExtra(MineToolsRegisterAccountActivity.EXTRA_REGISTER, isRegister);
        activity.startActivityForResult(intent, 1102);
    }
}

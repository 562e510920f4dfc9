/*
 * Takes the new password, checks it locally and asks the cloud to reset it with the account ID and
 * verification code passed as arguments. The reply arrives through eventHandler, which follows the
 * reset request by resetReqId through progress stages to either success, which opens the main
 * screen, or failure. onPause and onResume track visibility, so a success that arrives while
 * paused only sets navigatePending, and navigation happens on the next resume.
 */
package com.jaltatia.ipc.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.ui.main.MainActivity;

public class AccountForgetPwdFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = AccountForgetPwdFragment.class.getSimpleName();

    private IPCAppContext appContext;
    private TextView finishTv;
    private View rootView;

    private TPCommonEditTextCombine pwdEditText;
    private TPEditTextValidator.SanityCheckResult sanityResult;

    private String accountId;
    private String password;
    private String veriCode;

    private int resetReqId;

    /**
     * Set by onPause and cleared by onResume; together with navigatePending it defers navigation
     * to the main screen until the fragment is visible again.
     */
    private boolean isPaused = false;
    private boolean navigatePending = false;

    public static AccountForgetPwdFragment newInstance(String accountId, String vericode) {
        Bundle args = new Bundle();

        args.putString("account_id", accountId);
        args.putString("account_veri_code", vericode);

        AccountForgetPwdFragment fragment = new AccountForgetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.debug(TAG, event.toString());
            if (resetReqId == event.id) {
                // param0 reports the stage: 0 is success, 100 and 103 change the loading text,
                // -10, -2 and -1 show the error from param1 and open the login screen, and any
                // other value shows the error and stays here.
                switch (event.param0) {
                    case 0:
                        // Starting an activity while paused is put off; onResume performs it.
                        if (isPaused) {
                            navigatePending = true;
                        } else {
                            navigateToMain();
                        }
                        break;
                    case 100:
                        showLoading(getString(R.string.loading_tips_account_getting_device_list));
                        break;
                    case 103:
                        showLoading(getString(R.string.loading_tips_account_logining));
                        break;
                    case -10:
                    case -2:
                    case -1:
                        dismissLoading();
                        showToast(appContext.getErrorMessage(event.param1));
                        navigateToLogin();
                        break;
                    default:
                        dismissLoading();
                        showToast(appContext.getErrorMessage(event.param1));
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_forget_pwd, container, false);
        // Keeps the keyboard up so the password field, which requests focus, is ready for typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // initData must run first because the validator and the event handler use appContext.
        initData(savedInstanceState);
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            isPaused = false;
            if (navigatePending) {
                navigateToMain();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    private void initViews() {
        finishTv = (TextView) rootView.findViewById(R.id.account_forget_pwd_finish_tv);

        ViewUtils.setOnClickListeners(this,
                new View[]{
                        finishTv,
                        rootView.findViewById(R.id.account_forget_pwd_layout),
                        rootView.findViewById(R.id.account_forget_pwd_title_tv),
                        rootView.findViewById(R.id.account_forget_pwd_scrollview)
                });

        // Stays disabled until the text change listener sees a non-empty password.
        finishTv.setEnabled(false);
        initPwdEditText();
    }

    private void initPwdEditText() {
        pwdEditText = (TPCommonEditTextCombine) rootView.findViewById(R.id.account_forget_pwd_et);
        pwdEditText.getClearEditText().setHint(getString(R.string.account_please_input_new_pwd));
        pwdEditText.setLeftIcons(
                R.drawable.common_pwd_nor,
                R.drawable.common_pwd_act,
                R.drawable.common_pwd_err,
                R.drawable.device_add_password_show_off
        );
        pwdEditText.setPasswordHidden(null, 0);
        pwdEditText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits when the button is enabled and otherwise only hides
                // the keyboard.
                if (finishTv.isEnabled())
                    resetPassword();
                else
                    ScreenUtils.hideSoftInput(getActivity(), pwdEditText.getClearEditText());
            }
        });
        pwdEditText.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText field, String text) {
                // The live check uses the "register" scene and feeds its errorCode to the strength
                // indicator; resetPassword checks again under "resetCloudPassword" before sending.
                sanityResult = appContext.cloudSanityCheck(text,
                        "cloudPassword",
                        "register");
                Logger.debug(TAG, sanityResult.toString());
                pwdEditText.setPasswordSecurityView(sanityResult.errorCode);
                return sanityResult;
            }
        });
        pwdEditText.setInterceptRules(new TPCommonEditText.InterceptRule() {
            @Override
            public boolean shouldInterceptResult(TPEditTextValidator.SanityCheckResult result) {
                // Only results with error code -2 or -4 are intercepted; a null result never is.
                return result != null &&
                        (result.errorCode == -2 || result.errorCode == -4);
            }
        });
        pwdEditText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                finishTv.setEnabled(!pwdEditText.getText().isEmpty());
            }
        });

        pwdEditText.getClearEditText().requestFocus();
    }

    private void initData(Bundle savedInstanceState) {
        appContext = IPCApplication.INSTANCE.getAppContext();
        appContext.registerEventListener(eventHandler);

        password = "";
        // Both default to empty strings when the argument is missing.
        accountId = getArguments().getString("account_id", "");
        veriCode = getArguments().getString("account_veri_code", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_forget_pwd_finish_tv: {
                resetPassword();
                break;
            }
            default:
                break;
        }
    }

    private void resetPassword() {
        finishTv.setFocusable(true);
        finishTv.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(getActivity(), pwdEditText.getClearEditText());
        password = pwdEditText.getText();
        // A negative errorCode keeps the request from being sent and shows the message under the
        // field.
        sanityResult = appContext.cloudSanityCheck(password,
                "cloudPassword",
                "resetCloudPassword");
        if (sanityResult.errorCode < 0) {
            pwdEditText.showErrorMessage(sanityResult.errorMsg, R.color.white);
        } else {
            pwdEditText.hideUnderHint();
            resetReqId = appContext.cloudReqResetPassword(accountId, password, veriCode);

            // A negative request ID means nothing was sent, so its error message goes under the
            // field and no loading is shown.
            if (resetReqId < 0) {
                pwdEditText.showErrorMessage(appContext.getErrorMessage(resetReqId), R.color.white);
            } else {
                showLoading(getString(R.string.loading_tips_account_resetting));
            }
        }
    }

    private void navigateToLogin() {
        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a login activity already in the task is brought forward
        // and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void navigateToMain() {
        // Closes any loading left by the progress stages, then finishes the host activity so that
        // back does not return to the reset flow.
        dismissLoading();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, 101);
        getActivity().finish();
    }
}

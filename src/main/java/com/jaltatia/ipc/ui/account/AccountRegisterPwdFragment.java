/*
 * Collects the password for a new account, submits the registration request, and handles its
 * asynchronous outcome. initData reads the account id and verification code from the arguments and
 * registers for app events. initViews then wires the password field: each edit goes through the
 * cloud sanity check, and the finish button is enabled only while the field is non-empty. Either
 * the finish button or the keyboard action calls submitRegister, which stores the request id
 * returned by cloudReqRegister. The event handler matches incoming events against that id to
 * update the loading text, open MainActivity, or finish with the account id and password. Time
 * spent on this step and the last result code are reported in onMyPause.
 */
package com.jaltatia.ipc.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

public class AccountRegisterPwdFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = AccountRegisterPwdFragment.class.getSimpleName();

    private View rootView;
    /**
     * Separate field that takes focus each time the keyboard is dismissed, pulling focus off the
     * password input.
     */
    private EditText focusEditText;

    private TextView finishButton;
    private TPCommonEditTextCombine passwordEdit;

    /**
     * Latest cloudSanityCheck result, written by both the validator and submitRegister and read by
     * the state callback.
     */
    private TPEditTextValidator.SanityCheckResult sanityResult;

    private String veriCode;
    private String password;
    private String accountId;

    /**
     * Request id from cloudReqRegister. A negative value is an error code passed to
     * getErrorMessage; otherwise the event handler compares it with event.id.
     */
    private int registerResult;
    private IPCAppContext appContext;
    /**
     * Set in onPause and cleared in onResume, so the event handler can tell whether navigation
     * must wait.
     */
    private boolean paused;
    // navigation to the main screen is deferred until the fragment resumes
    private boolean resumePending;
    /**
     * First non-empty payload from a matching event, sent with the phase record in onMyPause;
     * later events do not replace it.
     */
    private String eventBuffer;
    /**
     * Millisecond timestamp taken in onMyResume; onMyPause subtracts it to get the time spent on
     * this step.
     */
    private long startTime;
    /**
     * Starts at 1 in initData. The event handler sets it to 0 for success or progress events and
     * to the event's code otherwise.
     */
    private int resultCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_register_pwd, container, false);

        // initData must run first so appContext and the arguments are ready before any listener
        // set up in initViews can use them.
        initData();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a real pause. If a successful registration arrived while paused,
        // navigation happens here.
        if (paused) {
            paused = false;
            if (resumePending) {
                goToMain();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        startTime = DateUtils.getCalendar().getTimeInMillis();
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        // Recorded only when hosted by AccountRegisterActivity, which supplies the record id. An
        // absent event payload is sent as an empty string.
        if (getRegisterActivity() != null) {
            DataRecordUtils.trackEventPhase(
                    getRegisterActivity().getRecordId(),
                    false,
                    "RegisterSettingPassword",
                    DateUtils.getCalendar().getTimeInMillis() - startTime,
                    resultCode,
                    eventBuffer == null ? "" : eventBuffer,
                    new HashMap<>());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in initData so no events reach this fragment after
        // destruction.
        appContext.unregisterEventListener(eventHandler);
    }

    private void initViews() {
        finishButton = (TextView) rootView.findViewById(R.id.account_register_pwd_finish_tv);
        focusEditText = (EditText) rootView.findViewById(R.id.resiger_pwd_focus_et);

        // Taps on the layout, step label and scroll view fall into onClick's default branch, which
        // only hides the keyboard.
        ViewUtils.setOnClickListeners(this, new View[]{
                finishButton,
                rootView.findViewById(R.id.account_register_pwd_layout),
                rootView.findViewById(R.id.account_register_pwd_step_tv),
                rootView.findViewById(R.id.account_register_pwd_scrollview)
        });

        // Stays disabled until the text-change listener sees at least one character.
        finishButton.setEnabled(false);

        initPasswordInput();
    }

    private void initPasswordInput() {
        passwordEdit = (TPCommonEditTextCombine) rootView.findViewById(R.id.account_register_pwd_et);

        passwordEdit.getClearEditText().setHint(getString(R.string.common_enter_password));
        passwordEdit.setLeftIcons(
                R.drawable.common_pwd_nor,
                R.drawable.common_pwd_act,
                R.drawable.common_pwd_err,
                R.drawable.device_add_password_show_off);
        passwordEdit.setPasswordHidden(null, 0);
        passwordEdit.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction3(TextView v, int actionId, KeyEvent event) {
                // The keyboard action dismisses the keyboard first, then submits only when the
                // finish button is enabled, meaning the field is non-empty.
                focusEditText.requestFocus();
                ScreenUtils.hideSoftInput(getActivity(), passwordEdit.getClearEditText());
                if (finishButton.isEnabled()) {
                    submitRegister();
                }
            }
        });
        passwordEdit.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                // Shows the message of the stored sanityResult in white when its error code is -3
                // or -7.
                if (sanityResult.errorCode == -3
                        || sanityResult.errorCode == -7) {
                    passwordEdit.showErrorMessage(sanityResult.errorMsg, R.color.white);
                }
            }
        }, 2);

        passwordEdit.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public TPEditTextValidator.SanityCheckResult validate(TPCommonEditText v, String text) {
                // Runs the same check submitRegister uses ("cloudPassword", "register") on every
                // validation, keeps the result, and updates the strength indicator from its error
                // code.
                sanityResult = appContext.cloudSanityCheck(text, "cloudPassword", "register");
                Logger.log(TAG, sanityResult.toString());
                passwordEdit.setPasswordSecurityView(sanityResult.errorCode);
                return sanityResult;
            }
        });
        passwordEdit.setInterceptRules(new TPCommonEditText.InterceptRule() {
            @Override
            public boolean shouldInterceptResult(TPEditTextValidator.SanityCheckResult res) {
                // Returns true only for a non-null result with error code -2 or -4.
                return res != null && (res.errorCode == -2 || res.errorCode == -4);
            }
        });
        passwordEdit.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable text) {
                // Only emptiness is checked here; the full sanity check is repeated in
                // submitRegister.
                finishButton.setEnabled(!passwordEdit.getText().isEmpty());
            }
        });

        // Focuses the password field and opens the keyboard as soon as the screen is built.
        passwordEdit.getClearEditText().requestFocus();
        ScreenUtils.showSoftInput(getActivity(), passwordEdit.getClearEditText());
    }

    private void initData() {
        resultCode = 1;
        appContext = IPCApplication.INSTANCE.getAppContext();
        appContext.registerEventListener(eventHandler);

        password = "";
        // getArguments() must be non-null, so create this fragment through newInstance. A missing
        // key falls back to an empty string.
        accountId = getArguments().getString("account_id", "");
        veriCode = getArguments().getString("account_veri_code", "");
    }

    /**
     * Packs the two argument keys that initData reads back.
     */
    public static AccountRegisterPwdFragment newInstance(String accountId, String veriCode) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        bundle.putString("account_veri_code", veriCode);
        AccountRegisterPwdFragment fragment = new AccountRegisterPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_register_pwd_finish_tv:
                // Focus moves and the keyboard hides before submitting, as on the keyboard action
                // path.
                focusEditText.requestFocus();
                ScreenUtils.hideSoftInput(getActivity(), passwordEdit.getClearEditText());
                submitRegister();
                break;
            default:
                focusEditText.requestFocus();
                ScreenUtils.hideSoftInput(getActivity(), passwordEdit.getClearEditText());
                break;
        }
    }

    private void submitRegister() {
        // Re-reads the text and re-runs the sanity check, because the enabled button only proves
        // the field is non-empty. Any negative error code shows the message and sends nothing.
        password = passwordEdit.getClearEditText().getText().toString();
        sanityResult = appContext.cloudSanityCheck(password, "cloudPassword", "register");
        if (sanityResult.errorCode < 0) {
            passwordEdit.showErrorMessage(sanityResult.errorMsg, R.color.white);
        } else {
            passwordEdit.hideUnderHint();
            // A negative id means the request was never issued, so its message is toasted at once.
            // Otherwise the loading dialog stays up until the event handler changes or dismisses
            // it.
            registerResult = appContext.cloudReqRegister(accountId, password, veriCode);
            if (registerResult < 0) {
                showToast(appContext.getErrorMessage(registerResult));
            } else {
                showLoading(getString(R.string.loading_tips_account_registering));
            }
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler =
            new IPCAppEvent.AppEventHandler() {

                @Override
                public void onEventMainThread(IPCAppEvent.AppEvent event) {
                    Logger.log(TAG, event.toString());
                    // Only events for the pending registration request are handled; all others are
                    // just logged.
                    if (registerResult == event.id) {
                        if (eventBuffer == null || eventBuffer.length() == 0) {
                            eventBuffer = new String(event.buffer);
                        }
                        switch (event.param0) {
                            // Success. While paused, navigation is deferred through resumePending
                            // so that onResume performs it.
                            case 0:
                                if (paused) {
                                    resumePending = true;
                                } else {
                                    goToMain();
                                }
                                resultCode = 0;
                                break;
                            // Terminal failures: show the message for param1, then close the host
                            // activity with RESULT_CANCELED, carrying the account id and password.
                            case -1:
                            case -2:
                            case -10:
                                resultCode = event.param0;
                                dismissLoading();
                                showToast(appContext.getErrorMessage(event.param1));
                                finishWithResult();
                                break;
                            // Codes 101 and 100 are progress stages. They only change the loading
                            // text and count as success so far.
                            case 101:
                                showLoading(getString(R.string.loading_tips_account_logining));
                                resultCode = 0;
                                break;
                            case 100:
                                showLoading(getString(R.string.loading_tips_account_getting_device_list));
                                resultCode = 0;
                                break;
                            // Any other code takes its result from lparam and leaves the user on
                            // this screen to try again.
                            default:
                                resultCode = (int) event.lparam;
                                dismissLoading();
                                showToast(appContext.getErrorMessage(event.param1));
                                break;
                        }
                        if (getRegisterActivity() != null) {
                            getRegisterActivity().setElapsedTime(resultCode);
                        }
                    }

                }
            };

    /**
     * Returns null under any other host activity, so every caller checks for null.
     */
    private AccountRegisterActivity getRegisterActivity() {
        return getActivity() instanceof AccountRegisterActivity ?
                (AccountRegisterActivity) getActivity() : null;
    }

    /**
     * Returns the account id and entered password to the caller under RESULT_CANCELED.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("account_id", accountId);
        i.putExtra("account_pwd", password);
        getActivity().setResult(Activity.RESULT_CANCELED, i);
        getActivity().finish();
    }

    /**
     * Starts MainActivity with request code 101, then finishes the hosting activity.
     */
    private void goToMain() {
        dismissLoading();
        startActivityForResult(new Intent(getActivity(), MainActivity.class), 101);
        getActivity().finish();
    }

}

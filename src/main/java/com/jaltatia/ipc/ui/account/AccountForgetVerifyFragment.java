/*
 * Drives the verify-code step of a password reset: it shows which account the code went to,
 * collects the code through an AccountVerifyCodeView, and sends check and resend requests through
 * IPCAppContext. Each request call returns an id at once, and its result arrives later as an app
 * event; the event handler compares the event id with the stored request ids to tell a check
 * result from a resend result. A resend countdown runs on a main-thread Handler, timed from the
 * static lastSendTime, and restarts on resume and after each successful resend. When a check
 * succeeds, the listener gets the code and the host activity switches tabs.
 */
package com.jaltatia.ipc.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.core.IPCAppContext;

public class AccountForgetVerifyFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = AccountForgetVerifyFragment.class.getSimpleName();

    /**
     * May be null, in which case a successful check only switches the tab.
     */
    private VerifyListener listener;

    public interface VerifyListener {
        void onVerified(String code);
    }

    private String accountId;
    private String verifyCode;
    private IPCAppContext appContext;
    /**
     * Ids returned by the request calls; a negative value means no request was issued, and that
     * value is passed to getErrorMessage instead.
     */
    private int sendRequestId;
    private int checkRequestId;
    /**
     * Set once a failed check carries lparam -20676; after that, failures show the out-of-time
     * message instead of the server error, until a successful resend clears it.
     */
    private boolean codeExpired;

    private TextView tipsText;
    private AccountVerifyCodeView verifyCodeView;
    private TextView alertText;
    private TextView sendAgainText;

    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            Logger.log(TAG, event.toString());
            // Matching is by request id only, so events for any other request fall through both
            // branches and are only logged.
            if (checkRequestId == event.id) {
                dismissLoading();
                // param0 of 0 means success; on failure, param1 is the error code turned into the
                // toast text.
                if (event.param0 == 0) {
                    if (listener != null)
                        listener.onVerified(verifyCode);

                    ((AccountForgetActivity) getActivity()).switchTab(2);
                } else {
                    if (!codeExpired) {
                        showToast(appContext.getErrorMessage(event.param1));
                    } else {
                        showToast(getString(R.string.account_vericode_out_time));
                    }
                    // The toast is chosen before codeExpired is set, so the failure that reports
                    // expiry still shows the server message, and only later failures show the
                    // out-of-time text.
                    if (event.lparam == -20676) {
                        codeExpired = true;
                    }
                }
            } else if (sendRequestId == event.id) {
                dismissLoading();
                if (event.param0 == 0) {
                    codeExpired = false;
                    // Resetting the start time to now makes the countdown restart from 60.
                    lastSendTime = System.currentTimeMillis() / 1000;//记录第二次验证码发送的时间
                    handler.post(countdownTask);

                    tipsText.setText(getString(R.string.account_send_vericode_tips_head) + " " + accountId + " " + getString(R.string.account_send_vericode_tips_tail));
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };
    /**
     * Static, so it is shared by all instances; newInstance, initView and each successful resend
     * write it, and onDestroy zeroes it. Zero means no send is recorded, which ends the countdown
     * at once.
     */
    public static long lastSendTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: a send at second 1000 and a tick at 1015 give duration 15, so the label
            // shows 45 and the task runs again a second later; at 1061 the duration is past 60 and
            // the button is re-enabled.
            long duration = System.currentTimeMillis() / 1000 - lastSendTime;
            Logger.log(TAG, "duration=" + duration);
            if (lastSendTime != 0 && duration <= 60) {
                sendAgainText.setEnabled(false);
                sendAgainText.setText(String.format(getString(R.string.account_send_again_countdown), 60 - duration));
                sendAgainText.setTextColor(getResources().getColor(R.color.text_color_54));
                handler.postDelayed(this, 1000);
            } else {
                sendAgainText.setText(getString(R.string.account_send_again));
                sendAgainText.setEnabled(true);
                sendAgainText.setTextColor(getResources().getColor(R.color.text_blue_dark_87));
                // Also drops any other pending post of this runnable, such as a second chain
                // started by both onResume and a resend.
                handler.removeCallbacks(this);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_forget_verify, container, false);
        // initData must run first, because initView reads accountId and appContext.
        initData(savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastSendTime = 0;
        // Pairs with the registration in initData, so a destroyed fragment no longer gets events.
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticking that onPause stopped, but only when a send time is recorded.
        if (lastSendTime > 0) {
            handler.post(countdownTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick loop so it does not update views while the fragment is paused.
        handler.removeCallbacks(countdownTask);
    }

    private void initView(View view) {
        tipsText = (TextView) view.findViewById(R.id.account_forget_verifytips_tv);
        verifyCodeView = (AccountVerifyCodeView) view.findViewById(R.id.account_forget_verifycode);
        alertText = (TextView) view.findViewById(R.id.account_forget_veirfycode_alert_tv);
        sendAgainText = (TextView) view.findViewById(R.id.account_forget_sendagain_tv);
        sendAgainText.setOnClickListener(this);

        // Creating the view counts as a fresh send and overwrites the time set in newInstance.
        lastSendTime = System.currentTimeMillis() / 1000;
        handler.post(countdownTask);

        tipsText.setText(getString(R.string.account_send_vericode_tips_head) + " " + accountId + " " + getString(R.string.account_send_vericode_tips_tail));
        verifyCodeView.setInputListener(new AccountVerifyCodeView.VerifyCodeListener() {
            @Override
            public void onInputComplete() {
                checkVerifyCode();
            }

            @Override
            public void onInputChanged() {
                clearAlert();
            }

            @Override
            public void onBackspace() {
                clearAlert();
            }
        });
        verifyCodeView.showKeyboard(getActivity());

        TPEditTextValidator.SanityCheckResult result = appContext.cloudSanityCheck(
                accountId, "cloudUserName", "register");
        View emailVericodeTips = view.findViewById(R.id.account_email_veri_code_failed_receive_hint_tv);
        // Only an errorCode of exactly 1 from checking the account id shows this hint; any other
        // result hides it.
        emailVericodeTips.setVisibility(result.errorCode == 1 ? View.VISIBLE : View.GONE);
    }

    private void initData(Bundle savedInstanceState) {
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(eventHandler);
        // Relies on the arguments set by newInstance; a missing key yields an empty account id.
        accountId = getArguments().getString("account_id", "");
        codeExpired = false;
    }

    public static AccountForgetVerifyFragment newInstance(String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        AccountForgetVerifyFragment fragment = new AccountForgetVerifyFragment();
        fragment.setArguments(bundle);
        lastSendTime = System.currentTimeMillis() / 1000;//记录第一次验证码发送的时间,作为重发按钮倒计时的起始时间
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_forget_sendagain_tv:
                sendVerifyCode();
                break;
        }
    }

    public void setVerifyListener(VerifyListener listener) {
        this.listener = listener;
    }

    private void sendVerifyCode() {
        sendRequestId = appContext.cloudReqSendResetPasswordVerifyCode(accountId);
        // No loading dialog is shown here, so no event will dismiss one.
        if (sendRequestId < 0) {
            showToast(appContext.getErrorMessage(sendRequestId));
        } else {
            showLoading(getString(R.string.loading_tips_account_sending_veri_code));
        }
    }

    private void checkVerifyCode() {
        // Hides the keyboard before the check, since the code is already complete.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        verifyCode = verifyCodeView.getInputString();
        TPEditTextValidator.SanityCheckResult result = appContext.cloudSanityCheck(
                verifyCode, "veriCode", "checkResetPasswordVeriCode");
        // The code is validated locally first; a negative errorCode shows the inline alert, and no
        // request is sent.
        if (result.errorCode < 0) {
            showAlert(result.errorMsg);
            return;
        }

        // Overwrites the previous id, so a late result from an earlier check no longer matches and
        // is ignored.
        checkRequestId = appContext.cloudReqCheckResetPasswordVerifyCode(accountId, verifyCode);
        if (checkRequestId < 0) {
            showToast(appContext.getErrorMessage(checkRequestId));
        } else {
            showLoading(getString(R.string.loading_tips_account_checking_veri_code));
        }
    }

    private void showAlert(String text) {
        alertText.setVisibility(View.VISIBLE);
        alertText.setText(text);
    }

    /**
     * Runs on every edit or backspace, so an alert shows only until the user changes the code.
     */
    private void clearAlert() {
        alertText.setText("");
        alertText.setVisibility(View.GONE);
    }

}

/*
 * Runs the verification-code step of registration: checks the entered code with the cloud and lets
 * the user request a new code once a 60-second countdown ends. A completed code entry triggers a
 * sanity check and then cloudReqCheckRegisterVerifyCode. The resend button calls
 * cloudReqSendRegisterVerifyCode. Each call stores its request id, and the shared event handler
 * tells the two replies apart by those ids. The countdown reposts itself each second on a
 * main-thread Handler and reads the static lastSendTime, which newInstance, bindViews and a
 * successful resend set and onDestroy clears. On a correct code, the listener receives the code
 * and the host activity moves to step 2.
 */
package com.jaltatia.ipc.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

public class AccountRegisterVerifyFragment extends BaseFragment
        implements View.OnClickListener {
    public static String TAG = AccountRegisterVerifyFragment.class.getSimpleName();

    /**
     * Static, in whole seconds since the epoch, and shared by every instance. A value of 0 means
     * no send has been recorded.
     */
    public static long lastSendTime = 0;

    private TextView tipsText;
    private AccountVerifyCodeView codeView;
    private TextView alertText;
    private TextView resendButton;

    private String inputCode;
    private String accountId;
    /**
     * Set once a check fails with lparam -20676. After that, failed checks show the out-of-time
     * message instead of the server's. A successful resend clears it.
     */
    private boolean codeExpired;
    /**
     * Request ids from the send and check calls, compared with event.id in the event handler.
     */
    private int sendRequestId;
    private int checkRequestId;

    private boolean paused;
    private long startTime;
    /**
     * Payload of the most recent matching event, reported in onMyPause.
     */
    private String eventBuffer;
    private int resultCode;

    public interface OnVerifyCodeListener {
        void onVerifyCodeReceived(String verifyCode);
    }

    private OnVerifyCodeListener verifyListener;

    private IPCAppContext appContext;

    /**
     * Bound to the main looper so the countdown can touch views directly.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    // updates the resend button every second until 60 seconds have passed since the last send
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Works in whole seconds. With the last send at T, a run at T+15 gives duration 15,
            // shows 45 and reposts. At T+60 it shows 0 and reposts once more. At T+61 it
            // re-enables the button.
            long current = System.currentTimeMillis() / 1000;
            long duration = current - lastSendTime;
            Logger.log(TAG, "duration=" + duration);
            if (lastSendTime == 0 || duration > 60) {
                resendButton.setText(getString(R.string.account_send_again));
                resendButton.setEnabled(true);
                resendButton.setTextColor(getResources().getColor(R.color.text_blue_dark_87));

                // Also clears any other queued copies, so only one countdown chain stays active.
                uiHandler.removeCallbacks(this);
            } else {
                resendButton.setEnabled(false);
                resendButton.setText(String.format(getString(R.string.account_send_again_countdown),
                        60 - duration));
                resendButton.setTextColor(getResources().getColor(R.color.text_color_54));

                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_register_verify, container, false);

        initData();
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        tipsText = (TextView) rootView.findViewById(R.id.account_register_verifytips_tv);
        codeView = (AccountVerifyCodeView) rootView.findViewById(R.id.account_register_verifycode);
        alertText = (TextView) rootView.findViewById(R.id.account_register_veirfycode_alert_tv);
        resendButton = (TextView) rootView.findViewById(R.id.account_register_sendagain_tv);
        resendButton.setOnClickListener(this);

        // Restarts the countdown from the moment the view is built.
        lastSendTime = System.currentTimeMillis() / 1000;
        uiHandler.post(countdownRunnable);

        tipsText.setText(getString(R.string.account_send_vericode_tips_head) +
                " " + accountId + " " +
                getString(R.string.account_send_vericode_tips_tail));
        // Any edit or backspace hides the alert; a full entry sends the code for checking.
        codeView.setInputListener(new AccountVerifyCodeView.VerifyCodeListener() {
            @Override
            public void onInputChanged() {
                hideAlert();
            }

            @Override
            public void onBackspace() {
                hideAlert();
            }

            @Override
            public void onInputComplete() {
                checkVerifyCode();
            }
        });
        codeView.showKeyboard(getActivity());
    }

    private void initData() {
        appContext = IPCApplication.INSTANCE.getAppContext();
        appContext.registerEventListener(eventHandler);

        accountId = getArguments().getString("account_id", "");
        codeExpired = false;
        resultCode = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is static, so it is reset here; otherwise the next instance would inherit this
        // countdown.
        lastSendTime = 0;
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        startTime = DateUtils.getCalendar().getTimeInMillis();
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        if (getRegisterActivity() != null) {
            DataRecordUtils.trackEventPhase(
                    getRegisterActivity().getRecordId(),
                    false,
                    "RegisterVerifyCode",
                    DateUtils.getCalendar().getTimeInMillis() - startTime,
                    resultCode,
                    eventBuffer == null ? "" : eventBuffer,
                    new HashMap<>());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown that onPause removed, but only if a send time is recorded.
        if (lastSendTime > 0) {
            uiHandler.post(countdownRunnable);
        }
        if (paused) {
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(countdownRunnable);
        paused = true;
    }

    public static AccountRegisterVerifyFragment newInstance(String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        AccountRegisterVerifyFragment fragment = new AccountRegisterVerifyFragment();
        fragment.setArguments(bundle);

        // Starts the countdown clock when the fragment is created; bindViews sets it again.
        lastSendTime = System.currentTimeMillis() / 1000;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_register_sendagain_tv:
                // Only the resend button is registered with this listener.
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    private IPCAppEvent.AppEventHandler eventHandler =
            new IPCAppEvent.AppEventHandler() {

                @Override
                public void onEventMainThread(IPCAppEvent.AppEvent event) {
                    Logger.log(TAG, event.toString());
                    if (checkRequestId == event.id) {
                        eventBuffer = new String(event.buffer);
                        dismissLoading();
                        if (getRegisterActivity() != null) {
                            // When param0 is -10, the code comes from lparam. For example, param0
                            // -10 with lparam -20676 yields -20676. The result is stored only when
                            // hosted by AccountRegisterActivity.
                            resultCode = (int) (event.param0 == -10 ? event.lparam : event.param0);
                            getRegisterActivity().setElapsedTime(resultCode);
                        }
                        // The cast assumes the host is AccountRegisterActivity whenever a check
                        // succeeds.
                        if (event.param0 == 0) {
                            if (verifyListener != null) {
                                verifyListener.onVerifyCodeReceived(inputCode);
                            }
                            ((AccountRegisterActivity) getActivity()).showStep(2);
                        } else {
                            // The message is chosen using codeExpired as it stood before this
                            // event, so the out-of-time message first appears on the failure after
                            // the one carrying -20676.
                            if (!codeExpired) {
                                showToast(appContext.getErrorMessage(event.param1));
                            } else {
                                showToast(getString(R.string.account_vericode_out_time));
                            }
                            if (event.lparam == -20676L) {
                                codeExpired = true;
                            }
                        }
                    } else if (sendRequestId == event.id) {
                        eventBuffer = new String(event.buffer);
                        dismissLoading();
                        if (getRegisterActivity() != null) {
                            resultCode = (int) (event.param0 == -10 ? event.lparam : event.param0);
                            getRegisterActivity().setElapsedTime(resultCode);
                        }
                        // A successful resend clears the expiry flag, restarts the 60-second
                        // countdown and repeats the tips text.
                        if (event.param0 == 0) {
                            codeExpired = false;
                            lastSendTime = System.currentTimeMillis() / 1000;
                            uiHandler.post(countdownRunnable);

                            tipsText.setText(getString(R.string.account_send_vericode_tips_head) + " " + accountId + " " +
                                    getString(R.string.account_send_vericode_tips_tail));
                        } else {
                            showToast(appContext.getErrorMessage(event.param1));
                        }

                    }
                }
            };

    public void setVerifyListener(OnVerifyCodeListener listener) {
        verifyListener = listener;
    }

    private void sendVerifyCode() {
        // A negative id means nothing was sent. The activity's send counter is incremented in
        // either case, as long as the host is AccountRegisterActivity.
        sendRequestId = appContext.cloudReqSendRegisterVerifyCode(accountId);
        if (sendRequestId < 0) {
            showToast(appContext.getErrorMessage(sendRequestId));
        } else {
            showLoading(getString(R.string.loading_tips_account_sending_veri_code));
        }
        if (getRegisterActivity() != null) {
            getRegisterActivity().setVerifyCodeCount(
                    getRegisterActivity().getVerifyCodeCount() + 1
            );
        }
    }

    private AccountRegisterActivity getRegisterActivity() {
        return getActivity() instanceof AccountRegisterActivity ?
                (AccountRegisterActivity) getActivity() : null;
    }

    private void checkVerifyCode() {
        inputCode = codeView.getInputString();
        // Checked with "veriCode" and "checkResetPasswordVeriCode". A negative error code toasts
        // the message and sends no request.
        TPEditTextValidator.SanityCheckResult result =
                appContext.cloudSanityCheck(inputCode, "veriCode", "checkResetPasswordVeriCode");
        if (result.errorCode < 0) {
            showToast(result.errorMsg);
        } else {
            checkRequestId = appContext.cloudReqCheckRegisterVerifyCode(accountId, inputCode);
            if (checkRequestId < 0) {
                showToast(appContext.getErrorMessage(checkRequestId));
            } else {
                showLoading(getString(R.string.loading_tips_account_checking_veri_code));
            }
        }
    }

    private void showAlert(String message) {
        alertText.setVisibility(View.VISIBLE);
        alertText.setText(message);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the alert takes no layout space until showAlert shows it
     * again.
     */
    private void hideAlert() {
        alertText.setText("");
        alertText.setVisibility(View.GONE);
    }

}

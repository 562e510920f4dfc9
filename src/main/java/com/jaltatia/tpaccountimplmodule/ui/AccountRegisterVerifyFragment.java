/*
 * Drives the code-entry step of account registration: it shows where the code went, counts down a
 * 120-second resend cooldown, and submits the typed code. The cooldown is measured from the static
 * lastSendTime in epoch seconds. newInstance, initViews and a successful resend set it, and
 * onDestroy clears it. countdownTask reads it on the main-thread handler, and onResume and onPause
 * start and stop that task. Finishing the code input calls submitVerifyCode, and on success the
 * listener is notified and a host AccountRegisterActivity switches to tab 2.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatia.log.TPLog;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;

import androidx.core.content.ContextCompat;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import callbacks.ResponseHandler;
import databinding.FragmentAccountRegisterVerifyBinding;
import app.track.TrackProxy;

public class AccountRegisterVerifyFragment extends CommonBaseFragment<FragmentAccountRegisterVerifyBinding> implements View.OnClickListener {

    public static String TAG = "AccountRegisterVerifyFragment";

    public TextView descriptionText;
    public AccountVerifyCodeView codeInput;
    public TextView errorText;
    public TextView resendButton;

    public CloudAccountApi accountService;
    public SanityCheckUtil sanityCheckUtil;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public String accountId;
    /**
     * Set only by error code -20676 and cleared only by initData or a successful resend, so once
     * set, later failed submissions show the generic wrong-code text instead of the server
     * message.
     */
    public boolean verifyFailed;
    /**
     * Static, so every instance in the process shares it; zero means no send is being timed.
     */
    public static long lastSendTime;
    public boolean paused;

    public VerifyListener listener;
    /**
     * Passed to setResultId after each response; initData fixes it at 1.
     */
    public int step;
    /**
     * Kept so the success callback can hand the submitted code to the listener.
     */
    public String verifyCode;

    @Override
    public FragmentAccountRegisterVerifyBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentAccountRegisterVerifyBinding.inflate(inflater, container, false);
    }

    // Refreshes the resend button every second until the 120 s cooldown is over.
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Elapsed seconds since the last send; e.g. lastSendTime 1000 and a clock of 1045 s
            // give 45, so the button reads 75 and stays disabled.
            long deltaTime = System.currentTimeMillis() / 1000 - lastSendTime;
            TPLog.d(TAG, "duration=" + deltaTime);
            // At exactly 120 s the countdown still shows 0; the button is enabled only from 121 s
            // on, or at once when no send is timed.
            if (lastSendTime == 0 || deltaTime > 120L) {
                resendButton.setText(getString(R.string.resendCode));
                resendButton.setEnabled(true);
                if (getActivity() != null) {
                    resendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textEnabled));
                }
                // Drops any further queued runs of this task, such as a second one posted by
                // onResume after initViews.
                handler.removeCallbacks(this);
            } else {
                resendButton.setEnabled(false);
                resendButton.setText(String.format(getString(R.string.resendCountdown), 120L - deltaTime));
                if (getActivity() != null) {
                    resendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDisabled));
                }
                // Once the fragment is detached from its activity the task stops rescheduling
                // itself, which ends the one-second loop.
                if (getActivity() == null) {
                    return;
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The countdown resumes only while a send time is recorded; after onDestroy has cleared
        // it, nothing is posted.
        if (lastSendTime > 0) {
            handler.post(countdownTask);
        }
        if (paused) {
            paused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticking stops while paused; onResume recomputes from the clock, so no cooldown time is
        // lost.
        handler.removeCallbacks(countdownTask);
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared send time so a later instance does not inherit this cooldown.
        lastSendTime = 0;
    }

    public static AccountRegisterVerifyFragment newInstance(String accountId) {
        Bundle args = new Bundle();
        args.putString("account_id", accountId);
        AccountRegisterVerifyFragment fragment = new AccountRegisterVerifyFragment();
        fragment.setArguments(args);
        // Starts the cooldown clock when the fragment is created, before any view exists.
        lastSendTime = System.currentTimeMillis() / 1000;
        return fragment;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.resendButton) {
            requestVerifyCode();
        }
    }

    public final void initViews(View view) {
        descriptionText = view.findViewById(R.id.verifyDescription);
        codeInput = view.findViewById(R.id.verifyCodeView);
        errorText = view.findViewById(R.id.verifyErrorText);
        resendButton = view.findViewById(R.id.resendButton);
        resendButton.setOnClickListener(this);
        // Restarts the clock when the views are built and posts the first tick.
        lastSendTime = System.currentTimeMillis() / 1000;
        handler.post(countdownTask);
        descriptionText.setText(getString(R.string.codeSentTo, accountId));
        // A complete code triggers submission; typing or deleting a digit clears any error shown.
        codeInput.setInputListener(new AccountVerifyCodeView.InputListener() {
            @Override
            public void inputFinished() {
                submitVerifyCode();
            }

            @Override
            public void inputContent() {
                hideErrorTip();
            }

            @Override
            public void deleteContent() {
                hideErrorTip();
            }
        });
        if (getActivity() != null) {
            codeInput.showKeyboard(getActivity());
        }
    }

    public final void hideErrorTip() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    public final void requestVerifyCode() {
        // The request goes through queryUserInfo; onRequest advances the host's register step by
        // one each time, before the outcome is known.
        accountService.queryUserInfo(accountId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading(getString(R.string.sendingCode));
                if (findRegisterActivity() != null) {
                    findRegisterActivity().setRegisterStep(findRegisterActivity().getRegisterStep() + 1);
                }
            }

            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                dismissLoading();
                if (findRegisterActivity() != null) {
                    findRegisterActivity().setResultId(step);
                }
                // Only error code 0 resets verifyFailed and restarts the cooldown from now; any
                // other code shows the server message and leaves the timer as it was.
                if (errorCode == 0) {
                    verifyFailed = false;
                    lastSendTime = System.currentTimeMillis() / 1000;
                    handler.post(countdownTask);
                    descriptionText.setText(getString(R.string.codeSentTo, accountId));
                } else {
                    showToast(errorMessage);
                }
            }
        });
    }

    public final void submitVerifyCode() {
        verifyCode = codeInput.getInputString();
        SanityCheckResult sanityCheckResult = sanityCheckUtil.sanityCheckVerificationCode(verifyCode);
        // A negative error code from the sanity check shows its message and stops here, so nothing
        // is sent.
        if (sanityCheckResult.errorCode < 0) {
            showToast(sanityCheckResult.errorMsg);
            return;
        }
        accountService.modifyNickname(accountId, verifyCode, new ResponseHandler<String>() {
            @Override
            public void onRequest() {
                showLoading(getString(R.string.verifying));
            }

            @Override
            public void onResponse(int errorCode, String data, String errorMessage) {
                // The flag is set before the branches below read it, so this same response already
                // shows the wrong-code text.
                if (errorCode == -20676) {
                    verifyFailed = true;
                }
                dismissLoading();
                if (findRegisterActivity() != null) {
                    findRegisterActivity().setResultId(step);
                }
                // On success the listener gets the code first, then a host AccountRegisterActivity
                // moves to tab 2.
                if (errorCode == 0) {
                    if (listener != null) {
                        listener.onCodeVerified(verifyCode);
                    }
                    if (getActivity() instanceof AccountRegisterActivity) {
                        ((AccountRegisterActivity) getActivity()).switchTab(2);
                    }
                } else {
                    if (!verifyFailed) {
                        showToast(errorMessage);
                    } else {
                        showToast(getString(R.string.verifyCodeError));
                    }
                }
            }
        });
    }

    public final AccountRegisterActivity findRegisterActivity() {
        // Returns null when detached or hosted by another activity, so callers null-check; each
        // call reads getActivity() again.
        return getActivity() instanceof AccountRegisterActivity ? (AccountRegisterActivity) getActivity() : null;
    }

    public final void initData() {
        accountService = AccountManagerImpl.INSTANCE;
        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
        if (getArguments() != null) {
            // A missing bundle or key both yield an empty id rather than null.
            accountId = getArguments().getString("account_id", "");
        } else {
            accountId = "";
        }
        verifyFailed = false;
        step = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // initData runs before initViews because the description text and the requests need
        // accountId and the services.
        initData();
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public interface VerifyListener {
        void onCodeVerified(String verifyCode);
    }
}

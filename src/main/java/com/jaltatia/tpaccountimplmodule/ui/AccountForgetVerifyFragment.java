/*
 * Runs a screen where the user types a verification code sent to an account id, checks it locally,
 * submits it through the account API and, on success, notifies a listener and moves the host
 * activity to its next tab. onCreateView must call initData before initViews, because initViews
 * reads accountId and sanityChecker. A countdownTask on the main-thread handler keeps the resend
 * button disabled for two minutes after lastSendTime. That field is static, so every instance
 * shares it; newInstance, initViews and a successful resend reset it, and onDestroy zeroes it.
 * Server results arrive either through ResponseHandler callbacks or through eventHandler, which
 * matches them by request id.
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
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.bean.AppEvent;
import com.jaltatia.tplibcomm.bean.AppEventHandler;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;

import androidx.core.content.ContextCompat;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import app.track.TrackProxy;

import callbacks.ResponseHandler;

import databinding.AccountForgetVerifyBinding;

public class AccountForgetVerifyFragment extends CommonBaseFragment<AccountForgetVerifyBinding> implements View.OnClickListener {
    
    public static final String TAG = "AccountForgetVerifyFragment";

    public CloudAccountApi presenter;
    public String accountId;
    public SanityCheckUtil sanityChecker;
    public VerifyListener verifyListener;
    /**
     * Epoch seconds of the latest code send. Zero means no countdown is pending, and both
     * countdownTask and onResume test for it.
     */
    public static long lastSendTime;
    public TextView resendView;
    
    // Seconds the resend button stays disabled after a code has been sent.
    private static final long RESEND_INTERVAL_SECONDS = 2 * 60;
    
    public String verifyCode;
    /**
     * Set when the server reports -20676 and cleared by a successful resend. While it is set,
     * verify failures show the lock tip instead of the server message.
     */
    public boolean verifyLocked;

    public AccountVerifyCodeView codeInputView;
    public TextView hintText;

    public TextView errorText;

    /**
     * Ids that eventHandler compares with AppEvent.getId() to send a result to either the verify
     * branch or the resend branch.
     */
    public int verifyRequestId;
    public int resendRequestId;

    public final AppEventHandler eventHandler = new AppEventHandler() {
        @Override
        public void onEventMainThread(AppEvent appEvent) {
            TPLog.d(TAG, appEvent.toString());
            if (verifyRequestId == appEvent.getId()) {
                dismissLoading();
                if (appEvent.getParam0() == 0) {
                    if (verifyListener != null) {
                        verifyListener.onVerifySuccess(verifyCode);
                    }
                    if (getActivity() instanceof AccountForgetActivity) {
                        ((AccountForgetActivity) getActivity()).showTab(2);
                    }
                } else {
                    // The toast is chosen before verifyLocked is updated, so the first -20676
                    // event still shows the server error and only later failures show the lock
                    // tip.
                    if (!verifyLocked) {
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(appEvent.getParam1()));
                    } else {
                        showToast(getString(R.string.verifyLockedTip));
                    }

                    if (appEvent.getLparam() == -20676L) {
                        verifyLocked = true;
                    }
                }
            } else if (resendRequestId == appEvent.getId()) {
                dismissLoading();
                if (appEvent.getParam0() == 0) {
                    verifyLocked = false;
                    lastSendTime = System.currentTimeMillis() / 1000;
                    handler.post(countdownTask);
                    hintText.setText(getString(R.string.codeSentHint, accountId));
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(appEvent.getParam1()));
                }
            }
        }
    };

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: lastSendTime 1000 and now 1030 give duration 30 and leftTime 90, so the
            // button stays disabled showing 90 and the task runs again one second later. At
            // duration 121 it exceeds 120 and the button is re-enabled. At exactly 120, leftTime
            // is 0 and one more disabled tick runs.
            long duration = System.currentTimeMillis() / 1000 - lastSendTime;
            long leftTime = RESEND_INTERVAL_SECONDS - duration;
            
            TPLog.d(TAG, "duration=" + duration);
            if (lastSendTime == 0 || duration > RESEND_INTERVAL_SECONDS) {
                resendView.setText(getString(R.string.resendCode));
                resendView.setEnabled(true);
                // The colour lookup needs a context, so it is skipped while the fragment is
                // detached; the text and enabled state are still set.
                if (getActivity() != null) {
                    resendView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textEnabled));
                }
                // Ends the self-rescheduling chain, so the runnable stops ticking once the button
                // is enabled.
                handler.removeCallbacks(this);
            } else {
                resendView.setEnabled(false);
                resendView.setText(String.format(getString(R.string.resendCountdown), leftTime));
                if (getActivity() != null) {
                    resendView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDisabled));
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AccountForgetVerifyFragment newInstance(String accountId) {
        Bundle args = new Bundle();
        args.putString("account_id", accountId);
        AccountForgetVerifyFragment fragment = new AccountForgetVerifyFragment();
        fragment.setArguments(args);
        // Stamping the shared send time at creation starts the countdown as though the code has
        // just been sent.
        lastSendTime = System.currentTimeMillis() / 1000;
        return fragment;
    }

    @Override
    public AccountForgetVerifyBinding initVB(LayoutInflater inflater, ViewGroup viewGroup) {
        return AccountForgetVerifyBinding.inflate(inflater, viewGroup, false);
    }

    public final void initViews(View view) {
        hintText = view.findViewById(R.id.verifyHint);
        codeInputView = view.findViewById(R.id.verifyCodeInput);
        errorText = view.findViewById(R.id.verifyError);
        resendView = view.findViewById(R.id.resend);
        resendView.setOnClickListener(this);
        
        // Restamping at view creation makes the resend button start out disabled with a full
        // two-minute countdown.
        lastSendTime = System.currentTimeMillis() / 1000;
        handler.post(countdownTask);

        hintText.setText(getString(R.string.codeSentHint, accountId));
        codeInputView.setInputListener(new AccountVerifyCodeView.InputListener() {
            @Override
            public void deleteContent() {
                clearError();
            }

            @Override
            public void inputContent() {
                clearError();
            }

            @Override
            public void inputFinished() {
                submitVerifyCode();
            }
        });

        if (getActivity() != null) {
            codeInputView.showKeyboard(getActivity());
        }

        // The email tip is shown only when the account id check returns errorCode 1.
        SanityCheckResult checkResult = sanityChecker.sanityCheckEmailOrPhone(accountId);
        view.findViewById(R.id.emailTip).setVisibility(checkResult.errorCode == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initData(savedInstanceState);
        // initViews is skipped when the base class returns no view, since it dereferences the
        // view.
        if (view != null) {
            initViews(view);
        }
        return view;
    }

    public final void initData(Bundle savedInstanceState) {
        this.presenter = AccountManagerImpl.INSTANCE;
        this.sanityChecker = SanityCheckUtilImpl.INSTANCE;

        if (getArguments() != null) {
            // A missing argument falls back to an empty string, so the hint formatting and sanity
            // checks get a non-null id.
            accountId = getArguments().getString("account_id", "");
        } else {
            accountId = "";
        }

        verifyLocked = false;
    }

    public final void submitVerifyCode() {
        if (getActivity() != null) {
            SoftKeyboardUtils.forceCloseSoftKeyboard(getActivity());
        }
        verifyCode = codeInputView.getInputString();
        SanityCheckResult checkResult = sanityChecker.sanityCheckVerificationCode(verifyCode);
        // A negative check result shows an inline error and sends nothing. Otherwise the request
        // goes out; onRequest shows loading and onResponse dismisses it.
        if (checkResult.errorCode < 0) {
            showError(checkResult.errorMsg);
        } else {
            presenter.submitFeedback(accountId, verifyCode, new ResponseHandler<String>() {

                @Override
                public void onResponse(int errorCode, String result, String errorMsg) {
                    dismissLoading();
                    if (errorCode == 0) {
                        if (verifyListener != null) {
                            verifyListener.onVerifySuccess(verifyCode);
                        }
                        if (getActivity() instanceof AccountForgetActivity) {
                            ((AccountForgetActivity) getActivity()).showTab(2);
                        }
                    } else {
                        // The lock code is compared as text against errorMsg. Here the flag is set
                        // before the toast is chosen, so the locking response itself already shows
                        // the lock tip.
                        if (errorMsg.equals(String.valueOf(-20676))) {
                            verifyLocked = true;
                        }
                        if (!verifyLocked) {
                            showToast(errorMsg);
                        } else {
                            showToast(getString(R.string.verifyLockedTip));
                        }
                    }
                }

                @Override
                public void onRequest() {
                    showLoading(getString(R.string.verifying));
                }
            });
        }
    }

    /**
     * Asks the API to send a new code to accountId. On success it clears the lock, stamps
     * lastSendTime and restarts the countdown. On failure it toasts the server message and leaves
     * the countdown as it was.
     */
    public final void resendCode() {
        presenter.verifyEmailCode(accountId, new ResponseHandler<String>() {
                    @Override
                    public void onResponse(int errorCode, String result, String errorMsg) {
                        dismissLoading();
                        if (errorCode == 0) {
                            verifyLocked = false;
                            lastSendTime = System.currentTimeMillis() / 1000;
                            handler.post(countdownTask);
                            hintText.setText(getString(R.string.codeSentHint, accountId));
                        } else {
                            showToast(errorMsg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading(getString(R.string.sendingCode));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.resend) {
            resendCode();
        }
    }

    public void setVerifyListener(VerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    public final void clearError() {
        // Called on every input change, so a stale error disappears as soon as the user edits the
        // code.
        errorText.setText("");
        errorText.setVisibility(View.GONE);

    }

    public final void showError(String errorMsg) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMsg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the fragment is not visible. Because the countdown is recomputed
        // from lastSendTime, time spent paused still counts when onResume restarts it.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero send time means nothing is counting down, so no tick is posted.
        if (lastSendTime > 0) {
            handler.post(countdownTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared send time means a countdown that runs before the next stamp treats
        // the resend button as available.
        lastSendTime = 0;
    }

    /**
     * Receives the accepted code after a successful verification, from either the ResponseHandler
     * path or eventHandler.
     */
    public interface VerifyListener {
        void onVerifySuccess(String code);
    }
}

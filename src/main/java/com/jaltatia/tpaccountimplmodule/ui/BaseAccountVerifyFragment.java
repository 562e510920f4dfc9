/*
 * Provides a shared base for screens where a user enters a six-character code sent to their
 * account; subclasses decide what happens when the code is complete, when a resend is asked for
 * and when verification succeeds. Server results arrive in two ways: through ResponseHandler
 * callbacks built here, or as AppEvents matched against stored verify and send event ids. Both
 * paths dismiss the loading indicator, show error toasts, track whether too many attempts were
 * made, and restart the resend countdown after a successful send. The countdown runs on a
 * main-thread handler from a static send time in seconds, is stopped on pause and resumed on
 * resume.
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

import callbacks.ResponseHandler;

import com.jaltatia.log.TPLog;
import com.jaltatia.tplibcomm.bean.AppEvent;
import com.jaltatia.tplibcomm.bean.AppEventHandler;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;


import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

import databinding.AccountVerifyBinding;

public abstract class BaseAccountVerifyFragment extends CommonBaseFragment<AccountVerifyBinding> implements View.OnClickListener {
    public static final String TAG = "BaseAccountVerifyFragment";

    /**
     * Seconds since the epoch of the last send, shared by all instances; 0 means no countdown is
     * running.
     */
    public static long lastSendTime = 0L;

    public int mode;
    public String accountAddress;
    public TextView titleView;
    public TextView descriptionView;
    public AccountVerifyCodeView codeView;
    public TextView resendButton;
    public Handler handler;
    public String accountName;
    public int verifyEventId;
    public int sendCodeEventId;
    /**
     * Once set by error code -20676, later verify failures show a fixed "attempts exceeded"
     * message instead of the server text; a successful send clears it.
     */
    public boolean attemptsExceeded = false;

    public BaseAccountVerifyFragment() {
        // Bound to the main looper so the countdown can update the resend button directly.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public abstract void onCodeEntered();

    public abstract void onResendRequested();

    public abstract void onVerifySucceeded(String code);

    /**
     * The code passed to onVerifySucceeded is read from the boxes when the response arrives, not
     * when the request was sent. Codes -20692 and -20693 open the tips dialog; any other nonzero
     * code goes to handleVerifyError.
     */
    public ResponseHandler<String> createVerifyCallback(final String loadingText) {
        return new ResponseHandler<String>() {
            public void onRequest() {
                BaseAccountVerifyFragment.this.showLoading(loadingText);
            }

            public void onResponse(int errorCode, String accountId, String message) {
                BaseAccountVerifyFragment.this.dismissLoading();
                if (errorCode == 0) {
                    BaseAccountVerifyFragment.this.onVerifySucceeded(BaseAccountVerifyFragment.this.codeView.getInputString());
                } else if (errorCode != -20692 && errorCode != -20693) {
                    BaseAccountVerifyFragment.this.handleVerifyError(errorCode, message);
                } else {
                    BaseAccountVerifyFragment.this.showTipsDialog();
                }
            }
        };
    }

    /**
     * A successful send clears the boxes, the attempts flag and restarts the countdown; a failure
     * only shows the server message.
     */
    public ResponseHandler<String> createSendCodeCallback(final String loadingText) {
        return new ResponseHandler<String>() {
            public void onRequest() {
                BaseAccountVerifyFragment.this.showLoading(loadingText);
            }

            public void onResponse(int errorCode, String accountId, String message) {
                BaseAccountVerifyFragment.this.dismissLoading();
                if (errorCode == 0) {
                    BaseAccountVerifyFragment.this.resetVerifyState();
                } else {
                    BaseAccountVerifyFragment.this.showToast(message);
                }
            }
        };
    }

    public AccountVerifyBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return AccountVerifyBinding.inflate(inflater, container, false);
    }

    public void initData() {
    }

    public void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.verifyTitle);
        descriptionView = contentView.findViewById(R.id.verifyDescription);
        codeView = contentView.findViewById(R.id.verifyCodeView);
        resendButton = contentView.findViewById(R.id.resendButton);
        resendButton.setOnClickListener(this);
        // Binding the views counts as a send, so the resend button starts disabled for 120 seconds
        // from when this screen is shown.
        lastSendTime = System.currentTimeMillis() / 1000L;
        this.handler.post(this.countdownTask);
        codeView.setInputListener(new AccountVerifyCodeView.InputListener() {
            public void inputContent() {
            }

            // Only completion of the last box is forwarded; content and delete notifications are
            // ignored.
            public void inputFinished() {
                BaseAccountVerifyFragment.this.onCodeEntered();
            }

            public void deleteContent() {
            }
        });

        if (this.getActivity() != null) {
            codeView.showKeyboard(this.getActivity());
        }

        // The extra tip is shown only when mode is 1.
        contentView.findViewById(R.id.verifyTip).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void handleVerifyError(int errorCode, String message) {
        // The toast is chosen before the flag is updated, so the error that sets the flag still
        // shows the server message and only later errors show the fixed text.
        if (!this.attemptsExceeded) {
            this.showToast(message);
        } else {
            this.showToast(this.getString(R.string.verifyAttemptsExceeded));
        }

        if (errorCode == -20676) {
            this.attemptsExceeded = true;
        }
    }

    public void resetVerifyState() {
        codeView.clearInput();
        this.attemptsExceeded = false;
        lastSendTime = System.currentTimeMillis() / 1000L;
        this.handler.post(this.countdownTask);
    }

    public void showTipsDialog() {
        // Single confirm button whose click only dismisses the dialog.
        TipsDialog tpmDialog = TipsDialog.newInstance(this.getString(R.string.operationTooFrequent), "", false, false).addButton(2, this.getString(R.string.dialogConfirm)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            public void onButtonClickListener(int id, TipsDialog dialog) {
                dialog.dismiss();
            }
        });
        tpmDialog.show(getChildFragmentManager(), TAG);
    }

    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.resendButton) {
            onResendRequested();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // initData runs before bindViews, so a subclass override of it cannot use the code view or
        // the buttons yet.
        this.onCreate(savedInstanceState);
        this.initData();
        if (contentView != null) {
            this.bindViews(contentView);
        }

        return contentView;
    }

    // Resend stays disabled for 120 seconds after a code was sent
    public Runnable countdownTask = new Runnable() {
        // Example: last send at 1000 and now 1030 gives elapsed 30, so the button is disabled
        // showing 90 and the task reruns in one second. At elapsed 120 it shows 0; at 121 it is
        // enabled again.
        public void run() {
            long currentTime = System.currentTimeMillis() / 1000L;
            long elapsed = currentTime - lastSendTime;
            long resendWindow = 120L - elapsed;
            if (lastSendTime != 0L && elapsed <= 120L) {
                resendButton.setEnabled(false);
                resendButton.setText(String.format(getString(R.string.resendCountdown), resendWindow));
                if (getActivity() != null) {
                    resendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTextDisabled));
                }

                BaseAccountVerifyFragment.this.handler.postDelayed(this, 1000L);
            } else {
                resendButton.setText(getString(R.string.resendCode));
                resendButton.setEnabled(true);
                if (getActivity() != null) {
                    resendButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTextPrimary));
                }

                // Drops any other queued runs, since resetVerifyState, the event handler and
                // onResume can each post the task again.
                BaseAccountVerifyFragment.this.handler.removeCallbacks(this);
            }
        }
    };
    public final AppEventHandler eventHandler = new AppEventHandler() {
        public void onEventMainThread(AppEvent event) {
            TPLog.d(TAG, event.toString());
            // Only events whose id matches the stored verify or send id are handled; any other
            // event is only logged.
            if (BaseAccountVerifyFragment.this.verifyEventId == event.getId()) {
                BaseAccountVerifyFragment.this.dismissLoading();
                if (event.getParam0() == 0) {
                    BaseAccountVerifyFragment.this.onVerifySucceeded(BaseAccountVerifyFragment.this.codeView.getInputString());
                } else {
                    if (!BaseAccountVerifyFragment.this.attemptsExceeded) {
                        BaseAccountVerifyFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(event.getParam1()));
                    } else {
                        BaseAccountVerifyFragment.this.showToast(BaseAccountVerifyFragment.this.getString(R.string.verifyAttemptsExceeded));
                    }

                    // Same flag rule as handleVerifyError, but the error code is read from the
                    // event's long parameter.
                    if (event.getLparam() == -20676L) {
                        BaseAccountVerifyFragment.this.attemptsExceeded = true;
                    }
                }
            } else if (BaseAccountVerifyFragment.this.sendCodeEventId == event.getId()) {
                BaseAccountVerifyFragment.this.dismissLoading();
                if (event.getParam0() == 0) {
                    // Like resetVerifyState, but the entered boxes are left as they are.
                    BaseAccountVerifyFragment.this.attemptsExceeded = false;
                    lastSendTime = System.currentTimeMillis() / 1000L;
                    BaseAccountVerifyFragment.this.handler.post(BaseAccountVerifyFragment.this.countdownTask);
                } else {
                    BaseAccountVerifyFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(event.getParam1()));
                }
            }

        }
    };

    public void onDestroy() {
        super.onDestroy();
        // Clearing the static time stops a later instance from resuming a countdown until it binds
        // its own views.
        lastSendTime = 0L;
    }

    public void onPause() {
        super.onPause();
        // The countdown keeps itself alive by reposting, so it must be removed here or it would
        // keep updating the button while paused.
        handler.removeCallbacks(countdownTask);
    }

    public void onResume() {
        super.onResume();
        // Elapsed time comes from the wall clock, so time spent paused is counted when the
        // countdown resumes.
        if (lastSendTime > 0L) {
            handler.post(countdownTask);
        }

    }
}

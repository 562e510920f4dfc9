/*
 * First step of password recovery: the user enters an account, it is checked locally, then checked
 * with the server, and then the user confirms it before moving on. A prefilled id from the
 * arguments seeds the input. An attached validator records the check's kind in accountType, and
 * the input's text keeps the next button enabled. Submitting runs a local format check, then
 * checkVerifyCode. Depending on the result code, the fragment shows a toast, a confirm dialog, or
 * both. Confirming calls verifyEmailCode. On success it hands the id to the listener and switches
 * the host activity to tab 1. The canProceed flag, set by the under-hint helpers, blocks the
 * confirm dialog while an error is shown.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;
import account.R;
import callbacks.ResponseHandler;
import app.track.TrackProxy;

import androidx.core.content.ContextCompat;

import databinding.TextColors;

/**
 * Check the account correctness before reset the password on recovery pwd
 */

public class AccountForgetAccountFragment extends CommonBaseFragment<TextColors> implements View.OnClickListener {

    public static final String TAG = "AccountForgetAccountFragment";

    public interface AccountIdListener {
        void onAccountIdReady(String accountId);
    }

    public View rootView;
    public TPCommonEditTextCombine accountInput;

    public CloudAccountApi accountManager;
    public SanityCheckUtil sanityChecker;
    /**
     * Latest result from the input's validator. It is read by the state callback and is the source
     * of accountType.
     */
    public SanityCheckResult sanityResult;
    public String accountId;

    public TextView titleView;
    public TextView nextButton;

    /**
     * Request id an app event must carry for eventHandler to act on it.
     */
    public int pendingRequestId;

    /**
     * Cleared when an error hint is shown and set again by resetUnderHint. showConfirmDialog
     * returns without showing anything while it is false.
     */
    public boolean canProceed = true;

    public AccountIdListener listener;
    /**
     * Holds the errorCode of the last validation, not of the check made in submitAccount;
     * showConfirmDialog reads it.
     */
    public int accountType;


    public static AccountForgetAccountFragment newInstance(String accountId) {
        Bundle args = new Bundle();
        args.putString("account_id", accountId);
        AccountForgetAccountFragment fragment = new AccountForgetAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignores events for other requests. A matching event with param0 equal to 0 takes the same
     * success path as the confirm dialog's verifyEmailCode. Any other value shows the network
     * error message for param1.
     */
    public final AppEventHandler eventHandler = new AppEventHandler() {
        @Override
        public void onEventMainThread(AppEvent event) {
            if (pendingRequestId == event.getId()) {
                TPLog.d(TAG, event.toString());

                dismissLoading();

                if (event.getParam0() == 0) {
                    if (listener != null) {
                        listener.onAccountIdReady(accountId);
                    }

                    if (getActivity() instanceof AccountForgetActivity) {
                        ((AccountForgetActivity) getActivity()).showTab(1);
                    }

                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(event.getParam1()));
                }
            }
        }
    };

    /************************************* onCreate ****************************************************/

    @Override
    public TextColors initVB(LayoutInflater inflater, ViewGroup container) {
        return TextColors.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        onCreate(savedInstanceState);

        // initData must run before initView, because setupAccountInput reads accountId to prefill
        // the field.
        initData(savedInstanceState);
        initView();

        return rootView;
    }

    public final void initData(Bundle savedInstanceState) {
        accountManager = AccountManagerImpl.INSTANCE;
        sanityChecker = SanityCheckUtilImpl.INSTANCE;

        // A missing argument bundle or key leaves accountId as an empty string, never null, so the
        // isEmpty check in setupAccountInput is safe.
        if (getArguments() != null) {
            accountId = getArguments().getString("account_id", "");
        } else {
            accountId = "";
        }
    }

    public final void initView() {
        titleView = rootView.findViewById(R.id.account_forget_title);

        nextButton = rootView.findViewById(R.id.account_forget_step1_btn);
        TPViewUtils.setOnClickListenerTo(this, nextButton, titleView,
                rootView.findViewById(R.id.tv_title),
                rootView.findViewById(R.id.iv_back));

        accountInput = rootView.findViewById(R.id.account_forget_account_input);
        setupAccountInput();

        // Matches the initial enabled state to any prefilled text; the text changer keeps it in
        // sync afterwards.
        nextButton.setEnabled(!accountInput.getText().isEmpty());

    }

    public final void setupAccountInput() {
        accountInput.registerStyleWithUnderLine();
        accountInput.getClearEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME next key acts like the button when it is enabled. Otherwise it only
                // hides the keyboard. It consumes the action either way so focus does not move.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isEnabled()) {
                        submitAccount();
                    } else {
                        if (getActivity() != null)
                            SoftKeyboardUtils.hideSoftInput(getActivity(), accountInput.getClearEditText());
                    }
                    return true;
                }
                return false;
            }
        });

        accountInput.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult sanityCheckResult) {
                // Shows the message only when a validation has already stored a result.
                if (sanityResult != null)
                    showUnderHint(sanityResult.errorMsg);
            }

        }, 2);

        accountInput.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Besides feeding the input's own state handling, this records the check's kind in
                // accountType for the confirm dialog's wording.
                sanityResult = sanityChecker.sanityCheckEmailOrPhone(text, "mercury");
                TPLog.d(TAG, sanityResult.toString());
                accountType = sanityResult.errorCode;
                return sanityResult;
            }

        });

        accountInput.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!accountInput.getText().isEmpty());
            }
        });

        accountInput.getClearEditText().setHint(getString(R.string.account_forget_account_hint));

        if (getActivity() != null)
            accountInput.getClearEditText().setHintTextColor(ContextCompat.getColor(getActivity(), R.color.guide_hint_normal_phone));

        // The prefill is set last, after the validator and text changer are attached, and the
        // cursor is placed at the end of the text.
        if (!accountId.isEmpty()) {
            accountInput.getClearEditText().setText(accountId);
            accountInput.getClearEditText().setSelection(accountId.length());

        }
    }

    /************************************* onClick ****************************************************/

    @Override
    public void onClick(View v) {

        TrackProxy.INSTANCE.trackClick(v);

        int id = v.getId();

        if (id == R.id.account_forget_step1_btn) {

            submitAccount();
        }
    }

    public final void submitAccount() {

        if (getActivity() != null)
            SoftKeyboardUtils.hideSoftInput(getActivity(), accountInput.getClearEditText());

        // Moves focus from the input to the button so the field stops taking keystrokes while the
        // request runs.
        nextButton.setFocusable(true);
        nextButton.requestFocusFromTouch();

        accountId = TPTransformUtils.editableToString(accountInput.getClearEditText().getText());

        SanityCheckResult sanityCheckResult = sanityChecker.sanityCheckEmailOrPhone(accountId);

        TPLog.d(TAG, sanityCheckResult.toString());

        // A negative code from the local check stops the flow before any network call. A
        // non-negative code clears the hint and re-enables the confirm path.
        if (sanityCheckResult.errorCode < 0) { // local check first
            showUnderHint(getString(R.string.account_forget_error));
            return;
        }

        resetUnderHint();


        accountManager.checkVerifyCode(accountId, new ResponseHandler<Integer>() {

            @Override
            public void onResponse(int errorCode, Integer result, String msg) {
                dismissLoading();

                // Result 0 only toasts success. Result 2 toasts that the password cannot be reset
                // and then asks for confirmation. Result 1 asks directly. Any other value shows
                // the message for errorCode.
                switch (result) {
                    case 0: {
                        showToast(getString(R.string.account_forget_email_send_success));
                        break;
                    }
                    case 2: {
                        showToast(getString(R.string.account_fogot_pw_cannot_reset_pw));
                        showConfirmDialog();
                        break;
                    }
                    case 1:
                        showConfirmDialog();
                        break;

                    default:
                        showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
            }

            @Override
            public void onRequest() {
                showLoading(null);
            }
        });

    }

    public final void showUnderHint(String msg) {
        // Any visible error blocks the confirm dialog until resetUnderHint runs on a later submit
        // that passes the local check.
        canProceed = false;

        accountInput.getUnderHintTv().setVisibility(View.VISIBLE);
        accountInput.getUnderHintTv().setText(msg);
        // The colours need a context, so when the fragment is detached only the text and
        // visibility change.
        if (getActivity() != null) {
            accountInput.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.guide_bg_normal_phone));
            accountInput.getUnderHintTv().setTextColor(ContextCompat.getColor(getActivity(), R.color.guide_error_phone));
            accountInput.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.guide_error_underline_phone));

        }
    }

    public final void resetUnderHint() {
        canProceed = true;

        accountInput.getUnderHintTv().setVisibility(View.GONE);
    }

    public final void showConfirmDialog() {
        // A prior error hint, or a kind other than 1 or 2, stops the flow here; the latter also
        // shows the generic error.
        if (!canProceed) {
            return;
        }

        String msg;

        // The check's kind is 1 for an e-mail and 2 for a phone number, as the verify step's e-mail tip reads it.
        if (accountType == 1) {
            msg = getString(R.string.email) + " " + accountId + " " + getString(R.string.account_forget_mobile_is_registered);
        } else if (accountType == 2) {
            msg = getString(R.string.phone) + " " + accountId + " " + getString(R.string.account_forget_mobile_is_registered);
        } else {
            showUnderHint(getString(R.string.account_forget_error));
            return;
        }

        // Button 1 cancels and button 2 confirms. Every click dismisses the dialog first, and only
        // button 2 continues.
        final TipsDialog tipsDialog = TipsDialog.newInstance(msg, null, true, true);
        tipsDialog.addButton(1, getString(R.string.common_cancel));
        tipsDialog.addButton(2, getString(R.string.account_forget_confirm));

        tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {

                tipsDialog.dismiss();
                if (which != 2) {
                    return;
                }

                accountManager.verifyEmailCode(accountId, new ResponseHandler<String>() {

                    @Override
                    public void onResponse(int errorCode, String response, String msg) {
                        dismissLoading();

                        // An errorCode of 0 notifies the listener and advances the host to tab 1.
                        // Any other code shows the server message both as a toast and under the
                        // field, which also blocks the confirm path.
                        if (errorCode == 0) {
                            if (listener != null) {
                                listener.onAccountIdReady(accountId);
                            }

                            if (getActivity() instanceof AccountForgetActivity) {
                                ((AccountForgetActivity) getActivity()).showTab(1);
                            }

                        } else {
                            showToast(msg);
                            showUnderHint(msg);
                        }
                    }

                    @Override
                    public void onRequest() {
                        showLoading(getString(R.string.account_forget_resending));
                    }
                });
            }
        });

        // Showing the dialog needs a parent fragment manager, so nothing appears if the fragment
        // was detached while the request ran.
        if (isAdded()) {
            tipsDialog.show(getParentFragmentManager(), TAG);
        }

    }

    /**
     * The listener receives the confirmed account id on success. It may stay null, and every call
     * site checks for that.
     */
    public void setListener(AccountIdListener listener) {
        this.listener = listener;
    }
}

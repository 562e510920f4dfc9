/*
 * Collects the account ID for a password reset, checks its format locally, asks the cloud whether
 * the account exists and, once the user confirms in a dialog, asks the cloud to send a
 * verification code. Both cloud calls return a request ID at once and report later through
 * eventHandler, which tells the two replies apart by comparing event.id with accountStatusReqId
 * and veriCodeReqId. The format check runs twice: live, in the field's validator, which stores
 * sanityErrorCode, and again on submit in verifyAccount. When the code has been sent, the ID goes
 * to the listener and the host activity moves to the verify tab.
 */
package com.jaltatia.ipc.ui.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseFragment;
import com.jaltatia.ipc.common.TPCommonEditText;
import com.jaltatia.ipc.common.TPCommonEditTextCombine;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.core.IPCAppContext;

public class AccountForgetAccountFragment extends BaseFragment implements View.OnClickListener {
    public final static String TAG = AccountForgetAccountFragment.class.getSimpleName();

    private static final int MAX_ACCOUNT_LENGTH = 64;
    private TPCommonEditTextCombine accountEditText;
    private TextView finishTv;       // Button for clicking to send vericode
    private TextView titleTv;
    private View rootView;
    private EditText focusEditText;

    private IPCAppContext appContext;

    /**
     * Starts as the "account_id" argument and is overwritten with the field text on each submit;
     * it is the ID shown in the dialog and sent in both cloud requests.
     */
    private String accountId;
    /**
     * Written only by the live validator, so the dialog wording follows the last text checked
     * while typing; any value other than 1 or 2 makes showVeriCodeDialog show an error instead of
     * the dialog.
     */
    private int sanityErrorCode;      // 1: account id is email, 2: account id is phone number
    /**
     * Cleared by showErrorHint and set again by hideErrorHint; showVeriCodeDialog does nothing
     * while it is false.
     */
    private boolean sanityPassed = true;
    private TPEditTextValidator.SanityCheckResult sanityResult;

    /**
     * Request IDs returned by the two cloud calls; a negative value means the call was not issued,
     * and that value is passed to getErrorMessage.
     */
    private int accountStatusReqId;
    private int veriCodeReqId;

    private AccountForgetAccountFragment.AccountIdListener listener;

    /**
     * No "account_id" argument is stored, so initData falls back to an empty ID and the field
     * starts blank.
     */
    public static AccountForgetAccountFragment newInstance() {
        Bundle args = new Bundle();

        AccountForgetAccountFragment fragment = new AccountForgetAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AccountForgetAccountFragment newInstanceWithAccountId(String accountId) {
        Bundle args = new Bundle();
        args.putString("account_id", accountId);

        AccountForgetAccountFragment fragment = new AccountForgetAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives every app event on the main thread, so both branches first match event.id against a
     * request this fragment issued; events for other requests are ignored.
     */
    private IPCAppEvent.AppEventHandler eventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (accountStatusReqId == event.id) {
                // param1 carries the account status: 1 goes straight to the dialog, 0 shows the
                // unregistered message and stops, 2 shows the locked message and then still falls
                // through to the dialog, and any other value is treated as an error code and
                // stops.
                switch (event.param1) {
                    case 1:
                        break;
                    case 0:
                        showToast(getString(R.string.loading_tips_account_unregistered));
                        return;
                    case 2:
                        showToast(getString(R.string.loading_tips_account_locked));
                        break;
                    default:
                        showToast(appContext.getErrorMessage(event.param1));
                        return;
                }
                showVeriCodeDialog();

            } else if(veriCodeReqId == event.id) {
                Logger.debug(TAG, event.toString());
                // Closes the loading that the dialog's confirm handler showed when the send
                // request was issued.
                dismissLoading();
                // A param0 of 0 means the code was sent; the listener hears the ID before the tab
                // switch so that the verify fragment, created during the switch, receives it.
                if (event.param0 == 0) {
                    if (listener != null) {
                        listener.onAccountIdChanged(accountId);
                    }
                    ((AccountForgetActivity) getActivity()).switchTab(AccountForgetActivity.TAB_VERIFY);
                } else {
                    showToast(appContext.getErrorMessage(event.param1));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_forget_account, container, false);
        super.onCreate(savedInstanceState);
        // initData must run before initViews because initEditText reads accountId and the
        // validator needs appContext.
        initData(savedInstanceState);
        initViews();
        return rootView;
    }

    private void initViews() {
        titleTv = (TextView) rootView.findViewById(R.id.account_forget_account_title_tv);
        finishTv = (TextView) rootView.findViewById(R.id.account_forget_account_finish_tv);
        focusEditText = (EditText) rootView.findViewById(R.id.forget_account_focus_et);

        ViewUtils.setOnClickListeners(this,
                new View[] {
                        finishTv,
                        titleTv,
                        rootView.findViewById(R.id.account_forget_account_scrollview),
                        rootView.findViewById(R.id.account_forget_account_layout)
                });

        initEditText();

        // The button is enabled only while the field holds text: here for a prefilled ID, and
        // afterwards through the text change listener.
        finishTv.setEnabled(!accountEditText.getText().isEmpty());
    }

    private void initEditText() {
        accountEditText = (TPCommonEditTextCombine) rootView.findViewById(R.id.account_forget_account_et);
        accountEditText.showEditingStyle();
        accountEditText.getClearEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        accountEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Next action is consumed; with an empty field it just hides the keyboard
                // instead of submitting.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (finishTv.isEnabled()) {
                        verifyAccount();
                    } else
                        ScreenUtils.hideSoftInput(getActivity(), accountEditText.getClearEditText());

                    handled = true;
                }
                return handled;
            }
        });

        // Every state change shows the error hint with the message of the last validator result,
        // which also clears sanityPassed until the next valid submit.
        accountEditText.registerState(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                showErrorHint(sanityResult.errorMsg);
            }
        }, 2);
        accountEditText.getClearEditText() .setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText field, String text) {
                // Checks the text against the "cloudUserName" rules for the
                // "getResetPasswordVeriCode" scene, the same call verifyAccount makes on submit,
                // and keeps the result for the state callback and the dialog wording.
                sanityResult = appContext.cloudSanityCheck(text,
                        "cloudUserName",
                        "getResetPasswordVeriCode");
                Logger.debug(TAG, sanityResult.toString());
                sanityErrorCode = sanityResult.errorCode;
                return sanityResult;
            }
        });
        accountEditText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable s) {
                finishTv.setEnabled(!accountEditText.getText().isEmpty());
            }
        });
        accountEditText.getClearEditText().setHint(getString(R.string.account_please_input_your_id));
        accountEditText.getClearEditText().setHintTextColor(ContextCompat.getColor(getActivity(), R.color.account_edittext_hint));

        // accountId is never null here because initData reads it with an empty default; the cursor
        // is placed after the prefilled text.
        if (!accountId.equals("")){
            accountEditText.getClearEditText().setText(accountId);
            accountEditText.getClearEditText().setSelection(accountId.length());
        }
    }

    private void initData(Bundle savedInstanceState) {
        appContext = IPCApplication.INSTANCE.getAppContext();
        // Paired with the unregister in onDestroy; between the two, every app event reaches
        // eventHandler.
        appContext.registerEventListener(eventHandler);

        accountId = getArguments().getString("account_id", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.unregisterEventListener(eventHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_forget_account_finish_tv: {
                verifyAccount();
                break;
            }
            default:
                break;
        }
    }

    private void verifyAccount() {
        // Moving focus to the button takes it off the field before the keyboard is hidden and the
        // text is read.
        finishTv.setFocusable(true);
        finishTv.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(getActivity(), accountEditText.getClearEditText());
        accountId = accountEditText.getClearEditText().getText().toString();
        TPEditTextValidator.SanityCheckResult result = appContext.cloudSanityCheck(accountId,
                "cloudUserName",
                "getResetPasswordVeriCode");
        Logger.debug(TAG, result.toString());
        // A negative errorCode means the format is invalid; the cloud is not contacted and the
        // message appears under the field.
        if (result.errorCode < 0) {
            showErrorHint(result.errorMsg);      // Illegal input
        } else {
            // account id legal, check its status in the cloud
            hideErrorHint();
            accountStatusReqId = appContext.cloudReqGetAccountStatus(accountId);
            // If the status request could not be issued, the error is only logged and the flow
            // goes straight to the confirmation dialog without the status check.
            if (accountStatusReqId < 0) {
                Logger.error(TAG, appContext.getErrorMessage(accountStatusReqId));
                showVeriCodeDialog();
            }
        }
    }

    private void showVeriCodeDialog() {
        // Skipped while an error hint is showing, so an ID rejected by a check never reaches the
        // dialog.
        if (sanityPassed) {
            String hintContent = "";
            if (sanityErrorCode == 1) {
                hintContent += getString(R.string.account_send_vericode2email_dialog_head) + " " + accountId + " " + getString(R.string.account_send_vericode_dialog_tail);
            } else if (sanityErrorCode == 2) {
                hintContent += getString(R.string.account_send_vericode2phone_dialog_head) + " " + accountId + " " + getString(R.string.account_send_vericode_dialog_tail);
            } else {
                showErrorHint(getString(R.string.account_please_input_right_id));
                return;
            }

            final TipsDialog tipsDialog = TipsDialog.newInstance(hintContent, null, true, true);
            // Button 1 cancels and button 2 confirms; either press dismisses the dialog, and only
            // confirm sends the request.
            tipsDialog.addButton(1, getString(R.string.common_cancel));
            tipsDialog.addButton(2, getString(R.string.common_confirm));
            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonID, TipsDialog dialog) {
                    tipsDialog.dismiss();
                    switch (buttonID) {
                        case 2:
                            veriCodeReqId = appContext.cloudReqSendResetPasswordVerifyCode(accountId);
                            // A negative request ID means nothing was sent, so a toast replaces
                            // the loading that would otherwise wait for the reply event.
                            if (veriCodeReqId < 0) {
                                showToast(appContext.getErrorMessage(veriCodeReqId));
                            } else {
                                showLoading(getString(R.string.loading_tips_account_sending_veri_code));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            tipsDialog.show(getFragmentManager(), TAG);
        }
    }

    /**
     * The activity sets this when it creates the fragment; with no listener the ID is not
     * reported, but the tab still switches.
     */
    public void setListener(AccountForgetAccountFragment.AccountIdListener listener) {
        this.listener = listener;
    }

    private void hideErrorHint() {
        // Restores the flag that showErrorHint clears, letting showVeriCodeDialog proceed.
        sanityPassed = true;
        accountEditText.getUnderHintTv().setVisibility(View.GONE);
    }

    private void showNormalHint(String msg) {
        accountEditText.getUnderHintTv().setVisibility(View.VISIBLE);
        accountEditText.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        accountEditText.getUnderHintTv().setTextColor(ContextCompat.getColor(getActivity(), R.color.account_edittext_hint));
        accountEditText.getUnderHintTv().setText(msg);
        accountEditText.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.underline_edittext_underline_focus));
    }

    private void showErrorHint(String msg) {
        // Besides turning the hint and underline to the alert colour, clearing sanityPassed blocks
        // the dialog until hideErrorHint runs on a valid submit.
        sanityPassed = false;
        accountEditText.getUnderHintTv().setVisibility(View.VISIBLE);
        accountEditText.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        accountEditText.getUnderHintTv().setTextColor(ContextCompat.getColor(getActivity(), R.color.account_edittext_alert));
        accountEditText.getUnderHintTv().setText(msg);
        accountEditText.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.underline_edittext_underline_alert));
    }

    /**
     * Lets the host learn the ID for which a code was sent, so the later steps use it.
     */
    public interface AccountIdListener {
        void onAccountIdChanged(String accountId);
    }
}

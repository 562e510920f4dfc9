/*
 * Runs the account-entry step of registration. The user picks one of five account types, types a
 * phone number or account, accepts the agreement and confirms before the server is asked to go on.
 * onCreateView sets rootView, then initData loads the argument and checkers, then initView wires
 * the input, buttons and hint, so that order matters. A next tap or the keyboard's next action
 * runs submitAccount, then validateInput, then requestCheckAccount; for account status 0 the flow
 * reaches showRegisterConfirm, directly in phone mode or else after loginWithCallback reports a
 * mobile account. Confirming calls queryUserInfo and, on success, advances the host activity's
 * step, notifies the callback and switches to tab 1.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.jaltatia.superapp.app.AgreementServerSetting;
import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTimeUtils;
import com.jaltatia.util.TPViewUtils;

import app.utils.CommonHelper;

import callbacks.ResponseHandler;

import app.track.TrackProxy;

import kotlin.Unit;

import androidx.core.content.ContextCompat;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import x8.AccountRegisterBinding;

/**
 * Widgets are looked up from rootView, so every view field stays null until onCreateView has run
 * initView.
 */
public class AccountRegisterAccountFragment extends CommonBaseFragment<AccountRegisterBinding> implements View.OnClickListener {

    public static final String TAG = "AccountRegisterAccountFragment";

    /**
     * newInstance writes the prefilled account under this key, and initData reads it back with an
     * empty-string default.
     */
    public static final String ACCOUNT_ID_KEY = "account_id";

    /**
     * Called once queryUserInfo answers with code 0, with the accountId that was submitted.
     */
    public interface AccountIdCallback {
        void onAccountRegistered(String accountId);
    }

    /**
     * Holds the last result from the input validator; the error display state reads this field
     * rather than the argument it is handed.
     */
    public SanityCheckResult checkResult;

    public View rootView;

    public TPCommonEditTextCombine accountEditText;

    public SanityCheckUtil sanityCheckUtil;
    public String accountId;
    public CloudAccountApi presenter;
    /**
     * Copied from each validator run; validateInput turns 1 or 2 into a format error depending on
     * mode, and showRegisterConfirm picks its confirmation text from 1 or 2 and rejects any other
     * value.
     */
    public int errorCode;
    /**
     * Set to true by initData and recomputed by updateInputHint as selectedOption == 0; it chooses
     * the phone checker with its area code, and the phone or account icons, hint and messages.
     */
    public boolean isPhoneMode;

    public TextView titleTv;
    public TextView nextBtn;
    public View optionsView;
    public TextView typeHintTv;
    public CustomLayoutDialog optionDialog;
    /**
     * Index 0 to 4 of the row picked in the account type dialog; only 0 means phone mode, and
     * onSwitchCancelled resets it to 0.
     */
    public int selectedOption = 0;
    /**
     * Holds the validator's last negative-result message; validateInput reuses it as scratch and
     * leaves it empty when it returns.
     */
    public String errorMessage;
    public AccountIdCallback listener;
    /**
     * Wall-clock milliseconds taken from TPTimeUtils on each onMyResume.
     */
    public long lastResumeTime;
    public CheckBox agreeCheckBox;
    /**
     * Set false by showError and true by clearErrorState; showRegisterConfirm does nothing while
     * it is false, so an error shown after validation blocks confirmation.
     */
    public boolean noError = true;

    /**
     * A null accountId is stored as null, and initData then reads it as null, because Bundle's
     * default value only applies when the key is absent.
     */
    public static AccountRegisterAccountFragment newInstance(String accountId) {
        Bundle args = new Bundle();
        args.putString(ACCOUNT_ID_KEY, accountId);
        AccountRegisterAccountFragment fragment = new AccountRegisterAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AccountIdCallback listener) {
        this.listener = listener;
    }

    /**
     * Checks accountId, which submitAccount has just read from the input, and returns false after
     * showing an error. A negative checker code fails at once with the mode's format message;
     * otherwise the errorCode field from the last validator run is checked again.
     */
    public final boolean validateInput() {
        SanityCheckResult result;
        if (isPhoneMode) {
            result = sanityCheckUtil.sanityCheckPhoneByAreaCode(accountId, "+86");
        } else {
            result = sanityCheckUtil.sanityCheckEmailOrPhone(accountId);
        }
        // Example: in phone mode a checker result with errorCode -1 shows phoneFormatError and
        // returns false before any state is cleared.
        if (result.errorCode < 0) {
            showError(getString(isPhoneMode ? R.string.phoneFormatError : R.string.accountFormatError));
            return false;
        }
        // The error state is cleared before the errorCode checks, so a stale error display goes
        // away even when a later check fails again.
        clearErrorState();
        errorMessage = "";
        // Example: phone mode with errorCode 1 sets phoneFormatError, shows it, empties
        // errorMessage and returns false; account mode with errorCode 1 passes.
        if (isPhoneMode && errorCode == 1) {
            errorMessage = getString(R.string.phoneFormatError);
        }
        if (!isPhoneMode && errorCode == 2) {
            errorMessage = getString(R.string.accountFormatError);
        }
        if (!errorMessage.isEmpty()) {
            showError(errorMessage);
            errorMessage = "";
            return false;
        } else {
            clearErrorState();
            return true;
        }
    }

    /**
     * Restores the normal look, with the under-hint hidden, the normal underline colour and the
     * mode's normal icon, and marks noError; the colour is skipped when the fragment has no
     * activity.
     */
    public final void clearErrorState() {
        noError = true;
        accountEditText.getUnderHintTv().setVisibility(View.GONE);
        if (getActivity() != null) {
            accountEditText.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.underlineNormal));
        }
        if (isPhoneMode) {
            accountEditText.getLeftHintIv().setImageResource(R.drawable.phoneIconNormal);
        } else {
            accountEditText.getLeftHintIv().setImageResource(R.drawable.accountIconNormal);
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity, so callers must
     * check the result.
     */
    public final AccountRegisterActivity getRegisterActivity() {
        return getActivity() instanceof AccountRegisterActivity ? (AccountRegisterActivity) getActivity() : null;
    }

    public final void openAccountHelp() {
        if (getActivity() != null) {
            StartAccountActivityImpl.Companion.getInstance().startAccountHelpActivity(getActivity());
        }
    }

    /**
     * 初始化并注册账号相关的View
     */
    public final void initAccountInput() {
        // The icon arguments are the normal, focused and error drawables for the current mode,
        // chosen once here; updateInputHint and showError swap icons later when the mode changes.
        accountEditText = rootView.findViewById(R.id.accountInput);

        accountEditText.registerStyleWithLineLeftImage(isPhoneMode ? R.drawable.phoneIconNormal : R.drawable.accountIconNormal,
                isPhoneMode ? R.drawable.phoneIconFocused : R.drawable.accountIconFocused,
                isPhoneMode ? R.drawable.phoneIconError : R.drawable.accountIconError, 0);

        // The IME action is set to NEXT so the listener below receives IME_ACTION_NEXT from the
        // keyboard.
        accountEditText.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountEditText.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (getActivity() != null) {
                        SoftKeyboardUtils.hideSoftInput(getActivity(), accountEditText.getClearEditText());
                    }
                    // The keyboard action follows the same rules as tapping nextBtn: nothing
                    // happens while the button is disabled, and the agreement dialog appears when
                    // the box is unchecked. It returns true even then, so the action is always
                    // consumed.
                    if (nextBtn.isEnabled()) {
                        if (agreeCheckBox.isChecked()) {
                            submitAccount();
                        } else {
                            showAgreementDialog();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // 状态：有错误提示时的展示
        accountEditText.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(@Nullable SanityCheckResult result) {
                // Reads the checkResult field written by the validator; a negative code shows its
                // errorMsg, and anything else, including no result yet, clears the error look.
                if (checkResult != null && checkResult.errorCode < 0) {
                    showError(checkResult.errorMsg);
                } else {
                    clearErrorState();
                }
            }
        }, 2);
        // 状态：获焦时的样式改变
        accountEditText.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(@Nullable SanityCheckResult result) {
                accountEditText.getUnderHintTv().setVisibility(View.GONE);
                if (getActivity() != null) {
                    accountEditText.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.underlineFocused));
                }
                accountEditText.getLeftHintIv().setImageResource(isPhoneMode ? R.drawable.phoneIconFocused : R.drawable.accountIconFocused);
            }
        }, 1);
        // 设置输入框的输入检查器
        accountEditText.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Each validation overwrites checkResult and errorCode, which validateInput and
                // showRegisterConfirm depend on; errorMessage is only updated on a negative code,
                // so a passing result leaves the previous message in place.
                if (isPhoneMode) {
                    checkResult = sanityCheckUtil.sanityCheckPhoneByAreaCode(text, "+86");
                } else {
                    checkResult = sanityCheckUtil.sanityCheckEmailOrPhone(text);
                }
                TPLog.d(TAG, checkResult.toString());
                errorCode = checkResult.errorCode;
                if (checkResult.errorCode < 0) {
                    errorMessage = checkResult.errorMsg;
                }
                return checkResult;
            }
        });
        // 设置输入监听
        accountEditText.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                // nextBtn is enabled exactly while the input holds text, and the keyboard action
                // checks the same flag.
                nextBtn.setEnabled(!accountEditText.getText().isEmpty());
            }
        });
        // A prefilled account from the arguments is placed in the input with the cursor at its
        // end.
        if (!accountId.isEmpty()) {
            accountEditText.getClearEditText().setText(accountId);
            accountEditText.getClearEditText().setSelection(accountId.length());
        }
    }

    @Override
    public AccountRegisterBinding initVB(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return AccountRegisterBinding.inflate(inflater, container, false);
    }

    /**
     * Must run before initView, because initAccountInput reads accountId and isPhoneMode and the
     * validator uses sanityCheckUtil.
     */
    public final void initData() {
        errorMessage = "";
        // Both collaborators are shared singleton instances, not created per fragment.
        presenter = AccountManagerImpl.INSTANCE;
        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
        if (getArguments() != null) {
            accountId = getArguments().getString(ACCOUNT_ID_KEY, "");
        } else {
            accountId = "";
        }
        // Starts in phone mode to match the initial selectedOption of 0.
        isPhoneMode = true;
    }

    /**
     * Finds the views, builds the account input, then routes clicks for next, account type, help,
     * privacy policy and the two click areas to onClick.
     */
    public final void initView() {
        titleTv = rootView.findViewById(R.id.titleTv);
        nextBtn = rootView.findViewById(R.id.nextBtn);
        TextView helpBtn = rootView.findViewById(R.id.helpBtn);
        TextView privacyPolicyBtn = rootView.findViewById(R.id.privacyPolicyBtn);
        optionsView = rootView.findViewById(R.id.accountTypeLayout);
        typeHintTv = rootView.findViewById(R.id.accountTypeTv);

        // Must come before the nextBtn enable check below, which reads accountEditText.
        initAccountInput();

        agreeCheckBox = rootView.findViewById(R.id.agreeCheckBox);
        // The two click areas are registered too, but onClick has no branch for their ids, so
        // tapping them only records the click.
        TPViewUtils.setOnClickListenerTo(this, nextBtn, optionsView, helpBtn, privacyPolicyBtn,
                rootView.findViewById(R.id.clickAreaTop), rootView.findViewById(R.id.clickAreaBottom));

        // The agreement box starts unchecked every time the view is built, so the first next tap
        // opens the agreement dialog.
        agreeCheckBox.setChecked(false);
        nextBtn.setEnabled(!accountEditText.getText().isEmpty());
        titleTv.setText(getString(R.string.registerTitle));

        updateInputHint();
    }

    public final void openPrivacyPolicy() {
        if (getActivity() != null) {
            // Uses the URL stored under this key, falling back to the privacy agreement page under
            // AgreementServerSetting's base URL.
            String url = SPUtils.getString(getActivity(), "agreement_privacy_policy_url_wl",
                    AgreementServerSetting.baseUrl() + "/privacyagreement.html");
            ReadWebViewActivity.start(getActivity(), url);
        }
    }

    public final void showOptionDialog() {
        // A destroyed activity is rejected up front so no dialog is built for it.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // The dialog and its click handlers are built once and reused; later calls only show it
        // again with the current selectedOption.
        if (optionDialog == null) {
            optionDialog = CustomLayoutDialog.init();
            optionDialog.setLayoutId(R.layout.accountTypeDialog)
                    .setConvertViewHolder(new CustomLayoutDialog.CustomLayoutDialogConvertListener() {
                        @Override
                        public void convertView(final CustomLayoutDialogViewHolder viewHolder, final BaseCustomLayoutDialog dialog) {
                            // Runs when the dialog view is bound and shows the check mark on the
                            // row currently selected.
                            setOptionVisibleAt(viewHolder, selectedOption, true);
                            viewHolder.setOnClickListener(R.id.accountTypeFirstItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    // Example: with 2 selected, tapping this row hides check 2,
                                    // sets 0 and shows check 0; tapping the row already selected
                                    // changes no mark but still refreshes the hint and closes the
                                    // dialog. The four rows below follow the same pattern for
                                    // indices 1 to 4.
                                    if (selectedOption != 0) {
                                        setOptionVisibleAt(viewHolder, selectedOption, false);
                                        selectedOption = 0;
                                        setOptionVisibleAt(viewHolder, selectedOption, true);
                                    }
                                    updateInputHint();
                                    optionDialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.accountTypeSecondItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    if (selectedOption != 1) {
                                        setOptionVisibleAt(viewHolder, selectedOption, false);
                                        selectedOption = 1;
                                        setOptionVisibleAt(viewHolder, selectedOption, true);
                                    }
                                    updateInputHint();
                                    optionDialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.accountTypeThirdItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    if (selectedOption != 2) {
                                        setOptionVisibleAt(viewHolder, selectedOption, false);
                                        selectedOption = 2;
                                        setOptionVisibleAt(viewHolder, selectedOption, true);
                                    }
                                    updateInputHint();
                                    optionDialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.accountTypeFourthItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    if (selectedOption != 3) {
                                        setOptionVisibleAt(viewHolder, selectedOption, false);
                                        selectedOption = 3;
                                        setOptionVisibleAt(viewHolder, selectedOption, true);
                                    }
                                    updateInputHint();
                                    optionDialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.accountTypeFifthItem, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    if (selectedOption != 4) {
                                        setOptionVisibleAt(viewHolder, selectedOption, false);
                                        selectedOption = 4;
                                        setOptionVisibleAt(viewHolder, selectedOption, true);
                                    }
                                    updateInputHint();
                                    optionDialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.accountTypeCancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TrackProxy.INSTANCE.trackClick(v);
                                    optionDialog.dismiss();
                                }
                            });
                        }
                    });
        }
        // Shown dimmed at the bottom of the screen through the activity's fragment manager, only
        // while an activity is attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            optionDialog.setDimAmount(0.3f)
                    .setShowBottom(true)
                    .show(activity.getSupportFragmentManager());
        }
    }

    public final void updateInputHint() {
        // The mode is derived here from selectedOption, so every row change and every reset must
        // call this method to keep isPhoneMode in step.
        isPhoneMode = selectedOption == 0;
        // Focus is requested first, so the hasFocus checks below normally pick the focused icons,
        // and the keyboard shown at the end targets the input.
        accountEditText.getClearEditText().requestFocus();
        if (isPhoneMode) {
            accountEditText.getClearEditText().setHint(getString(R.string.phoneInputHint));
            accountEditText.getLeftHintIv().setImageResource(accountEditText.getClearEditText().hasFocus() ? R.drawable.phoneIconFocused : R.drawable.phoneIconNormal);
        } else {
            accountEditText.getClearEditText().setHint(getString(R.string.accountInputHint));
            accountEditText.getLeftHintIv().setImageResource(accountEditText.getClearEditText().hasFocus() ? R.drawable.accountIconFocused : R.drawable.accountIconNormal);
        }
        // Example: selectedOption 3 gives non-phone mode, the account hint and accountTypeFourth
        // as label; values outside 0 to 4 leave the label unchanged.
        switch (selectedOption) {
            case 0:
                typeHintTv.setText(getString(R.string.accountTypeFirst));
                break;
            case 1:
                typeHintTv.setText(getString(R.string.accountTypeSecond));
                break;
            case 2:
                typeHintTv.setText(getString(R.string.accountTypeThird));
                break;
            case 3:
                typeHintTv.setText(getString(R.string.accountTypeFourth));
                break;
            case 4:
                typeHintTv.setText(getString(R.string.accountTypeFifth));
                break;
        }
        if (getActivity() != null) {
            SoftKeyboardUtils.showSoftInputForCurrentFocusedView(getActivity(), accountEditText.getClearEditText());
        }
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        // Records the resume time in milliseconds from the GMT calendar that TPTimeUtils provides
        // for the time zone.
        lastResumeTime = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
    }

    public final void showAgreementDialog() {
        if (getActivity() == null) {
            return;
        }
        // CommonHelper builds the agreement notice text; the dialog's button 2 submits and button
        // 1 cancels, as onAgreementDialogClick handles.
        SpannableString readNoticeMessage = CommonHelper.makeUserAgreementText(getActivity(), getString(R.string.agreementNotice));
        TipsDialog.newInstance(getString(R.string.agreementTitle),
                readNoticeMessage, false, false)
                .addButton(2, getString(R.string.agreeAndContinue))
                .addButton(1, getString(R.string.cancel))
                .setOnClickListener((which, tipsDialog) -> onAgreementDialogClick(which, tipsDialog))
                .show(getChildFragmentManager(), TAG);
    }

    public final void submitAccount() {
        if (getActivity() != null) {
            // Hides the keyboard and moves focus onto nextBtn, off the input, before the text is
            // read.
            SoftKeyboardUtils.hideSoftInput(getActivity(), accountEditText.getClearEditText());
        }
        nextBtn.setFocusable(true);
        nextBtn.requestFocusFromTouch();
        // accountId is replaced by the current input here, so every later request and message uses
        // the submitted text.
        accountId = accountEditText.getText();
        // Stops at the first failed check; validateInput has already shown the error.
        if (!validateInput()) {
            return;
        }
        requestCheckAccount();
    }

    private Unit onAccountCheckResult(@Nullable Integer retCode, @Nullable Boolean isMobile, @Nullable String token) {
        dismissLoading();
        // Only isMobile decides the branch; a null or false value shows the tip whose OK button
        // switches back to phone mode through onSwitchCancelled.
        if (Boolean.TRUE.equals(isMobile)) {
            showRegisterConfirm();
        } else {
            TipsDialog.newInstance(getString(R.string.needMobileCauseIpTip), null, false, false)
                    .addButton(2, getString(R.string.dialogOk))
                    .setOnClickListener((which, tipsDialog) -> onSwitchCancelled(which, tipsDialog))
                    .show(getChildFragmentManager(), "account_need_mobile_cause_ip_dialog_tag");
        }
        // Unit.INSTANCE is the value returned to loginWithCallback.
        return Unit.INSTANCE;
    }

    private void onSwitchCancelled(int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        // Resets to the first account type, empties the input and unchecks the agreement, then
        // reapplies the phone hint, icon and label through updateInputHint.
        selectedOption = 0;
        accountEditText.setText("");
        agreeCheckBox.setChecked(false);
        updateInputHint();
    }

    private void onAgreementDialogClick(int btnType, TipsDialog tipsDialog) {
        tipsDialog.dismiss();
        // Button 2 is the agree-and-continue button added in showAgreementDialog, so agreeing
        // submits at once; the checkbox itself stays as it was.
        if (btnType == 2) {
            submitAccount();
        }
    }

    public final void requestAccountCheck() {
        // The result comes back through onAccountCheckResult, which dismisses the loading
        // indicator that requestCheckAccount left showing.
        presenter.loginWithCallback(getMainScope(), accountId,
                (retCode, isMobile, token) -> onAccountCheckResult(retCode, isMobile, token));
    }

    // 查询账号状态，根据结果决定后续流程
    public final void requestCheckAccount() {
        // The handler shows loading when the request starts and maps the returned account status
        // to a toast or to the next step.
        presenter.checkVerifyCode(accountId, new ResponseHandler<Integer>() {
            @Override
            public void onRequest() {
                showLoading(null);
            }

            @Override
            public void onResponse(int errorCode, @Nullable Integer value, @Nullable String msg) {
                // Loading is dismissed here unless the flow moves on to requestAccountCheck, whose
                // callback dismisses it instead, so one indicator covers both requests.
                boolean needDismissLoading = true;

                // This errorCode is the response parameter, which hides the field of the same
                // name; the field is not touched in this handler.
                if (errorCode == 0) {
                    int accountStatus = value;
                    // Statuses 1 and 2 both show the unavailable tip and 4 the restricted tip; any
                    // other status except 0 shows the message TPNetworkContext returns for the
                    // response code.
                    switch (accountStatus) {
                        case 1:
                            showToast(getString(R.string.accountUnavailableTip));
                            break;
                        case 2:
                            showToast(getString(R.string.accountUnavailableTip));
                            break;
                        case 4:
                            showToast(getString(R.string.accountRestrictedTip));
                            break;
                        case 0:
                            if (isPhoneMode) {
                                showRegisterConfirm();
                            } else {
                                // Outside phone mode, a second request decides through its
                                // isMobile result whether confirmation may go ahead.
                                requestAccountCheck();
                                needDismissLoading = false;
                            }
                            break;
                        default:
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
                if (needDismissLoading) {
                    dismissLoading();
                }
            }
        });
    }

    // 弹出确认提示框，确认后提交账号
    public final void showRegisterConfirm() {
        // Returns silently while an error is on display, since noError is only set back by
        // clearErrorState.
        if (!noError) {
            return;
        }
        String confirmText;
        // The errorCode field left by the last validator run picks the text: 1 gives the email
        // confirmation and 2 the phone one, each wrapped around the accountId; any other value
        // shows accountCheckError and stops.
        if (errorCode == 1) {
            confirmText = getString(R.string.confirmEmailTipPrefix)
                    + " " + accountId + " "
                    + getString(R.string.confirmEmailTipSuffix);
        } else if (errorCode == 2) {
            confirmText = getString(R.string.confirmPhoneTipPrefix)
                    + " " + accountId + " "
                    + getString(R.string.confirmPhoneTipSuffix);
        } else {
            showError(getString(R.string.accountCheckError));
            return;
        }

        // Button 1 cancels and button 2 confirms; only button 2 sends the request.
        TipsDialog tipsDialog = TipsDialog.newInstance(confirmText, null,
                true, true);
        tipsDialog.addButton(1, getString(R.string.cancel))
          .addButton(2, getString(R.string.confirm))
          .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
              @Override
              public void onButtonClickListener(int which, TipsDialog dialog) {
                  tipsDialog.dismiss();
                  if (which == 2) {
                      // Inside this handler errorCode is again the response parameter, not the
                      // field.
                      presenter.queryUserInfo(accountId, new ResponseHandler<String>() {
                          @Override
                          public void onRequest() {
                              showLoading(getString(R.string.sendingLoading));
                          }

                          @Override
                          public void onResponse(int errorCode, @Nullable String value, @Nullable String msg) {
                              dismissLoading();
                              AccountRegisterActivity activity = getRegisterActivity();
                              // On success the register step is advanced, the listener gets the
                              // submitted accountId, and then the host activity moves to tab 1. On
                              // failure the server message is shown both as a toast and under the input.
                              if (errorCode == 0) {
                                  // Each step is guarded separately, so a missing host activity or
                                  // listener skips only its own part.
                                  if (activity != null) {
                                      activity.setRegisterStep(activity.getRegisterStep() + 1);
                                  }
                                  if (listener != null) {
                                      listener.onAccountRegistered(accountId);
                                  }
                                  if (getActivity() instanceof AccountRegisterActivity) {
                                      ((AccountRegisterActivity) getActivity()).switchTab(1);
                                  }
                              } else {
                                  showToast(msg);
                                  showError(msg);
                              }
                          }
                      });
                  }
              }
          });
        // The dialog is shown only while the fragment is attached, through the parent fragment
        // manager, unlike the other dialogs here, which use the child manager.
        if (isAdded()) {
            tipsDialog.show(getParentFragmentManager(), TAG);
        }
    }

    /**
     * 错误的输入
     *
     * @param errorMsg 错误文字提示
     */
    public final void showError(String errorMsg) {
        // Clearing noError blocks showRegisterConfirm until clearErrorState runs again.
        noError = false;
        accountEditText.setErrorView(errorMsg, R.color.errorHint);
        if (isPhoneMode) {
            accountEditText.getLeftHintIv().setImageResource(R.drawable.phoneIconError);
        } else {
            accountEditText.getLeftHintIv().setImageResource(R.drawable.accountIconError);
        }
    }

    /**
     * 显示/隐藏 1-5行 账号类型
     */
    public final void setOptionVisibleAt(CustomLayoutDialogViewHolder holder, int position, boolean visibility) {
        // Positions outside 0 to 4 change nothing; the caller hides the old mark before showing
        // the new one, so at most one mark is visible.
        switch (position) {
            case 0:
                holder.getView(R.id.accountTypeFirstCheck).setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1:
                holder.getView(R.id.accountTypeSecondCheck).setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 2:
                holder.getView(R.id.accountTypeThirdCheck).setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 3:
                holder.getView(R.id.accountTypeFourthCheck).setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 4:
                holder.getView(R.id.accountTypeFifthCheck).setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // The next button shows the agreement dialog instead of submitting while the box is
        // unchecked.
        if (id == R.id.nextBtn) {
            if (agreeCheckBox.isChecked()) {
                submitAccount();
            } else {
                showAgreementDialog();
            }
        } else if (id == R.id.accountTypeLayout) {
            showOptionDialog();
        } else if (id == R.id.helpBtn) {
            openAccountHelp();
        } else if (id == R.id.privacyPolicyBtn) {
            openPrivacyPolicy();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initData and initView, because initView and initAccountInput
        // find every widget through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // onCreate is run again here with the same saved state, after the view has been created.
        onCreate(savedInstanceState);

        initData();
        initView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

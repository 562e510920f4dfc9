/*
 * Runs the first step of registration. It collects a phone number or email, checks it with the app
 * context's cloudSanityCheck, asks the cloud whether the account already exists, and on a free
 * account confirms and requests a verification code. The edit text's validator stores its result
 * and errorCode in fields, and submitAccount and showSendVerifyCodeDialog later branch on those
 * fields. Cloud replies arrive asynchronously through appEventHandler and are matched by the ids
 * saved in accountStatusRequestId and verifyCodeRequestId. When a code is sent, the fragment hands
 * the account id to its listener and asks the host AccountRegisterActivity to show the verify
 * step.
 */
package com.jaltatia.ipc.ui.account;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;

import java.util.HashMap;

/**
 * @ClassName AccountRegisterAccountFragment
 */
public class AccountRegisterAccountFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = AccountRegisterAccountFragment.class.getSimpleName();

    private static final int MAX_INPUT_LENGTH = 64;

    private View mRootView;

    private TextView mTitleTv;
    private TextView mRegisterTv;
    private TextView mAgreementTv;
    private View mSwitchLayout;
    private ImageView mSwitchIv;
    private TextView mSwitchTv;

    private TPCommonEditTextCombine mAccountEt;

    /**
     * Set false by showInputError and true by resetInputState; showSendVerifyCodeDialog does
     * nothing at all while it is false.
     */
    private boolean isInputValid = true;

    /**
     * Mirrors the agreement checkbox so the text change listener can apply the register button
     * rule without looking up the checkbox view.
     */
    private boolean checkboxChecked;
    /**
     * Id returned by cloudReqGetAccountStatus; appEventHandler compares each event id against it
     * to pick out the account status reply.
     */
    private int accountStatusRequestId;
    /**
     * Last errorCode written by the validator; submitAccount and showSendVerifyCodeDialog branch
     * on its values 1 and 2.
     */
    private int errorCode;
    /**
     * Id returned by cloudReqSendRegisterVerifyCode; a matching event carries the send result.
     */
    private int verifyCodeRequestId;

    /**
     * Result of the latest validator run; it stays null until the validator has assigned it.
     */
    private TPEditTextValidator.SanityCheckResult sanityCheckResult;

    private boolean isPhoneMode;
    private IPCAppContext mAppContext;

    private String accountId;

    private String sanityErrorMsg;

    /**
     * Text of the last verify-code reply buffer, sent by onMyPause, with an empty string while it
     * is null.
     */
    private String lastResponseMsg;

    /**
     * Wall-clock time of the last resume, the start of the interval that onMyPause reports.
     */
    private long mResumeTime;

    private AccountIdListener mAccountIdListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates first because initData and initView wire views through mRootView. initData must
        // run before initView, since initAccountEditText reads accountId and isPhoneMode.
        mRootView = inflater.inflate(R.layout.fragment_account_register_account, container, false);
        super.onCreate(savedInstanceState);
        initData();
        initView();
        return mRootView;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        mResumeTime = DateUtils.getCalendar().getTimeInMillis();
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        if (getRegisterActivity() != null) {
            // Reports the phase time as now minus mResumeTime, together with the activity's
            // elapsed time and the last reply text. For example, a resume at 10000 ms and a pause
            // at 13500 ms gives 3500.
            DataRecordUtils.trackEventPhase(getRegisterActivity().getRecordId(), false, "RegisterAccountInfo", DateUtils.getCalendar().getTimeInMillis() - mResumeTime, (int) getRegisterActivity().getElapsedTime(), lastResponseMsg == null ? "" : lastResponseMsg, new HashMap<String, String>());
        }
    }

    /**
     * 点击事件绑定，ui设置
     */
    private void initView(){
        mTitleTv = (TextView) mRootView.findViewById(R.id.account_register_account_title_tv);
        mRegisterTv = (TextView) mRootView.findViewById(R.id.account_register_register_tv);
        mAgreementTv = (TextView) mRootView.findViewById(R.id.account_register_agreement_tv);
        mSwitchLayout = mRootView.findViewById(R.id.account_register_switch_layout);
        mSwitchIv = (ImageView) mRootView.findViewById(R.id.account_register_switch_iv);
        mSwitchTv = (TextView) mRootView.findViewById(R.id.account_register_switch_tv);

        initAccountEditText();

        CheckBox checkBox = (CheckBox) mRootView.findViewById(R.id.account_register_checkbox);

        // The container layout and scroll view are registered as well, but onClick has no case for
        // their ids, so it ignores their clicks.
        ViewUtils.setOnClickListener(this, new View[]{mRegisterTv, mSwitchLayout, checkBox,
                mAgreementTv, mRootView.findViewById(R.id.account_register_account_layout), mRootView.findViewById(R.id.account_register_account_scrollview)});

        // The listener is attached only after setChecked, so this call raises no callback, and the
        // mirror field is therefore set by hand.
        checkBox.setChecked(false);
        checkboxChecked = false;
        checkBox.setOnCheckedChangeListener(this);

        // Register stays disabled until the box is ticked and the field is non-empty;
        // onCheckedChanged and the text listener keep the same rule.
        mRegisterTv.setEnabled(checkBox.isChecked() && !mAccountEt.getText().isEmpty());

        refreshAccountModeView();
    }

    /**
     * 邮箱和手机输入框ui设置
     */
    private void initAccountEditText() {
        // init account edit text
        mAccountEt = (TPCommonEditTextCombine) mRootView.findViewById(R.id.account_register_account_et);
        // Normal, active and error icons are chosen by mode; isPhoneMode is already true here from
        // initData.
        mAccountEt.setLeftHintImages(isPhoneMode ? R.drawable.common_phone_nor : R.drawable.common_msg_nor,
                isPhoneMode ? R.drawable.common_phone_act : R.drawable.common_msg_act,
                isPhoneMode ? R.drawable.common_phone_err : R.drawable.common_msg_err,
                0);
        mAccountEt.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        /** 绑定软键盘的事件，根据此来查看是否已经点击软键盘发送按钮 **/
        mAccountEt.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action submits only while the register button is enabled, so the
                // keyboard path obeys the same checkbox and non-empty rule. Returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    ScreenUtils.hideSoftInput(getActivity(), mAccountEt.getClearEditText());
                    if (mRegisterTv.isEnabled()) {
                        submitAccount();
                    }
                    return true;
                }
                return false;
            }
        });
        /** 焦点状态变化的监听器，根据此设置相应的uis风格 **/
        mAccountEt.setStateCallback(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                /** 若检查结果异常，则显示下划线提示，否则忽略 **/
                if (sanityCheckResult.errorCode < 0) {
                    showInputError(sanityCheckResult.errorMsg);
                } else {
                    resetInputState();
                }
            }
        }, 2);
        /** 每次获得焦点，则还原默认风格**/
        mAccountEt.setStateCallback(new TPCommonEditTextCombine.StateCallback() {
            @Override
            public void onStateChanged(TPEditTextValidator.SanityCheckResult result) {
                // Applies the active look: it hides the error hint and sets the focus underline
                // colour and the active icon for the current mode.
                mAccountEt.getUnderHintTv().setVisibility(View.GONE);
                mAccountEt.getUnderLine().setBackgroundColor(getResources().getColor(R.color.underline_edittext_underline_focus));
                mAccountEt.getLeftHintIv().setImageResource(isPhoneMode ? R.drawable.common_phone_act : R.drawable.common_msg_act);
            }
        }, 1);
        // init account validator
        mAccountEt.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Runs the check and keeps both the result and its code in fields for later steps;
                // the error message is stored only for negative codes.
                sanityCheckResult = mAppContext.cloudSanityCheck(text, "cloudUserName", "register");
                Logger.debug(TAG, sanityCheckResult.toString());
                errorCode = sanityCheckResult.errorCode;
                if (sanityCheckResult.errorCode < 0) {
                    sanityErrorMsg = sanityCheckResult.errorMsg;
                }
                return sanityCheckResult;
            }
        });
        // init account text changer
        mAccountEt.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // Reapplies the enable rule on every edit, using the mirrored checkbox state.
                mRegisterTv.setEnabled(checkboxChecked && !mAccountEt.getText().isEmpty());
            }
        });
        /** 从上一界面获取到的数据，完成设置 **/
        if (!accountId.equals("")) {
            // Prefills the field with the id from the arguments and puts the cursor after its last
            // character.
            mAccountEt.getClearEditText().setText(accountId);
            mAccountEt.getClearEditText().setSelection(accountId.length());
        }
    }

    /**
     * 变量赋值，初始界面状态
     */
    private void initData() {
        sanityErrorMsg = "";
        mAppContext = IPCApplication.INSTANCE.getAppContext();
        // Stays registered until onDestroy, which includes any time the fragment is only hidden
        // behind a later step.
        mAppContext.registerEventListener(appEventHandler);
        isPhoneMode = true;//default phone
        // A missing key yields an empty string. getArguments must not be null, and both
        // newInstance factories set a bundle.
        accountId = getArguments().getString("account_id", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppContext.unregisterEventListener(appEventHandler);
    }

    /**
     * 根据手机/邮箱注册的不同状态显示不同界面
     */
    private void refreshAccountModeView() {
        if (isPhoneMode) {
            mTitleTv.setText(getString(R.string.account_mobile_register_id));
            mSwitchIv.setImageResource(R.drawable.common_msg_nor);
            mSwitchTv.setText(getString(R.string.account_email_register));
            mAccountEt.getClearEditText().setHint(getString(R.string.mine_tool_pwd_reset_register_tel_et_hint));

            // The icon follows focus: it shows the active icon while the field has focus and the
            // normal icon otherwise.
            mAccountEt.getLeftHintIv().setImageResource(mAccountEt.getClearEditText().hasFocus() ? R.drawable.common_phone_act : R.drawable.common_phone_nor);
        } else {
            mTitleTv.setText(getString(R.string.account_email_register_id));
            mSwitchIv.setImageResource(R.drawable.common_phone_nor);
            mSwitchTv.setText(getString(R.string.account_mobile_register));
            mAccountEt.getClearEditText().setHint(getString(R.string.account_email_register_edittext_hint));

            mAccountEt.getLeftHintIv().setImageResource(mAccountEt.getClearEditText().hasFocus() ? R.drawable.common_msg_act : R.drawable.common_msg_nor);
        }
        // 强制收起键盘
        ScreenUtils.forceHideSoftInput(getActivity(), mAccountEt.getClearEditText());
    }

    /**
     * The empty bundle makes initData's lookup fall back to an empty account id.
     */
    public static AccountRegisterAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountRegisterAccountFragment accountRegisterAccountFragment = new AccountRegisterAccountFragment();
        accountRegisterAccountFragment.setArguments(bundle);
        return accountRegisterAccountFragment;
    }

    public static AccountRegisterAccountFragment newInstance(String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", accountId);
        AccountRegisterAccountFragment accountRegisterAccountFragment = new AccountRegisterAccountFragment();
        accountRegisterAccountFragment.setArguments(bundle);
        return accountRegisterAccountFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_register_register_tv:
                submitAccount();
                break;
            case R.id.account_register_switch_layout:
                switchAccountMode();
                break;
            case R.id.account_register_agreement_tv:
                showAgreement();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到用户使用协议界面
     */
    private void showAgreement() {
        AccountAgreementActivity.start(getActivity());
    }

    /**
     * 手机/邮箱的转换开关
     */
    private void switchAccountMode() {
        // Flips the mode, refocuses and restyles the field, and tells the activity the type
        // ("phone" or "email") that it reports on destroy.
        isPhoneMode = !isPhoneMode;
        /*确保edit text有焦点，直接响应输入*/
        mAccountEt.getClearEditText().requestFocus();
        refreshAccountModeView();
        if (getRegisterActivity() != null) {
            getRegisterActivity().setAccountType(isPhoneMode ? "phone" : "email");
        }
    }

    /**
     * 账号格式校验，不符合后给警告
     */
    private void submitAccount() {
        // Moves focus onto the register button and hides the keyboard before reading the input
        // text.
        mRegisterTv.setFocusable(true);
        mRegisterTv.requestFocusFromTouch();
        ScreenUtils.hideSoftInput(getActivity(), mAccountEt.getClearEditText());
        accountId = mAccountEt.getText();
        TPEditTextValidator.SanityCheckResult sanityCheckResult;
        // Runs a fresh check on the submitted text. Only a negative code from this check takes the
        // first error branch; the mode checks below use the errorCode stored by the validator.
        sanityCheckResult = mAppContext.cloudSanityCheck(accountId, "cloudUserName", "register");
        if (sanityCheckResult.errorCode < 0) {
            showInputError(sanityCheckResult.errorMsg);
        } else {
            resetInputState();
            sanityErrorMsg = "";
            // In phone mode a stored code of 1, and in email mode a code of 2, each produce a
            // mode-specific error message.
            if (isPhoneMode && errorCode == 1) {
                sanityErrorMsg = getString(R.string.account_please_input_right_phone);
            }
            if (!isPhoneMode && errorCode == 2) {
                sanityErrorMsg = getString(R.string.account_please_input_right_email);
            }

            if (!sanityErrorMsg.equals("")) {
                showInputError(sanityErrorMsg);
                sanityErrorMsg = "";
            } else {
                resetInputState();
                // A non-negative request id means the reply comes later through appEventHandler. A
                // negative id is logged and goes straight to the confirmation dialog.
                accountStatusRequestId = mAppContext.cloudReqGetAccountStatus(accountId);

                if (accountStatusRequestId < 0) {
                    Logger.error(TAG, mAppContext.getErrorMessage(accountStatusRequestId));
                    showSendVerifyCodeDialog();
                }
            }
        }
    }

    private void showSendVerifyCodeDialog() {
        if (isInputValid) {
            String content = null;
            // The stored errorCode selects the dialog text: 1 and 2 pick different head strings
            // around the account id. Any other code shows a generic wrong-id error and returns
            // without opening a dialog.
            if (errorCode == 1) {//email register

                content = getString(R.string.account_send_vericode2email_dialog_head)
                        + " " + accountId + " " +
                        getString(R.string.account_send_vericode_dialog_tail);
            } else if (errorCode == 2) {//phone register

                content = getString(R.string.account_send_vericode2phone_dialog_head)
                        + " " + accountId + " " +
                        getString(R.string.account_send_vericode_dialog_tail);
            } else {
                /** 注册方式 既不是邮箱也不是手机的情况，重新拟定警告句 **/
                showInputError(getString(R.string.account_please_input_right_id));
                return;
            }

            // Button 1 is cancel and button 2 is confirm; only index 2 has a case, so cancel just
            // dismisses the dialog.
            final TipsDialog tipsDialog = TipsDialog.newInstance(content, null, true, true);
            tipsDialog.addButton(1, getString(R.string.common_cancel));
            tipsDialog.addButton(2, getString(R.string.common_confirm));
            tipsDialog.setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int index, TipsDialog dialog) {
                    tipsDialog.dismiss();
                    switch (index) {
                        case 2://after confirm
                            // A negative id shows its error text under the field; otherwise a
                            // loading indicator stays until the reply event. Either way the
                            // activity's send counter rises, for example from 0 to 1 on the first
                            // confirm.
                            verifyCodeRequestId = mAppContext.cloudReqSendRegisterVerifyCode(accountId);
                            if (verifyCodeRequestId < 0) {
                                showInputError(mAppContext.getErrorMessage(verifyCodeRequestId));
                            } else {
                                showLoading(getString(R.string.loading_tips_account_sending_veri_code));
                            }
                            if (getRegisterActivity() != null) {
                                getRegisterActivity().setVerifyCodeCount(getRegisterActivity().getVerifyCodeCount() + 1);
                            }
                            break;
                    }
                }
            });
            tipsDialog.show(getFragmentManager(), TAG);
        }
    }

    private AccountRegisterActivity getRegisterActivity() {
        // Returns null when the fragment is detached or hosted by any other activity, which is why
        // every caller checks for null.
        return getActivity() instanceof AccountRegisterActivity ? (AccountRegisterActivity) getActivity() : null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.account_register_checkbox:
                // Applies the enable rule with the new state before storing it in the mirror
                // field.
                mRegisterTv.setEnabled(isChecked && !mAccountEt.getText().isEmpty());
                checkboxChecked = isChecked;
                break;
        }
    }

    /**
     * Dispatches app events by request id; an event matching neither stored id is ignored.
     */
    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            if (accountStatusRequestId == event.id) {
                if (getRegisterActivity() != null) {
                    // Takes elapsed time from lparam when param0 is -10 and from param0 otherwise.
                    // For example, param0 of 250 gives 250.
                    getRegisterActivity().setElapsedTime(event.param0 == -10 ? event.lparam : event.param0);
                }

                Logger.debug(TAG, event.toString());
                // param1 carries the account status: 0 opens the send-code dialog, 1 or 2 show the
                // already-registered toast, and any other value is turned into an error message.
                switch (event.param1) {
                    case 0:
                        showSendVerifyCodeDialog();
                        break;
                    case 1:
                    case 2:
                        showToast(getString(R.string.loading_tips_account_registered));
                        break;
                    default:
                        showToast(mAppContext.getErrorMessage(event.param1));
                }
            } else if (verifyCodeRequestId == event.id) {
                // Decoded with the platform default charset and kept for the report in onMyPause.
                lastResponseMsg = new String(event.buffer);
                dismissLoading();
                Logger.debug(TAG, event.toString());
                if (getRegisterActivity() != null) {
                    getRegisterActivity().setElapsedTime(event.param0 == -10 ? event.lparam : event.param0);
                }
                // param0 of 0 means success. The id is handed to the listener first so the
                // activity already holds it when showStep creates the verify fragment.
                if (event.param0 == 0) {
                    if (mAccountIdListener != null) {
                        mAccountIdListener.onAccountIdChanged(accountId);
                    }
                    //enter into confirm page
                    if (getRegisterActivity() != null) {
                        getRegisterActivity().showStep(AccountRegisterActivity.STEP_VERIFY);
                    }
                } else {
                    showToast(mAppContext.getErrorMessage(event.param1));
                }
            }
        }
    };


    public void setAccountIdListener(AccountIdListener accountIdListener) {
        mAccountIdListener = accountIdListener;
    }

    /**
     * 服务器返回的数据正常、等检查项，若是通过检查，则还原原始状态
     */
    private void resetInputState() {
        // Clears the invalid mark and restores the hidden hint, the normal underline and the
        // normal icon for the current mode.
        isInputValid = true;
        mAccountEt.getUnderHintTv().setVisibility(View.GONE);
        mAccountEt.getUnderLine().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.underline_edittext_underline_normal));
        if (isPhoneMode) {
            mAccountEt.getLeftHintIv().setImageResource(R.drawable.common_phone_nor);
        } else {
            mAccountEt.getLeftHintIv().setImageResource(R.drawable.common_msg_nor);
        }
    }

    /**
     * 出错警告
     *
     * @param errorMsg
     */
    private void showInputError(String errorMsg) {
        // Marks the input invalid, which blocks showSendVerifyCodeDialog until resetInputState
        // runs again.
        isInputValid = false;
        mAccountEt.showErrorHint(errorMsg, R.color.white);
        if (isPhoneMode) {
            mAccountEt.getLeftHintIv().setImageResource(R.drawable.common_phone_err);
        } else {
            mAccountEt.getLeftHintIv().setImageResource(R.drawable.common_msg_err);
        }
    }

    /**
     * Receives the account id once a verification code has been sent for it.
     */
    public interface AccountIdListener {
        void onAccountIdChanged(String accountId);
    }
}

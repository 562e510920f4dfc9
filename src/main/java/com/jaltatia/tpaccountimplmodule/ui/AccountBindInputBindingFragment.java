/*
 * Collects a phone number or e-mail address to bind to an account, validates it, and sends the
 * request that starts verification. onCreateView runs initData, which copies the Bundle built by
 * newInstance into fields, before initViews, because the views read accountType, areaCode and
 * veriId. accountType 1 selects the phone path: an area code picker, the phone check and
 * bindAccountWithToken. Any other value selects the e-mail path. submit, the IME action and focus
 * loss all go through validateInput, which also copies the typed text into veriId. A successful
 * response hands veriId and areaCode to the BindSubmitListener.
 */
package com.jaltatia.tpaccountimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;
import com.jaltatia.uifoundation.dialog.DialogManagerKt;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import app.account.cloud.AccountManagerImpl;
import app.account.cloud.CloudAccountApi;

import callbacks.ResponseHandler;

import app.track.TrackProxy;

import databinding.AccountBindInputLayoutBinding;

/**
 * description ：输入phone/email
 */
public class AccountBindInputBindingFragment extends CommonBaseFragment<AccountBindInputLayoutBinding> implements View.OnClickListener {

    public static final String TAG = AccountBindInputBindingFragment.class.getSimpleName();

    private TextView nextButton;
    private TPCommonEditTextCombine inputCombine;

    private String accountId;
    private int accountType;
    /**
     * Starts as the account_veri_id argument, then validateInput overwrites it with the current
     * text of the input field; it is the value given to the listener on success.
     */
    private String veriId;
    private String veriCode;
    /**
     * Phone area code; "+86" is also the fallback in initData and one of the four codes offered by
     * the picker dialog.
     */
    private String areaCode = "+86";
    /**
     * Read from account_token and passed only to bindAccountWithToken on the phone path; null when
     * the argument is absent.
     */
    @Nullable
    private String token;

    private CloudAccountApi accountApi;

    /**
     * Must be set through setListener before a request succeeds, because the response callback
     * calls it without a null check.
     */
    private BindSubmitListener listener;

    private SanityCheckUtil sanityChecker;

    /**
     * Argument keys differ from the parameter names: password goes under account_veri_code, token
     * under account_veri_id (later pre-filled into the input field) and accountAddress under
     * account_token; initData reads the same keys.
     */
    public static AccountBindInputBindingFragment newInstance(String username, int accountType, String password, String token, String areaCode, String accountAddress) {
        Bundle bundle = new Bundle();
        bundle.putString("account_id", username);
        bundle.putInt("account_type", accountType);
        bundle.putString("account_veri_code", password);
        bundle.putString("account_veri_id", token);
        bundle.putString("account_area_code", areaCode);
        bundle.putString("account_token", accountAddress);
        AccountBindInputBindingFragment accountBindInputFragment = new AccountBindInputBindingFragment();
        accountBindInputFragment.setArguments(bundle);
        return accountBindInputFragment;
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before it is dispatched by view id; the area code ids belong to
        // the left hint of the phone-style input.
        TrackProxy.INSTANCE.trackClick(view);
        int id = view.getId();
        if (id == R.id.nextBtn) {
            submit();
        }else if (id == R.id.areaCodeTv || id == R.id.areaCodeIv){
            this.showAreaCodeDialog(this.areaCode);
        }
    }

    @Override
    public AccountBindInputLayoutBinding initVB(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return AccountBindInputLayoutBinding.inflate(layoutInflater, viewGroup, false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // onCreate and initData run here so the fields are filled before initViews reads them;
        // initViews is skipped when the base class returns no view.
        this.onCreate(savedInstanceState);
        this.initData();
        if ( view != null){
            this.initViews(view);
        }
        return view;
    }

    private void initViews(@NonNull View view) {
        TextView subtitle = view.findViewById(R.id.subtitleTv);
        // Title and subtitle switch on accountType: 1 gives the phone strings, any other value
        // gives the e-mail strings.
        subtitle.setText(getString(this.accountType == 1 ? R.string.bindPhoneTitle : R.string.bindEmailTitle));
        TextView title = view.findViewById(R.id.titleTv);
        title.setText(getString(this.accountType == 1 ? R.string.bindPhoneTip : R.string.bindEmailTip));
        this.nextButton = view.findViewById(R.id.nextBtn);
        TPViewUtils.setOnClickListenerTo(this,nextButton);
        initInputView(view);
        // The initial enabled state follows the same rule as the text watcher: enabled only when
        // the field is not empty, for example when veriId was pre-filled from the arguments.
        nextButton.setEnabled(!inputCombine.getText().isEmpty());
        // Tapping outside the input hides the keyboard and moves focus to the button, so the field
        // loses focus and its validation runs; returning false leaves the touch unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    SoftKeyboardUtils.hideSoftInput(getActivity(), inputCombine.getClearEditText());
                    nextButton.setFocusable(true);
                    nextButton.requestFocusFromTouch();
                    return false;
                }
                return false;
            }
        });
    }


    private void submit() {
        if (getActivity() != null) {
            SoftKeyboardUtils.hideSoftInput(getActivity(), inputCombine.getClearEditText());
        }
        // Taking focus from the field can trigger its focus listener, which validates and shows
        // the hint before the check below runs again.
        this.nextButton.setFocusable(true);
        this.nextButton.requestFocusFromTouch();
        String errorMsg = this.validateInput();
        if (errorMsg != null) {
            this.showUnderHint(errorMsg);
            return;
        }

        // Clears the error display before the request; accountType chooses the call, and both
        // calls get the same kind of callback.
        this.inputCombine.setStatusFocusView();
        if (this.accountType == 1) {
            accountApi.bindAccountWithToken(getMainScope(), this.accountId, this.veriCode, this.veriId, this.areaCode, this.createRequestCallback(), this.token);
        } else {
            accountApi.resetPasswordByEmail(this.accountId, this.veriCode, this.veriId, this.createRequestCallback());
        }
    }

    @NonNull
    private ResponseHandler<String> createRequestCallback() {
        return new ResponseHandler<String>() {

            @Override
            public void onResponse(int errorCode, String response, String msg) {
                AccountBindInputBindingFragment.this.dismissLoading();
                if (errorCode == 0) {
                    AccountBindInputBindingFragment.this.listener.onInputSubmitted(AccountBindInputBindingFragment.this.veriId, AccountBindInputBindingFragment.this.areaCode);
                } else if (errorCode == -20603) {
                    // phone number or e-mail already bound to another account
                    int accountType = AccountBindInputBindingFragment.this.accountType;
                    String toastText;
                    if (accountType == 1) {
                        toastText = "此手机号已被其他账号绑定";
                    } else {
                        toastText = "此邮箱已被其他账号绑定";
                    }
                    AccountBindInputBindingFragment.this.showToast(toastText);
                } else {
                    AccountBindInputBindingFragment.this.showToast(msg);
                }

            }

            @Override
            public void onRequest() {
                AccountBindInputBindingFragment.this.showLoading("");
            }
        };
    }

    public void setListener(BindSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the account API and sanity checker singletons, then copies the arguments into fields.
     * Missing values default to empty strings, accountType -1 (the e-mail path) and "+86"; with no
     * arguments at all the same defaults are set directly.
     */
    private void initData() {
        this.accountApi = AccountManagerImpl.INSTANCE;
        this.sanityChecker = SanityCheckUtilImpl.INSTANCE;
        if (this.getArguments() != null) {
            this.accountId = this.getArguments().getString("account_id", "");
            this.accountType = this.getArguments().getInt("account_type", -1);
            this.veriCode = this.getArguments().getString("account_veri_code", "");
            this.veriId = this.getArguments().getString("account_veri_id", "");
            this.areaCode = this.getArguments().getString("account_area_code", "+86");
            this.token = this.getArguments().getString("account_token");
        } else {
            this.accountId = "";
            this.accountType = -1;
            this.veriCode = "";
            this.veriId = "";
            this.areaCode = "+86";
            this.token = null;
        }
    }

    /**
     * Reads the field text into veriId as a side effect. With accountType 1 it checks the text as
     * a phone number for areaCode, otherwise with the e-mail-or-phone check. It returns null when
     * the text is valid, or a localized error message.
     */
    private String validateInput() {
        SanityCheckResult result;
        this.veriId = TPTransformUtils.editableToString(this.inputCombine.getClearEditText().getText());
        if (this.accountType == 1) {
            result = this.sanityChecker.sanityCheckPhoneByAreaCode(this.veriId, this.areaCode);
        } else {
            result = this.sanityChecker.sanityCheckEmailOrPhone(this.veriId);
        }

        return this.getSanityErrorMessage(result);
    }

    /**
     * A result counts as valid only when its errorCode is non-negative and differs from
     * accountType. For example, with accountType 1, code 0 gives null, while code 1 or -1 gives
     * the phone format message. With accountType 2, code 1 is valid and code 2 gives the e-mail
     * format message.
     */
    private String getSanityErrorMessage(SanityCheckResult messageResult) {
        int error = messageResult.errorCode;
        if (error >= 0 && error != this.accountType) {
            return null;
        } else {
            String messageID;
            if (this.accountType == 1) {
                messageID = this.getString(R.string.phoneFormatError);
            } else {
                messageID = this.getString(R.string.emailFormatError);
            }
            return messageID;
        }
    }

    /**
     * Shows the message below the field; the colors need a Context, so with no attached activity
     * only the visibility and text change.
     */
    private void showUnderHint(String message) {
        this.inputCombine.getUnderHintTv().setVisibility(View.VISIBLE);
        this.inputCombine.getUnderHintTv().setText(message);
        if (getActivity() != null) {
            this.inputCombine.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.underHintBackgroundColor));
            this.inputCombine.getUnderHintTv().setTextColor(ContextCompat.getColor(this.getActivity(), R.color.underHintTextColor));
            this.inputCombine.getUnderLine().setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.underLineColor));
        }

    }

    /**
     * One handler per picker row: each passes its fixed code to changeAreaCode and ignores the
     * clicked view.
     */
    private void selectMainlandCode(View view){

        this.changeAreaCode("+86");
    }

    private void selectMacauCode(View view){
        this.changeAreaCode("+853");
    }

    private void selectHongKongCode(View view){
        this.changeAreaCode("+852");

    }

    private void selectTaiwanCode(View view){
        this.changeAreaCode("+886");
    }

    /**
     * Closes the picker by the same tag that showAreaCodeDialog used, stores the code, updates the
     * left hint and revalidates the current text, since a number can pass for one area code and
     * fail for another. Nothing changes when no activity is attached.
     */
    private void changeAreaCode(String newAreaCode) {
        if (getActivity() != null) {
            DialogManagerKt.dismissDialog(this.getActivity(), this.getParentFragmentManager(), "phone_area_code_dialog_tag");
            this.areaCode = newAreaCode;
            this.inputCombine.setLeftHintTv(newAreaCode);
            String errString = this.validateInput();
            if (errString != null) {
                this.showUnderHint(errString);
            } else {
                this.inputCombine.setStatusFocusView();
            }
        }

    }

    /**
     * Builds a bottom-anchored dialog from the area code layout. Its rows are wired by
     * setupAreaCodeDialog when the holder is converted, and the dialog is shown only while an
     * activity is attached.
     */
    private void showAreaCodeDialog(String originAreaCode) {
        CustomLayoutDialog areaCodeDialog = CustomLayoutDialog.init();
        areaCodeDialog.setLayoutId(R.layout.areaCodeDialogLayout);
        areaCodeDialog.setConvertViewHolder((holder, dialog) -> setupAreaCodeDialog(originAreaCode, areaCodeDialog, holder, dialog));
        areaCodeDialog.setShowBottom(true);
        areaCodeDialog.setDimAmount(0.3f);
        if (getActivity() != null) {
            DialogManagerKt.showByManager(areaCodeDialog, this.getActivity(), this.getParentFragmentManager(), "phone_area_code_dialog_tag", false);
        }

    }

    private void setupAreaCodeDialog(String originAreaCode, CustomLayoutDialog areaCodeDialog, CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dlg) {

        // Marks the current code; a value outside the four cases leaves every check mark as the
        // layout sets it.
        switch (originAreaCode) {
            case "+86":
                TPViewUtils.setVisibility(View.VISIBLE, holder.getView(R.id.areaCode86Check));
                break;
            case "+852":
                TPViewUtils.setVisibility(View.VISIBLE, holder.getView(R.id.areaCode852Check));
                break;
            case "+853":
                TPViewUtils.setVisibility(View.VISIBLE, holder.getView(R.id.areaCode853Check));
                break;
            case "+886":
                TPViewUtils.setVisibility(View.VISIBLE, holder.getView(R.id.areaCode886Check));
                break;
            default:
                break;
        }

        holder.getView(R.id.areaCode86Item).setOnClickListener(view -> this.selectMainlandCode(view));
        holder.getView(R.id.areaCode852Item).setOnClickListener(view -> this.selectHongKongCode(view));
        holder.getView(R.id.areaCode853Item).setOnClickListener(view -> this.selectMacauCode(view));
        holder.getView(R.id.areaCode886Item).setOnClickListener(view -> this.selectTaiwanCode(view));
        // Cancel dismisses the dialog without changing the area code.
        holder.getView(R.id.areaCodeCancel).setOnClickListener(view -> dismissAreaDialog(areaCodeDialog,view));

    }

    private static void dismissAreaDialog(CustomLayoutDialog dlg,View view){
        dlg.dismiss();
    }

    /**
     * Phone mode adds a left hint that shows areaCode and sends its clicks to onClick; e-mail mode
     * uses a plain underline. Both modes use plain text input with a Next action and are
     * pre-filled with veriId.
     */
    private void initInputView(@NonNull View view) {
        this.inputCombine = view.findViewById(R.id.bindInputEdit);

        if (this.accountType == 1){
            this.inputCombine.registerStyleWithLineLeftHint(this.areaCode,true,false,0,-2);
            this.inputCombine.setOnClickListenerForLeftHintTvAndIv(this);
            this.inputCombine.setLeftHintIv(R.drawable.leftHintIcon);
        }else{
            this.inputCombine.registerStyleWithUnderLine();
        }

        this.inputCombine.getClearEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        this.inputCombine.getClearEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);

        this.inputCombine.setText(this.veriId);
        this.inputCombine.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next submits only when the button is enabled, that is when the field has text,
                // and otherwise just hides the keyboard; returning true consumes the action in
                // both cases.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isEnabled()) {
                        submit();
                    } else if (getActivity() != null) {
                        SoftKeyboardUtils.hideSoftInput(getActivity(), inputCombine.getClearEditText());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.inputCombine.getClearEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Gaining focus resets the error display; losing it validates the text and shows a
                // hint on failure.
                if (focused) {
                    inputCombine.setStatusFocusView();
                } else {
                    String errString = validateInput();
                    if (errString != null) {
                        showUnderHint(errString);
                    } else {
                        inputCombine.setStatusFocusView();
                    }

                }
            }
        });

        // State 2 of the combined field is shown by mapping the check result through
        // getSanityErrorMessage.
        this.inputCombine.registerState(new TPCommonEditTextCombine.TPEditTextCombineState() {
            @Override
            public void apply(SanityCheckResult result) {
                showUnderHint(getSanityErrorMessage(result));
            }
        }, 2);

        // The validator reads accountType and areaCode when it is called, so it follows area code
        // changes without being registered again.
        this.inputCombine.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                if (accountType == 1) {
                    return sanityChecker.sanityCheckPhoneByAreaCode(text, areaCode);
                } else {
                    return sanityChecker.sanityCheckEmailOrPhone(text);
                }

            }
        });
        this.inputCombine.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!inputCombine.getText().isEmpty());
            }
        });
        this.inputCombine.getClearEditText().setHint(this.getString(this.accountType == 1 ? R.string.phoneInputHint : R.string.emailInputHint));
        if (getActivity() != null) {
            this.inputCombine.getClearEditText().setHintTextColor(ContextCompat.getColor(this.getActivity(), R.color.hintColor));
        }

    }

    public interface BindSubmitListener {
        void onInputSubmitted(String id, String areaCode);
    }
}

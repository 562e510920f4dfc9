/*
 * Shows a dialog with an optional title, two input fields, and cancel and confirm buttons; the
 * first field is checked under "ssid" and the second under "key". Each field's validator keeps its
 * latest SanityCheckResult in firstResult or secondResult, and isFirstInputInvalid combines the
 * two for the caller. Confirm can come from the button or from either field's keyboard action. It
 * hides the keyboard and passes the dialog to the ConfirmListener without checking either result,
 * and the listener reads the texts and results back through the getters.
 */
package com.jaltatia.ipc.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.BaseDialog;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;

/**
 * onBoarding模块的wifi选择和密码输入框弹窗
 */

public class DoubleEditTextDialog extends BaseDialog implements View.OnClickListener {

    protected static final String KEY_TITLE = "bundle_key_title";
    protected static final String KEY_IMAGE = "bundle_key_image";
    protected static final String KEY_CANCELABLE = "bundle_key_cancelable";
    protected static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "bundle_key_cancelable_on_touch_outside";
    protected static final String KEY_DIALOG_TYPE = "bundle_key_dailog_type";
    public static final String TAG = DoubleEditTextDialog.class.getSimpleName();

    private TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    private ConfirmListener listener;

    private TPCommonEditTextCombine firstEditText;
    private TPCommonEditTextCombine secondEditText;

    private SanityCheckResult firstResult;
    private SanityCheckResult secondResult;

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_with_double_edittext, container, false);

        titleView = (TextView) view.findViewById(R.id.dialog_with_double_edt_title_tv);
        cancelButton = (TextView) view.findViewById(R.id.dialog_cancel_btn);
        confirmButton = (TextView) view.findViewById(R.id.dialog_confirm_btn);
        firstEditText = (TPCommonEditTextCombine) view.findViewById(R.id.dialog_first_edt);
        secondEditText = (TPCommonEditTextCombine) view.findViewById(R.id.dialog_second_edt);
        Bundle args = getArguments();
        // A null title hides the title row.
        if (args.getString(KEY_TITLE) == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(args.getString(KEY_TITLE));
        }

        setupFirstEditText();
        setupSecondEditText();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        return view;
    }

    private void setupFirstEditText() {
        firstEditText.setTextOfClearEdt((String) null, R.string.device_add_wifi_security_choose_ssid);
        firstEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                confirm();
            }
        });
        firstEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String content) {
                // Each validation replaces the earlier result, so firstResult always reflects the
                // last content that was checked.
                firstResult = null;
                firstResult = IPCApplication.instance.getAppContext().devSanityCheck(content, "ssid", "connect", "onboarding");
                return firstResult;
            }
        });
        firstEditText.setDialogStyle(null);
    }

    private void setupSecondEditText() {
        secondEditText.setTextOfClearEdt((String) null, R.string.cpe_set_wifi_password);
        secondEditText.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView v, int actionId, KeyEvent event) {
                confirm();
            }
        });
        // The right-hand icon of the password field is shown with the password-visible image.
        secondEditText.getRightHintIv().setImageResource(R.drawable.device_add_password_show_on);
        secondEditText.getRightHintIv().setVisibility(View.VISIBLE);
        secondEditText.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String content) {
                // An empty password skips the check and leaves secondResult null, which
                // isFirstInputInvalid treats like a passing second field.
                secondResult = null;
                if (!content.equals("")) {
                    secondResult = IPCApplication.instance.getAppContext().devSanityCheck(content, "key", "default_ap", "wlan");
                }
                return secondResult;
            }
        });
        secondEditText.setDialogStyle(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
            case R.id.dialog_confirm_btn:
                confirm();
                break;
            default:
                Logger.log(TAG, "uncaught onclick event from View : " + v.getId());
                break;
        }
    }

    /**
     * No result is checked here, so the listener must be set and decides what to do with invalid
     * input.
     */
    private void confirm() {
        ScreenUtils.hideSoftInputFromView(confirmButton, getActivity());
        listener.onConfirm(this);
    }

    public DoubleEditTextDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public String getFirstText() {
        return firstEditText.getText();
    }
    public String getSecondText() {
        return secondEditText.getText();
    }

    /**
     * True only when the first field's last check gave a positive errorCode and the second has no
     * negative one. First 1 with second null or 0 gives true; first 1 with second -1, or a null
     * first result, gives false.
     */
    public boolean isFirstInputInvalid() {
        return firstResult != null && firstResult.errorCode > 0 && (secondResult == null || secondResult.errorCode >= 0);
    }

    /**
     * The title is kept in the argument Bundle so that it survives when the fragment is recreated.
     */
    public static DoubleEditTextDialog newInstance(@Nullable String title) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        DoubleEditTextDialog fragment = new DoubleEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static interface ConfirmListener {
        void onConfirm(DoubleEditTextDialog dialog);
    }
}

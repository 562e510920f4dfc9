/*
 * Shows a dialog fragment with an optional title, help line, picture and one input field, all set
 * up from the argument Bundle that the newInstance factories build. onCreateView reads those
 * arguments and hides any part that is absent. It then calls configureEditText, which uses the
 * dialog type to pick the field's hint, input style, validator and confirm-button rule. The
 * validator stores its latest SanityCheckResult in sanityResult. confirm reads that shared state
 * and either shows the error or passes the dialog to the ConfirmListener, so setListener must be
 * called before the user can confirm.
 */
package com.jaltatia.ipc.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.BaseDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.core.IPCAppContext;

public class CommonWithPicEditTextDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These Bundle keys are shared by the factories and the lifecycle methods. A key left out of
     * the Bundle takes the default used where it is read: type 0, image 0, not cancelable.
     */
    protected static final String KEY_TITLE = "bundle_key_title";
    protected static final String KEY_IMAGE = "bundle_key_image";
    protected static final String KEY_CANCELABLE = "bundle_key_cancelable";
    protected static final String KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "bundle_key_cancelable_on_touch_outside";
    protected static final String KEY_DIALOG_TYPE = "bundle_key_dailog_type";
    protected static final String KEY_EDIT_TEXT_CONTENT = "bundle_key_edit_text_content";
    protected static final String KEY_HELP_TEXT = "bundle_key_help_text";
    public static final String TAG = CommonWithPicEditTextDialog.class.getSimpleName();
    /**
     * The dialog type picks the hint, validator and confirm rule in configureEditText. TYPE_NONE
     * is also what a Bundle without KEY_DIALOG_TYPE yields.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PORT = 1;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_PRESET = 3;
    public static final int TYPE_CLOUD_PASSWORD = 4;

    private TextView titleView;
    protected TPCommonEditTextCombine editText;
    protected ImageView picView;
    private TextView cancelButton;
    private TextView confirmButton;
    private ConfirmListener listener;
    private int dialogType;
    private TextView helpView;

    /**
     * Holds the last result from the field's validator, or null if validation has not run or the
     * type has no check. confirm blocks only on a non-null result whose errorCode is negative.
     */
    private TPEditTextValidator.SanityCheckResult sanityResult;

    @Override
    protected View onCreateView(LayoutInflater inflater, @android.support.annotation.ae ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_with_title_pic_edittext, container, false);
        Bundle args = getArguments();

        titleView = (TextView) view.findViewById(R.id.dialog_with_elements_title_tv);
        helpView = (TextView) view.findViewById(R.id.dialog_with_elements_help_tv);
        editText = (TPCommonEditTextCombine) view.findViewById(R.id.dialog_with_elements_edittext_iv);
        picView = (ImageView) view.findViewById(R.id.dialog_with_elements_pic_iv);
        cancelButton = (TextView) view.findViewById(R.id.dialog_with_elements_cancel_btn);
        confirmButton = (TextView) view.findViewById(R.id.dialog_with_elements_confirm_btn);

        dialogType = args.getInt(KEY_DIALOG_TYPE, 0);

        // A null title removes the title row instead of showing empty text.
        if (args.getString(KEY_TITLE) == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(args.getString(KEY_TITLE));
        }

        String helpContent = args.getString(KEY_HELP_TEXT);
        // The help line stays hidden unless the text is non-empty and the layout contains the help
        // view.
        if (!TextUtils.isEmpty(helpContent) && helpView != null) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setText(helpContent);
        }
        // Cleared so that a recreated view does not block confirm with a result from an earlier
        // field.
        sanityResult = null;
        configureEditText();
        updateImage(args.getInt(KEY_IMAGE, 0));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The keyboard is opened through a 200 ms delayed post rather than at once, so it runs
        // after this view has been returned and added; onDestroy closes the keyboard again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftInput((Context) getActivity());
            }
        }, 200);
        return view;
    }

    /**
     * Only an image id of 0 changes anything here: it hides the picture view, and any other value
     * leaves the view as laid out.
     */
    protected void updateImage(int imageResId) {
        if (imageResId == 0) {
            picView.setVisibility(View.GONE);
        }
    }

    /**
     * The width and height are pixel values written straight into the layout params; requestLayout
     * applies them on the next layout pass.
     */
    protected void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.width = width;
        params.height = height;
        picView.requestLayout();
    }

    @Override
    public void onDestroy() {
        ScreenUtils.hideSoftInput(getActivity());
        super.onDestroy();
    }

    /**
     * Sets up the single field for the current dialogType, so it must run after onCreateView has
     * found the views and read the type. The initial content from KEY_EDIT_TEXT_CONTENT is used
     * only by TYPE_PRESET. TYPE_PORT starts with the default port string, and the other types
     * start empty.
     */
    public void configureEditText() {
        String initText = getArguments().getString(KEY_EDIT_TEXT_CONTENT, "");
        editText.showEditingStyle();
        if (dialogType == TYPE_PASSWORD) {
            // For the password types, confirm starts disabled while the field is empty; the text
            // listener below enables it once text is typed.
            confirmButton.setEnabled(editText.getText().length() == 0 ? false : true);
            editText.setPasswordShown(null, R.string.onboarding_device_add_enter_password_hint);
        } else if (dialogType == TYPE_CLOUD_PASSWORD) {
            confirmButton.setEnabled(editText.getText().length() == 0 ? false : true);
            editText.setPasswordShown(null, R.string.video_auth_dialog_title);
        } else if (dialogType == TYPE_PORT) {
            editText.setPortInput(null, R.string.device_add_enter_port);
            // The port field starts with the default port. The focus listener puts that default
            // back if the user leaves the field empty.
            editText.getClearEditText().setText(getString(R.string.device_add_detail_input_port_edt));
            editText.setFocusChanger(new TPCommonEditText.FocusChangeListener() {
                @Override
                public void onFocusChanged(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (editText.getText().isEmpty()) {
                            editText.setText(getString(R.string.device_add_detail_input_port_edt));
                        }
                    }
                }
            });
        } else if (dialogType == TYPE_PRESET) {
            // The initial text is set first, so a given name starts with confirm enabled.
            editText.setTextAndHint(initText, 0);
            confirmButton.setEnabled(editText.getText().length() == 0 ? false : true);
        } else {
            editText.setTextAndHint((String) null, 0);
        }

        editText.setDialogStyle(null);
        // The validator writes into sanityResult as well as returning it, so confirm sees the
        // latest check. TYPE_NONE runs no check and returns whatever sanityResult already holds.
        editText.getClearEditText().setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText view, String content) {

                IPCAppContext appLogic = IPCApplication.instance.getAppContext();
                if (dialogType == TYPE_PORT) {
                    // An empty port is checked as the default port, the same value the focus
                    // listener restores.
                    sanityResult = appLogic.sanityCheckPort(content.equals("") ? getString(R.string.device_add_detail_input_port_edt) : content);
                } else if (dialogType == TYPE_PASSWORD) {
                    sanityResult = appLogic.devSanityCheck(content, "key", "default_ap", "wlan");
                } else if (dialogType == TYPE_CLOUD_PASSWORD) {
                    sanityResult = appLogic.cloudSanityCheck(content, "cloudPassword", null, "resetCloudPassword");
                } else if (dialogType == TYPE_PRESET) {
                    sanityResult = appLogic.devSanityCheck(content, "name", "set_preset", "preset");
                }
                return sanityResult;
            }
        });

        editText.setTextChanger(new TPCommonEditText.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                // For ports the text is clamped instead of gating confirm. Typing 70000 is numeric
                // and above 65535, so the text becomes 65535 and the cursor moves to its end.
                if (dialogType == TYPE_PORT) {
                    // 端口号不超过65535
                    if (ScreenUtils.isNumeric(editable.toString())) {
                        if (Integer.valueOf(editable.toString()) > 65535) {
                            editText.setText(String.valueOf(65535));
                            editText.getClearEditText().setSelection(editText.getText().length());
                        }
                    }
                } else {
                    // Every type other than port enables confirm only while the text is non-empty.
                    confirmButton.setEnabled(editable.length() == 0 ? false : true);
                }
            }
        });
        // The keyboard's action key submits like the confirm button when that button is enabled;
        // otherwise it only closes the keyboard.
        editText.setEditorActionListener(new TPCommonEditTextCombine.EditorActionListener() {
            @Override
            public void onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (confirmButton.isEnabled()) {
                    confirm();
                } else {
                    ScreenUtils.hideSoftInputFromView(IPCApplication.instance, editText);
                }
            }
        });
        ((LinearLayout.LayoutParams) editText.getUnderHintTv().getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isDialogCancelable() {
        // Read from the Bundle on each call; it is false when the key is absent.
        Bundle args = getArguments();
        return args.getBoolean(KEY_CANCELABLE, false);
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        Bundle args = getArguments();
        return args.getBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_with_elements_cancel_btn:
                dismiss();
                break;
            case R.id.dialog_with_elements_confirm_btn:
                confirm();
                break;
            default:
                // Clicks from any other view id are only logged.
                Logger.log(TAG, "uncaught onclick event from View : " + v.getId());
                break;
        }
    }

    /**
     * Focus moves to the confirm button and the keyboard closes before the result is checked.
     */
    private void confirm() {
        confirmButton.setFocusable(true);
        confirmButton.requestFocusFromTouch();
        ScreenUtils.hideSoftInputFromView(IPCApplication.instance, editText);
        // A negative errorCode shows its message under the field and keeps the dialog open. A null
        // result or a non-negative code passes the dialog to the listener, which must have been
        // set.
        if (sanityResult != null && sanityResult.errorCode < 0) {
            editText.showErrorMessage(sanityResult.errorMsg, R.color.white);
            return;
        }
        listener.onConfirm(this);
    }

    public TPCommonEditTextCombine getEditText() {
        return editText;
    }

    /**
     * Each factory stores its values in the fragment's argument Bundle, which the framework keeps
     * when the fragment is recreated. Keys a factory leaves out take the defaults used where they
     * are read.
     */
    public static CommonWithPicEditTextDialog newInstance(boolean cancelable, boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-zero image keeps the picture visible, and 0 hides it.
     */
    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.p int image, boolean cancelable,
                                                    boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE, image);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.ae String title, boolean cancelable,
                                                    boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the factories that take dialogType give the dialog a type; the others leave it as
     * TYPE_NONE.
     */
    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.ae String title, boolean cancelable,
                                                    boolean cancelableOnTouchOutside, int dialogType) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        args.putInt(KEY_DIALOG_TYPE, dialogType);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * content fills the field only when dialogType is TYPE_PRESET.
     */
    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.ae String title, boolean cancelable,
                                                    boolean cancelableOnTouchOutside, int dialogType, String content) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        args.putInt(KEY_DIALOG_TYPE, dialogType);
        args.putString(KEY_EDIT_TEXT_CONTENT, content);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * helpContent is shown only when it is non-empty.
     */
    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.ae String title, boolean cancelable,
                                                    boolean cancelableOnTouchOutside, int dialogType, String content, String helpContent) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        args.putInt(KEY_DIALOG_TYPE, dialogType);
        args.putString(KEY_EDIT_TEXT_CONTENT, content);
        args.putString(KEY_HELP_TEXT, helpContent);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static CommonWithPicEditTextDialog newInstance(@android.support.annotation.ae String title, @android.support.annotation.p int image, boolean cancelable,
                                                    boolean cancelableOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_IMAGE, image);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        CommonWithPicEditTextDialog fragment = new CommonWithPicEditTextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public CommonWithPicEditTextDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface ConfirmListener {
        void onConfirm(CommonWithPicEditTextDialog dialog);
    }
}

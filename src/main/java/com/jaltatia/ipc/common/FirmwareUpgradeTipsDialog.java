/*
 * Dialog fragment asking the user to confirm or cancel a firmware upgrade, with all four texts
 * passed in through its arguments. newInstance stores the texts in a Bundle; createContentView
 * reads them back, fills the layout and routes both button clicks to onClick, which forwards them
 * to the listener set with setOnTipsActionListener. setupWindow sizes the window to its content,
 * centres it and raises it above the screen centre.
 */
package com.jaltatia.ipc.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import lib.base.util.AppUtils;
import lib.base.util.ViewUtils;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.dialog.BaseDialog;

/**
 * @Description 固件升级确认框
 */
public class FirmwareUpgradeTipsDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = FirmwareUpgradeTipsDialog.class.getSimpleName();

    /**
     * Upward shift in dp from the centred position, applied in setupWindow.
     */
    public static final int DEFAULT_Y_OFFSET_DP = 35;

    /**
     * Argument keys shared by newInstance, which writes them, and createContentView, which reads
     * them.
     */
    public static final String KEY_TITLE_TEXT = "bundle_key_title_text";
    public static final String KEY_CONTENT_TEXT = "bundle_key_content_text";
    public static final String KEY_CONFIRM_BTN_TEXT = "bundle_key_confirm_btn_text";
    public static final String KEY_CANCEL_BTN_TEXT = "bundle_key_cancel_btn_text";

    /**
     * onClick calls this without a null check, so it must be set before either button can be
     * clicked.
     */
    private FirmwareUpgradeTipsDialog.OnTipsActionListener actionListener;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Inflated with attachToRoot false; the view is returned to the caller rather than added
        // to viewGroup.
        View view = layoutInflater.inflate(R.layout.dialog_firmware_upgrade_tips, viewGroup, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title_tv);
        TextView tvContent = (TextView)view.findViewById(R.id.dialog_content_tv);
        TextView btnConfirm = (TextView) view.findViewById(R.id.dialog_confirm_btn);
        TextView btnCancel = (TextView)view.findViewById(R.id.dialog_cancel_btn);

        Bundle bundle = getArguments();
        // Without arguments the layout's own texts stay; with arguments, a missing or null value
        // becomes an empty string rather than keeping the layout text.
        if (bundle != null) {
            String titleText = bundle.getString(KEY_TITLE_TEXT, "");
            String contentText = bundle.getString(KEY_CONTENT_TEXT, "");
            String confirmBtnText = bundle.getString(KEY_CONFIRM_BTN_TEXT, "");
            String cancelBtnText = bundle.getString(KEY_CANCEL_BTN_TEXT, "");
            ViewUtils.setText(tvTitle, titleText);
            ViewUtils.setText(tvContent, contentText);
            ViewUtils.setText(btnConfirm, confirmBtnText);
            ViewUtils.setText(btnCancel, cancelBtnText);
        }
        ViewUtils.setOnClickListener(this, btnConfirm, btnCancel);
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    protected boolean useDefaultStyle() {
        return false;
    }

    @Override
    protected void setupWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // When dimming is off the area behind the dialog is not darkened at all.
            if (!isDimEnabled()) {
                lp.dimAmount = 0.0f;
            }
            lp.gravity = Gravity.CENTER;
            // With CENTER gravity a negative y moves the window up. If dpToPx returns 105 for 35
            // dp and the status bar is 72px tall, y becomes -105 - 36 = -141.
            lp.y = - AppUtils.dpToPx(DEFAULT_Y_OFFSET_DP, getActivity()) - AppUtils.getStatusBarHeight(getActivity())/2;
            window.setAttributes(lp);
        }
    }

    /**
     * Null texts are stored as null and later read as empty strings by createContentView.
     */
    public static FirmwareUpgradeTipsDialog newInstance(String dialogTitleText, String dialogContentText, String dialogConfirmBtnText, String dialogCancelBtnText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE_TEXT, dialogTitleText);
        bundle.putString(KEY_CONTENT_TEXT, dialogContentText);
        bundle.putString(KEY_CONFIRM_BTN_TEXT, dialogConfirmBtnText);
        bundle.putString(KEY_CANCEL_BTN_TEXT, dialogCancelBtnText);
        FirmwareUpgradeTipsDialog dialog = new FirmwareUpgradeTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface OnTipsActionListener {
        void onConfirm(FirmwareUpgradeTipsDialog dialog);
        void onCancel(FirmwareUpgradeTipsDialog dialog);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FirmwareUpgradeTipsDialog setOnTipsActionListener(FirmwareUpgradeTipsDialog.OnTipsActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.dialog_confirm_btn:
                actionListener.onConfirm(this);
                break;
            case R.id.dialog_cancel_btn:
                actionListener.onCancel(this);
                break;
        }
    }

}

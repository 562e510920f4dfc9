/*
 * Dialog fragment showing a title, a message and two buttons, with all texts passed in through the
 * arguments bundle the factories build. createView reads them back, applies an optional gravity to
 * the message, and sends both button clicks to onClick, which reports them to the
 * TipsClickListener given to setListener. setLayoutParams sizes the window to its content and
 * places it a little above the middle. The lifecycle overrides only report visibility to the
 * tracker.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.dialog.BaseDialog;
import com.jaltatia.util.TPViewUtils;

import app.track.TrackProxy;

public class FirmwareUpgradeTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Leaves the gravity key unset, so createView reads 0 and keeps the layout's own alignment for
     * the message.
     */
    public static FirmwareUpgradeTipsDialog newInstance(String title, String content, String contentConfirm, String contentCancel) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title_text", title);
        bundle.putString("bundle_key_content_text", content);
        bundle.putString("bundle_key_confirm_btn_text", contentConfirm);
        bundle.putString("bundle_key_cancel_btn_text", contentCancel);
        FirmwareUpgradeTipsDialog dialog = new FirmwareUpgradeTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Same bundle plus a Gravity value for the message, e.g. Gravity.START; passing 0 behaves like
     * newInstance.
     */
    public static FirmwareUpgradeTipsDialog newInstanceWithGravity(String title, String content, String contentConfirm, String contentCancel, int gravity) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_title_text", title);
        bundle.putString("bundle_key_content_text", content);
        bundle.putString("bundle_key_confirm_btn_text", contentConfirm);
        bundle.putString("bundle_key_cancel_btn_text", contentCancel);
        bundle.putInt("bundle_key_content_text_gravity", gravity);
        FirmwareUpgradeTipsDialog dialog = new FirmwareUpgradeTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface TipsClickListener {
        void onConfirm(FirmwareUpgradeTipsDialog fragment);

        void onCancel(FirmwareUpgradeTipsDialog fragment);
    }

    /**
     * Must be set before any button is clicked, because onClick calls it without a null check.
     */
    public TipsClickListener listener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.dialog_firmware_upgrade_tips, container, false);
        TextView titleTv = v.findViewById(R.id.firmwareTipsTitleTv);
        TextView contentTv = v.findViewById(R.id.firmwareTipsContentTv);
        TextView confirmBtn = v.findViewById(R.id.firmwareTipsConfirmBtn);
        TextView cancelBtn = v.findViewById(R.id.firmwareTipsCancelBtn);
        String title;
        String content;
        String contentConfirm;
        String contentCancel;
        int gravity;
        Bundle args = getArguments();
        // With no arguments, every TextView keeps its layout text; missing keys fall back to empty
        // strings, which blank the matching text.
        if (args != null) {
            title = args.getString("bundle_key_title_text", "");
            content = args.getString("bundle_key_content_text", "");
            contentConfirm = args.getString("bundle_key_confirm_btn_text", "");
            contentCancel = args.getString("bundle_key_cancel_btn_text", "");
            gravity = args.getInt("bundle_key_content_text_gravity", 0);
            TPViewUtils.setText(titleTv, title);
            TPViewUtils.setText(contentTv, content);
            TPViewUtils.setText(confirmBtn, contentConfirm);
            TPViewUtils.setText(cancelBtn, contentCancel);
            // 0 is the default from the getInt call above, so only an explicit gravity changes the
            // message alignment.
            if (contentTv != null && gravity != 0) {
                contentTv.setGravity(gravity);
            }
        }
        TPViewUtils.setOnClickListenerTo(this, confirmBtn, cancelBtn);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Clears the window's own background so only the inflated layout draws behind the
            // content.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        TrackProxy.instance.trackClick(v);
        int id = v.getId();
        if (id == R.id.firmwareTipsConfirmBtn) {
            listener.onCancel(FirmwareUpgradeTipsDialog.this);
        } else if (id == R.id.firmwareTipsCancelBtn) {
            listener.onConfirm(FirmwareUpgradeTipsDialog.this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.instance.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Tells the tracker the fragment is hidden before the base pause runs; onResume mirrors
        // this with showFragment.
        TrackProxy.instance.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.instance.showFragment(this);
        super.onResume();
    }

    @Override
    public void setLayoutParams(Dialog fragment) {
        Window window = fragment.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Turns off the dimming behind the dialog when the base class says not to dim.
            if(!showDimBehind()){
                lp.dimAmount = 0.0f;
            }
            lp.gravity = Gravity.CENTER;
            if (getActivity() != null) {
                // A negative y raises the centered window by 35dp plus half the status bar, using
                // integer division; e.g. 35dp as 105px and a 75px status bar give y = -105 - 37 =
                // -142.
                lp.y = -1 * TPScreenUtils.dp2px(35, getActivity()) - TPScreenUtils.getStatusBarHeight(getActivity()) / 2;
            }
            window.setAttributes(lp);
        }

    }

    /**
     * Returns this so the call can be chained after a factory call.
     */
    public FirmwareUpgradeTipsDialog setListener(TipsClickListener listener) {
        this.listener = listener;
        return this;
    }
}

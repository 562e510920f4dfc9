/*
 * createView inflates one fixed layout, then fills, shows or hides each part from the arguments,
 * wires the three buttons to the listeners and finally hands over to the subclass hooks
 * initImageView and updateEditText. The arguments are read again each time the view is built,
 * while the listeners are plain fields set through chainable setters. BaseDialog asks
 * getCancelable and getCanceledOnTouchOutside in onStart, after the view exists. onDismiss reports
 * the end of the dialog to the dismiss listener whichever button or action closed it.
 */
package com.jaltatia.uifoundation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.uifoundation.R;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;

/**
 * A dialog with a title, an optional picture and tip, an input field (a TPCommonEditTextCombine,
 * set up by the subclass in updateEditText) with an optional help text and link, and cancel and
 * confirm buttons. Its contents come from the arguments (bundle_key_title, bundle_key_tip,
 * bundle_key_image, bundle_hide_edit, bundle_wrap_content_image, bundle_key_edit_text_content,
 * bundle_key_help_text, bundle_key_cancelable, bundle_key_cancelable_on_touch_outside). With a
 * confirm listener the dialog stays open until the listener closes it; without one, confirm
 * closes it.
 */
public class PicEditTextDialog extends BaseDialog {

    public interface OnConfirmClickListener {
        void onConfirmClick(PicEditTextDialog dialog);
    }

    public interface OnCancelClickListener {
        void onCancelClick(PicEditTextDialog dialog);
    }

    public interface OnJumpClickListener {
        void onJumpClick(PicEditTextDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    protected TextView mTitleTv;
    protected ImageView mImageView;
    protected TextView mTipTv;
    protected TPCommonEditTextCombine mEditText;
    protected TextView mHelpTv;
    protected TextView mJumpableTv;
    protected TextView mCancelTv;
    protected TextView mConfirmTv;
    /**
     * Filled from bundle_key_edit_text_content in createView just before updateEditText runs, so
     * it is null until the view has been built.
     */
    protected String mEditTextContent;
    protected SanityCheckResult mResult;

    /**
     * Protected, unlike the other listeners, so subclasses can read or replace it.
     */
    protected OnConfirmClickListener confirmClickListener;
    private OnCancelClickListener cancelClickListener;
    private OnJumpClickListener jumpClickListener;
    private OnDismissListener dismissListener;

    public PicEditTextDialog setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public PicEditTextDialog setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public PicEditTextDialog setOnJumpClickListener(OnJumpClickListener listener) {
        this.jumpClickListener = listener;
        return this;
    }

    public PicEditTextDialog setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public TPCommonEditTextCombine getEditText() {
        return mEditText;
    }

    /** Sets up the input field for the kind of dialog; called once the views exist. */
    public void updateEditText() {
        // Empty or missing content leaves the field as the layout made it; an override that skips
        // super loses this prefill.
        if (!TextUtils.isEmpty(mEditTextContent)) {
            mEditText.setText(mEditTextContent);
        }
    }

    @Override
    public boolean getCancelable() {
        Bundle args = getArguments();
        // No arguments, or no such key, means back closes the dialog.
        return args == null || args.getBoolean("bundle_key_cancelable", true);
    }

    @Override
    public boolean getCanceledOnTouchOutside() {
        Bundle args = getArguments();
        // Here the default is the opposite: taps outside close the dialog only when the argument
        // is true.
        return args != null && args.getBoolean("bundle_key_cancelable_on_touch_outside", false);
    }

    /**
     * Called once the views exist, with the screen width as reference; a subclass that shows its
     * own picture sets the image view up here.
     */
    public void initImageView(int measuredRefrenceWidth) {
    }

    /**
     * Sizes the picture to width x height pixels.
     */
    public void resizeImageView(int width, int height) {
        // Uses the view found in createView, so it must not run before the view exists.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.dialog_pic_edit_text, container, false);
        mTitleTv = root.findViewById(R.id.dialog_pic_edit_title_tv);
        mImageView = root.findViewById(R.id.dialog_pic_edit_image_iv);
        mTipTv = root.findViewById(R.id.dialog_pic_edit_tip_tv);
        mEditText = root.findViewById(R.id.dialog_pic_edit_edit_text);
        mHelpTv = root.findViewById(R.id.dialog_pic_edit_help_tv);
        mJumpableTv = root.findViewById(R.id.dialog_pic_edit_jump_tv);
        mCancelTv = root.findViewById(R.id.dialog_pic_edit_cancel_tv);
        mConfirmTv = root.findViewById(R.id.dialog_pic_edit_confirm_tv);

        // Without arguments an empty bundle is read instead, so every lookup below falls back to
        // its default and all optional parts end up hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setTextOrHide(mTitleTv, args.getString("bundle_key_title"));
        setTextOrHide(mTipTv, args.getString("bundle_key_tip"));
        setTextOrHide(mHelpTv, args.getString("bundle_key_help_text"));
        // 0 is what a missing key gives and means no picture, so the image view is then hidden.
        int image = args.getInt("bundle_key_image", 0);
        if (image != 0) {
            mImageView.setImageResource(image);
            mImageView.setVisibility(View.VISIBLE);
            if (args.getBoolean("bundle_wrap_content_image", false)) {
                // Only the height is changed, in place and before the first layout, so the picture
                // keeps the layout's width and takes its own height.
                mImageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            mImageView.setVisibility(View.GONE);
        }
        // Runs after the argument picture is set, so a subclass override can replace that setup.
        initImageView(getResources().getDisplayMetrics().widthPixels);
        mEditText.setVisibility(args.getBoolean("bundle_hide_edit", false) ? View.GONE : View.VISIBLE);
        mEditTextContent = args.getString("bundle_key_edit_text_content");
        // Hidden for every dialog built here; only a subclass or caller that shows it makes the
        // link reachable.
        mJumpableTv.setVisibility(View.GONE);

        mCancelTv.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onCancelClick(this);
            }
            // Cancel always closes, after the listener has run.
            dismiss();
        });
        mConfirmTv.setOnClickListener(v -> {
            if (confirmClickListener != null) {
                // The listener gets the dialog and must call dismiss itself; with a listener set,
                // confirm alone never closes it.
                confirmClickListener.onConfirmClick(this);
            } else {
                dismiss();
            }
        });
        mJumpableTv.setOnClickListener(v -> {
            if (jumpClickListener != null) {
                jumpClickListener.onJumpClick(this);
            }
        });
        // Last step, so the subclass finds every view and mEditTextContent ready.
        updateEditText();
        return root;
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, then the listener, which is not told what caused the dismissal.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}

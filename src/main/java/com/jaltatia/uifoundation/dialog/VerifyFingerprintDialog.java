/*
 * Shows a fixed-size fingerprint prompt that cannot be cancelled by the back key. Its cancel text
 * dismisses it and notifies the host activity when the activity implements OnDismissListener.
 * Below API 36 the window setup is left to the base class's style hook. From API 36 on, this class
 * requests no title in onCreateView and sets a transparent background and pan input mode in
 * onStart. onFingerPrintFailed swaps the hint to a retry message while the view exists.
 */
package com.jaltatia.uifoundation.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatia.uifoundation.R;

public class VerifyFingerprintDialog extends CustomLayoutDialog {

    private OnDismissListener dismissListener;

    /**
     * Configures a 280 by 160 dp window with the fingerprint layout, with both cancel options
     * turned off.
     */
    public static VerifyFingerprintDialog newInstance() {
        VerifyFingerprintDialog model = new VerifyFingerprintDialog();
        model.setWidthInDp(280);
        model.setHeightInDp(160);
        model.setLayoutId(R.layout.dialog_verify_fingerprint);
        model.setCancelable(false);
        model.setOutCancel(false);
        return model;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is picked up only if the activity implements OnDismissListener; otherwise the
        // cancel tap just dismisses.
        if (getActivity() instanceof OnDismissListener) {
            dismissListener = (OnDismissListener) getActivity();
        }
        setConvertViewHolder(new CustomLayoutDialogConvertListener() {
            @Override
            public void convertView(CustomLayoutDialogViewHolder dialogViewHolder, final BaseCustomLayoutDialog baseDialog) {
                dialogViewHolder.setOnClickListener(R.id.dialog_fingerprint_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first and then notifies, so the host hears onDismiss after the
                        // dismissal has been requested.
                        baseDialog.dismiss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean useSetStyle() {
        // Returns true exactly below API 36; for API 36 and up the overrides below set the window
        // up instead.
        return Build.VERSION.SDK_INT < 36;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before super builds the view, because a window feature has to be set before
        // any content is added.
        if (Build.VERSION.SDK_INT >= 36 && getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart, when the dialog window exists.
        if (Build.VERSION.SDK_INT >= 36) {
            Window window = getDialog() != null ? getDialog().getWindow() : null;
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host hears onDismiss only from the cancel click; the reference to it is dropped
        // here.
        dismissListener = null;
    }

    public void onFingerPrintFailed() {
        // Does nothing when the view has not been created yet or has already been destroyed.
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.dialog_fingerprint_verify_hint_tv)).setText(R.string.dialog_fingerprint_verify_fingerprint_retry);
        }
    }

    /**
     * Implemented by the host activity to hear about a cancel tap.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}

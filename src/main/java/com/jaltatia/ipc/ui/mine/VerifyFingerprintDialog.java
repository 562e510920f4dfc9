/*
 * Shows a fingerprint-verification dialog whose cancel button dismisses it and then tells the
 * hosting activity, provided that activity implements Callback. buildDialog is the factory that
 * fixes the size and layout and passes false to setShowBottom and setOutCancel. The host can call
 * showRetryHint after a failed attempt to swap in the retry text.
 */
package com.jaltatia.ipc.ui.mine;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.View;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.ui.common.BaseCustomLayoutDialog;
import com.jaltatia.ipc.ui.common.CustomLayoutDialog;
import com.jaltatia.ipc.ui.common.DialogViewBinder;
import com.jaltatia.ipc.ui.common.DialogViewHolder;

public class VerifyFingerprintDialog extends CustomLayoutDialog {
    public interface Callback {
        void onVerifyCancelled();
    }

    /**
     * Set only in onCreate, and only when the activity implements Callback; otherwise it stays
     * null, which is why the click handler checks it.
     */
    private Callback listener;

    @Override
    public void onCreate(@ae Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() instanceof Callback) {
            this.listener = (Callback) getActivity();
        }

        setViewBinder(new DialogViewBinder() {
            @Override
            public void bindView(DialogViewHolder holder, final BaseCustomLayoutDialog dialog) {
                holder.setClickListener(R.id.dialog_fingerprint_cancel_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissal is requested before the host is notified, so the host's
                        // onVerifyCancelled runs after the dialog has been asked to close.
                        dialog.dismissDialog();

                        if(listener != null) {
                            listener.onVerifyCancelled();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The host hears onVerifyCancelled() only from the cancel button; the reference to the
        // host is dropped when this dialog is destroyed.
        listener = null;
    }

    /**
     * Works only while the dialog's view exists, since the hint view is looked up through
     * getView().
     */
    public void showRetryHint() {
        ((TextView) getView().findViewById(R.id.dialog_fingerprint_verify_hint_tv))
                .setText(R.string.mine_fingerprint_verify_fingerprint_retry);
    }

    /**
     * Width 280 and height 160 are passed as given; their unit depends on CustomLayoutDialog.
     */
    public static VerifyFingerprintDialog buildDialog() {
        VerifyFingerprintDialog dialog = new VerifyFingerprintDialog();
        dialog.setWidth(280);
        dialog.setHeight(160);
        dialog.setLayoutResId(R.layout.dialog_verify_fingerprint);
        dialog.setShowBottom(false);
        dialog.setOutCancel(false);
        return dialog;
    }
}

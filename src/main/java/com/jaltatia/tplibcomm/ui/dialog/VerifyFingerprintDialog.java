/*
 * A fixed-size fingerprint prompt that neither the back key nor an outside tap can dismiss. Its
 * cancel button dismisses the dialog and then tells the host activity through
 * OnFingerprintCancelListener. The host is looked up again in every onCreate.
 */
package com.jaltatia.tplibcomm.ui.dialog;


import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class VerifyFingerprintDialog extends CustomLayoutDialog {

    /**
     * The host activity, when it implements the interface; otherwise null, and a cancel tap only
     * dismisses.
     */
    public OnFingerprintCancelListener listener;

    public static interface OnFingerprintCancelListener {
         void onCancel();
    }

    public VerifyFingerprintDialog() {
    }

    public static VerifyFingerprintDialog newInstance2() {
        VerifyFingerprintDialog dialog = new VerifyFingerprintDialog();
        // Sizes are in dp and go through dp2px in the base class's onStart.
        dialog.setWidth(280);
        dialog.setHeight(160);
        dialog.setLayoutId(R.layout.dialog_verify_fingerprint);
        dialog.setCancelable(false);
        // Also needed because onStart passes cancelOnOutside to setCancelable, which would
        // otherwise turn the earlier setCancelable(false) back to true.
        dialog.setCancelOnOutside(false);
        return dialog;
    }

    /**
     * Works only once the view exists; before onCreateView, or after the view is destroyed,
     * nothing happens.
     */
    public void updateTitle() {
        View rootView = getView();
        if (rootView != null){
            TextView tvTitle = rootView.findViewById(R.id.dialog_fingerprint_verify_hint_tv);
            tvTitle.setText(R.string.fingerprintUpdatedTitle);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof VerifyFingerprintDialog.OnFingerprintCancelListener) {
            listener = (OnFingerprintCancelListener) getActivity();
        }
        // Set in onCreate rather than by the caller, so the binder is present again after
        // recreation and before onCreateView binds the layout.
        setContentBinder((holder, dialog) -> holder.setOnClickListener(R.id.dialog_fingerprint_cancel_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the host is told about the cancel.
                dialog.dismiss();
                if (listener != null){
                    listener.onCancel();
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host hears onCancel only from the cancel tap; the reference to it is dropped here.
        listener = null;
    }
}

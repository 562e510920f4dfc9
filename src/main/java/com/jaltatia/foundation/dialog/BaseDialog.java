package com.jaltatia.foundation.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the foundation layer's dialogs: a borderless dialog fragment whose content a subclass
 * builds in onCreateView(inflater, container) or createView(inflater, container). Whether back
 * and a touch outside close it is up to the subclass (by default both do).
 */
public abstract class BaseDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && !(isDialogCancelable() && isBackCancelable()));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /**
     * The dialog's content; by default the one createView builds.
     */
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return createView(inflater, container);
    }

    /**
     * The dialog's content, for subclasses that build it here.
     */
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    /**
     * Whether back closes the dialog.
     */
    protected boolean isDialogCancelable() {
        return true;
    }

    /**
     * Whether back closes the dialog (the form some dialogs answer).
     */
    protected boolean isBackCancelable() {
        return true;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }
}

/*
 * A concrete dialog whose layout id and view binding come from setters instead of a subclass.
 * setLayoutId stores the id in the base field, and getLayoutId returns that field, so onCreate
 * keeps it. bindView delegates to the content binder, if one is set. On dismiss, the host activity
 * is also notified when it implements DialogInterface.OnDismissListener.
 */
package com.jaltatia.tplibcomm.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import dialogview.DialogContentBinder;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder;

public class CustomLayoutDialog extends BaseCustomLayoutDialog {

    /**
     * Not written to saved state, so after recreation it is null and bindView leaves the inflated
     * layout unbound.
     */
    public DialogContentBinder contentBinder;

    public static CustomLayoutDialog newInstance() {
        return new CustomLayoutDialog();
    }

    public CustomLayoutDialog() {

    }

    @Override
    public void bindView(CustomLayoutDialogViewHolder holder, BaseCustomLayoutDialog dialog) {
        if (contentBinder != null) {
            contentBinder.bind(holder, dialog);
        }
    }

    @Override
    public int getLayoutId() {
        // Returns the field itself, so setLayoutId must be called before onCreate; otherwise the
        // id is 0.
        return layoutId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CustomLayoutDialog setContentBinder(DialogContentBinder contentBinder) {
        this.contentBinder = contentBinder;
        return this;
    }

    public CustomLayoutDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = this.getActivity();
        // The activity hears about the dismiss after the fragment's own dismiss handling has
        // finished.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}

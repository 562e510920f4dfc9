/*
 * A concrete dialog whose layout id and view-binding callback are set at runtime instead of by a
 * subclass, and which passes its dismissal on to the hosting activity when that activity
 * implements the dismiss listener.
 */
package com.jaltatia.ipc.ui.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class CustomLayoutDialog extends BaseCustomLayoutDialog {
    /**
     * Held only in memory; unlike the layout id it is not written to the saved state.
     */
    protected DialogViewBinder viewBinder;

    public static CustomLayoutDialog newInstance() {
        return new CustomLayoutDialog();
    }

    @Override
    public int getLayoutResId() {
        // Returns the field, so setLayoutResId must come before onCreate reads it; otherwise it is
        // 0.
        return layoutResId;
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseCustomLayoutDialog dialog) {
        // Without a binder the inflated layout is shown as is.
        if (viewBinder != null) {
            viewBinder.bindView(holder, dialog);
        }
    }

    public CustomLayoutDialog setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public CustomLayoutDialog setViewBinder(DialogViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // The activity receives the same DialogInterface the fragment received.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

    }
}

/*
 * Inflates or binds the deposit_input_code layout and holds typed references to its title bar,
 * verify-code input view and confirm button. Both inflate overloads inflate detached, attach to
 * the container only when asked, and then bind. bind requires all three children, checked in
 * order, and throws a NullPointerException naming the first missing id.
 */
package com.jaltatia.tpdepositimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.CommonVerifyCodeView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_input_code.xml.
 */
public final class DepositInputCodeBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final CommonVerifyCodeView depositInputView;
    public final Button confirmButton;

    public DepositInputCodeBinding(LinearLayout rootview, TitleBar titleBar, CommonVerifyCodeView depositInputView, Button confirmButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.depositInputView = depositInputView;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositInputCodeBinding inflate(LayoutInflater inflater) {
        // Passes a null container and no attach, so the view is left without a parent.
        return inflate(inflater, null, false);
    }

    public static DepositInputCodeBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // When attach is true the container must be non-null, since addView is called on it
        // directly.
        View inflaterView = inflater.inflate(R.layout.deposit_input_code, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositInputCodeBinding bind(View view) {
        // Holds the id currently being looked up, which the error message reports.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.depositInputView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        CommonVerifyCodeView depositInputView = (CommonVerifyCodeView) child;
        id_id = R.id.confirmButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button confirmButton = (Button) child;
        // Casting the root to LinearLayout fails with ClassCastException for a view of another
        // type.
        return new DepositInputCodeBinding((LinearLayout) view, titleBar, depositInputView, confirmButton);
    }
}

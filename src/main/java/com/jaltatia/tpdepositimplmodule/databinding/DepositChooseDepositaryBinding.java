/*
 * Inflates or binds the deposit_choose_depositary layout and holds typed references to its title
 * bar, account-id autocomplete field, account list and confirm button. Both inflate overloads
 * inflate without attaching, add the view to the container only when attach is true, and then hand
 * it to bind. bind looks up each of the four required children by id in a fixed order and stops at
 * the first one missing, throwing a NullPointerException that names that id's resource name.
 */
package com.jaltatia.tpdepositimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.AutoCompleteView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for deposit_choose_depositary.xml.
 */
public final class DepositChooseDepositaryBinding implements ViewBinding {
    /**
     * The layout's root, which getRoot returns.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final AutoCompleteView depositAccountIdAutotv;
    public final RecyclerView accountRecyclerView;
    public final Button depositConfirmButton;

    public DepositChooseDepositaryBinding(LinearLayout rootview, TitleBar titleBar, AutoCompleteView depositAccountIdAutotv, RecyclerView accountRecyclerView, Button depositConfirmButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.depositAccountIdAutotv = depositAccountIdAutotv;
        this.accountRecyclerView = accountRecyclerView;
        this.depositConfirmButton = depositConfirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static DepositChooseDepositaryBinding inflate(LayoutInflater inflater) {
        // With a null container and attach false, the inflated view gets no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    public static DepositChooseDepositaryBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // The layout is always inflated detached and added by hand, so when attach is true the
        // container must be non-null or addView throws.
        View inflaterView = inflater.inflate(R.layout.deposit_choose_depositary, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static DepositChooseDepositaryBinding bind(View view) {
        // id_id is reused for each lookup so the error message names the id whose view was not
        // found.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.depositAccountIdAutotv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        AutoCompleteView depositAccountIdAutotv = (AutoCompleteView) child;
        id_id = R.id.accountRecyclerView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        RecyclerView accountRecyclerView = (RecyclerView) child;
        id_id = R.id.depositConfirmButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button depositConfirmButton = (Button) child;
        // The root is cast to LinearLayout, so passing bind a view whose root is another type
        // throws ClassCastException.
        return new DepositChooseDepositaryBinding((LinearLayout) view, titleBar, depositAccountIdAutotv, accountRecyclerView, depositConfirmButton);
    }
}

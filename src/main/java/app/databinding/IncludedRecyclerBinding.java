package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import common.IncludedItemBinding;
import app.res.IdRes;
import app.res.LayoutRes;

/**
 * References to an included layout's binding and a list in included_recycler, both non-null once
 * bind returns.
 */
public final class IncludedRecyclerBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final IncludedItemBinding flBasicEnterWindow;

    public final RecyclerView rvBasicAppReminder;

    public IncludedRecyclerBinding(ConstraintLayout rootView,
            IncludedItemBinding flBasicEnterWindow, RecyclerView rvBasicAppReminder) {
        this.rootView = rootView;
        this.flBasicEnterWindow = flBasicEnterWindow;
        this.rvBasicAppReminder = rvBasicAppReminder;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No overload without a parent exists; pass null and false for a detached root, and a non-null
     * parent whenever attachToParent is true.
     */
    public static IncludedRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.included_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IncludedRecyclerBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = IdRes.fl_basic_enter_window;
            View flBasicEnterWindow = ViewBindings.findChildViewById(rootView, id);
            if (flBasicEnterWindow == null) {
                break missingId;
            }
            // Built before rv_basic_app_reminder is looked up, so the included layout is bound
            // even if that lookup then fails.
            IncludedItemBinding binding_flBasicEnterWindow = IncludedItemBinding.bind(flBasicEnterWindow);

            id = IdRes.rv_basic_app_reminder;
            RecyclerView rvBasicAppReminder = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvBasicAppReminder == null) {
                break missingId;
            }

            return new IncludedRecyclerBinding((ConstraintLayout) rootView,
                    binding_flBasicEnterWindow, rvBasicAppReminder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

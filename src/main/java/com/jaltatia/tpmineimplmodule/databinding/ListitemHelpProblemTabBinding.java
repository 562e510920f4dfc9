/*
 * Inflates or wraps the problem-tab layout and keeps direct references to its root FrameLayout,
 * the recycler view and the error layout. Both inflate overloads end in bind. The inflated view is
 * never attached by the inflater itself; the parent adds it afterwards only when asked. bind looks
 * up each child by ID in a fixed order and builds the binding only when all are found. Otherwise
 * it throws a NullPointerException that names the first ID that failed.
 */
package com.jaltatia.tpmineimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.ipc.R;

/**
 * Binding for listitem_help_problem_tab, one page of the help problems: the problem list and the load-error view over it.
 */
public final class ListitemHelpProblemTabBinding implements ViewBinding {
    /**
     * The view handed to bind, cast to FrameLayout; getRoot returns this same object.
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * Looked up under help_problem_recycler_view.
     */
    @NonNull
    public final RecyclerView problemRecyclerView;

    /**
     * Looked up under help_problem_error_layout.
     */
    @NonNull
    public final LinearLayout errorLayout;

    public ListitemHelpProblemTabBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView problemRecyclerView,
            @NonNull LinearLayout errorLayout
    ) {
        this.rootView = rootView;
        this.problemRecyclerView = problemRecyclerView;
        this.errorLayout = errorLayout;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListitemHelpProblemTabBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build the root's layout params from, so
        // the XML root's layout attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListitemHelpProblemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so it returns the layout's own root and not the parent.
        // The parent is still passed so the root gets layout params that suit it. A true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.listitem_help_problem_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListitemHelpProblemTabBinding bind(@NonNull View rootView) {
        int id = R.id.help_problem_recycler_view;
        missingId:
        {
            RecyclerView problemRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (problemRecyclerView == null) {
                break missingId;
            }

            id = R.id.help_problem_error_layout;
            LinearLayout errorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            // The root must be a FrameLayout; any other view type throws ClassCastException here.
            return new ListitemHelpProblemTabBinding((FrameLayout) rootView, problemRecyclerView, errorLayout);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

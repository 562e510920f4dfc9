/*
 * Binds the title_recycler layout. inflate creates the tree detached and optionally attaches it,
 * and bind finds the RecyclerView and the title bar under the root, throwing with the missing
 * view's resource name if either is absent.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class TitleRecyclerBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final RecyclerView recyclerView;
    public final TitleBar titleBar;

    public TitleRecyclerBinding(ConstraintLayout rootView, RecyclerView recyclerView, TitleBar titleBar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TitleRecyclerBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so if the RecyclerView at Q6 is missing, the message names
        // Q6 and the title bar at R6 is never searched.
        missingId: {
            id = R.id.Q6;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.R6;
                TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
                if (titleBar != null) {
                    // Requires the root to be a ConstraintLayout; another root type throws
                    // ClassCastException.
                    return new TitleRecyclerBinding((ConstraintLayout) rootView, recyclerView, titleBar);
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TitleRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TitleRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false returns the inflated root itself. Attaching is done by
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.title_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

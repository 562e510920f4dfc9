package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * References to the list and the included loading/empty status layout in included_recycler, both
 * non-null once bind returns.
 */
public final class IncludedRecyclerBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final CollectionStatusLayoutBinding statusLayout;

    public final RecyclerView recyclerView;

    public IncludedRecyclerBinding(ConstraintLayout rootView,
            CollectionStatusLayoutBinding statusLayout, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.statusLayout = statusLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No overload without a parent exists; pass null and false for a detached root, and a non-null
     * parent when attachToParent is true.
     */
    public static IncludedRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.included_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IncludedRecyclerBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = R.id.status_layout;
            View statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }
            CollectionStatusLayoutBinding binding_statusLayout = CollectionStatusLayoutBinding.bind(statusLayout);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new IncludedRecyclerBinding((ConstraintLayout) rootView, binding_statusLayout,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

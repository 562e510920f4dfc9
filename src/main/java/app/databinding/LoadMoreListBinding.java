/*
 * Wraps the inflated root of load_more_list in a binding and performs no child lookups. inflate
 * creates the layout detached, optionally adds it to the parent, and passes the root to bind,
 * which only checks for null and casts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The root of load_more_list, the collection grid's page; the grid looks its views up by id.
 */
public final class LoadMoreListBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public LoadMoreListBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LoadMoreListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.load_more_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadMoreListBinding bind(View rootView) {
        // With no child lookups, this is the only check on the root; a root that is not a
        // ConstraintLayout fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new LoadMoreListBinding((ConstraintLayout) rootView);
    }
}

/*
 * Gives typed access to the two required children of the recycler_title layout, whose layout and
 * id constants come from LayoutRes and IdRes. Inflation always creates the root detached and
 * passes it to bind, which returns a binding only when both children are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;

import app.res.IdRes;
import app.res.LayoutRes;

public final class RecyclerTitleBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView rvWindowUninstall;

    public final TitleBar tbWindowTitle;

    /**
     * No null checks here; fields are guaranteed non-null only for instances built through bind.
     */
    public RecyclerTitleBinding(ConstraintLayout rootView, RecyclerView rvWindowUninstall,
            TitleBar tbWindowTitle) {
        this.rootView = rootView;
        this.rvWindowUninstall = rvWindowUninstall;
        this.tbWindowTitle = tbWindowTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means no parent layout params are applied to the root.
     */
    public static RecyclerTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.recycler_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerTitleBinding bind(View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // The list is looked up before the title bar, so when both are missing the exception names
        // rv_window_uninstall, the first id checked.
        missingId: {
            id = IdRes.rv_window_uninstall;
            RecyclerView rvWindowUninstall = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvWindowUninstall == null) {
                break missingId;
            }

            id = IdRes.tb_window_title;
            TitleBar tbWindowTitle = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (tbWindowTitle == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; a root of any other class
            // throws ClassCastException.
            return new RecyclerTitleBinding((ConstraintLayout) rootView, rvWindowUninstall,
                    tbWindowTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

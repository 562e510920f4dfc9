/*
 * Binds the toolbar_list layout. inflate creates the tree detached and optionally attaches it to a
 * parent, then bind looks up five required children under the root in the order F4, D5, M5, K8, Ye
 * and stores them. A missing view stops the lookups and throws with that view's resource name, so
 * no field of a built binding is null.
 */
package app.binding3;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import com.jaltatia.uifoundation.view.TitleBar;

public final class ToolbarListBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout contentLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout bottomLayout;
    public final Button button;
    public final TitleBar titleBar;

    /**
     * Stores the views as given; only bind checks them for null.
     */
    public ToolbarListBinding(ConstraintLayout rootView, ConstraintLayout contentLayout, RecyclerView recyclerView, LinearLayout bottomLayout, Button button, TitleBar titleBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.bottomLayout = bottomLayout;
        this.button = button;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ToolbarListBinding bind(View rootView) {
        int id;
        // id is updated before each lookup, so the break leaves it on the first view not found. If
        // the button at K8 is missing, the message names K8 and the view at Ye is never looked up.
        missingId: {
            id = R.id.F4;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = R.id.D5;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = R.id.M5;
                    LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                    if (bottomLayout != null) {
                        id = R.id.K8;
                        Button button = ViewBindings.findChildViewById(rootView, id);
                        if (button != null) {
                            id = R.id.Ye;
                            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
                            if (titleBar != null) {
                                // Requires the root to be a ConstraintLayout; another type throws
                                // ClassCastException.
                                return new ToolbarListBinding((ConstraintLayout) rootView, contentLayout, recyclerView, bottomLayout, button, titleBar);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ToolbarListBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    public static ToolbarListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes inflate return the layout root itself. Attaching
        // happens separately through addView, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.toolbar_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

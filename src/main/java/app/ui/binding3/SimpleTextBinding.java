/*
 * Wraps an already-inflated LinearLayout and its one required TextView, found by the ID in
 * ViewIds.simpleText. The root is exposed twice, as root and container. There is no inflate
 * method, so callers must supply the view to bind.
 */
package app.ui.binding3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources.ViewIds;

import d1.ViewBinding;
import d1.ViewBindings;

/**
 * Binding for a LinearLayout holding a single TextView.
 */
public final class SimpleTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView text;

    public SimpleTextBinding(@NonNull LinearLayout root,
                             @NonNull LinearLayout container,
                             @NonNull TextView text) {
        this.root = root;
        this.container = container;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SimpleTextBinding bind(@NonNull View rootView) {
        // Cast first, so a root that is not a LinearLayout fails with ClassCastException before
        // the child lookup.
        LinearLayout container = (LinearLayout) rootView;

        int id;
        // The ID comes from ViewIds, not R. If no child has that ID, bind throws a
        // NullPointerException that names the resource.
        id = ViewIds.simpleText;
        TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        return new SimpleTextBinding(container,
                container,
                text);
    }
}

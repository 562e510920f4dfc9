/*
 * Binds an inflated row with a ConstraintLayout root, handing out a leading icon, a label and a
 * trailing icon. bind looks the three children up by the leadingIcon, labelText and trailingIcon
 * ids in that order. It returns a full binding or throws a NullPointerException naming the first
 * id it could not find.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.motor.ViewIds;

public final class IconLabelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView leadingIcon;
    public final TextView labelText;
    public final ImageView trailingIcon;

    public IconLabelBinding(final ConstraintLayout root, final ImageView leadingIcon, final TextView labelText, final ImageView trailingIcon) {
        this.root = root;
        this.leadingIcon = leadingIcon;
        this.labelText = labelText;
        this.trailingIcon = trailingIcon;
    }

    public static IconLabelBinding bind(final View view) {
        // id is reassigned before each lookup, so the final throw reports the first missing child.
        // If leadingIcon and trailingIcon are both absent, the message names leadingIcon only.
        int id = ViewIds.leadingIcon;
        final ImageView leadingIcon = ViewBindings.findChildViewById(view, id);
        if (leadingIcon != null) {
            id = ViewIds.labelText;
            final TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText != null) {
                id = ViewIds.trailingIcon;
                final ImageView trailingIcon = ViewBindings.findChildViewById(view, id);
                if (trailingIcon != null) {
                    // The root is cast only here, after every child was found. A view that is not
                    // a ConstraintLayout throws ClassCastException instead of the missing-view
                    // error.
                    return new IconLabelBinding((ConstraintLayout) view, leadingIcon, labelText, trailingIcon);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}

/*
 * Binds an already inflated card row whose root is a ConstraintLayout and exposes its leading
 * icon, label and trailing icon as typed fields. bind is the only factory. It checks the three
 * children in a fixed order and either returns a complete binding or throws.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.motor.ViewIds;

public final class CardItemBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout. The cast runs only after all three
     * children are found, so a root of another type fails at that point with ClassCastException.
     */
    public final ConstraintLayout root;
    public final ImageView leadingIcon;
    public final TextView labelText;
    public final ImageView trailingIcon;

    public CardItemBinding(final ConstraintLayout root, final ImageView leadingIcon, final TextView labelText, final ImageView trailingIcon) {
        this.root = root;
        this.leadingIcon = leadingIcon;
        this.labelText = labelText;
        this.trailingIcon = trailingIcon;
    }

    public static CardItemBinding bind(final View view) {
        // id always holds the id of the lookup that is about to be tested. If cardLabelText is
        // absent, for example, the thrown message names that resource and not the icons.
        int id = ViewIds.cardLeadingIcon;
        final ImageView leadingIcon = ViewBindings.findChildViewById(view, id);
        if (leadingIcon != null) {
            id = ViewIds.cardLabelText;
            final TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText != null) {
                id = ViewIds.cardTrailingIcon;
                final ImageView trailingIcon = ViewBindings.findChildViewById(view, id);
                if (trailingIcon != null) {
                    // Reached only when all three lookups returned non-null, so a binding made by
                    // bind never holds a null child.
                    return new CardItemBinding((ConstraintLayout) view, leadingIcon, labelText, trailingIcon);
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

/*
 * Wraps an already inflated card view and exposes its top icon, card layout, title and footer
 * children as typed final fields. The static bind looks up each child by an id from ViewIds
 * through d1.b_2.a and throws as soon as one result is null. It builds the object, with the given
 * view cast to ConstraintLayout as root, only after all six children are found. There is no
 * inflate helper, so callers inflate the layout themselves before calling bind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.motor.ViewIds;

public final class ConstraintCardBinding implements d1.a_2 {

    /**
     * This is the view passed to bind, not a child found by id, and getRoot returns it.
     */
    public final ConstraintLayout root;
    public final ImageView topIcon;
    public final ConstraintLayout cardLayout;
    public final TextView titleText;
    public final ConstraintLayout footerLayout;
    public final ImageView footerIcon;
    public final TextView footerText;

    public ConstraintCardBinding(ConstraintLayout root,
                                 ImageView topIcon,
                                 ConstraintLayout cardLayout,
                                 TextView titleText,
                                 ConstraintLayout footerLayout,
                                 ImageView footerIcon,
                                 TextView footerText) {
        this.root = root;
        this.topIcon = topIcon;
        this.cardLayout = cardLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
        this.footerIcon = footerIcon;
        this.footerText = footerText;
    }

    /**
     * Lookups run in field order, so when several ids are absent the exception names the first
     * one, for example card_top_icon ahead of card_layout. A root that is not a ConstraintLayout
     * fails with ClassCastException at the final cast, after all six children were found.
     */
    public static ConstraintCardBinding bind(View view) {
        int topIconId = ViewIds.card_top_icon;
        ImageView topIcon = (ImageView) d1.b_2.a(view, topIconId);
        if (topIcon == null) {
            throw missingView(view, topIconId);
        }
        int cardLayoutId = ViewIds.card_layout;
        ConstraintLayout cardLayout = (ConstraintLayout) d1.b_2.a(view, cardLayoutId);
        if (cardLayout == null) {
            throw missingView(view, cardLayoutId);
        }
        int titleTextId = ViewIds.card_title_text;
        TextView titleText = (TextView) d1.b_2.a(view, titleTextId);
        if (titleText == null) {
            throw missingView(view, titleTextId);
        }
        int footerLayoutId = ViewIds.card_footer_layout;
        ConstraintLayout footerLayout = (ConstraintLayout) d1.b_2.a(view, footerLayoutId);
        if (footerLayout == null) {
            throw missingView(view, footerLayoutId);
        }
        int footerIconId = ViewIds.card_footer_icon;
        ImageView footerIcon = (ImageView) d1.b_2.a(view, footerIconId);
        if (footerIcon == null) {
            throw missingView(view, footerIconId);
        }
        int footerTextId = ViewIds.card_footer_text;
        TextView footerText = (TextView) d1.b_2.a(view, footerTextId);
        if (footerText == null) {
            throw missingView(view, footerTextId);
        }
        return new ConstraintCardBinding((ConstraintLayout) view, topIcon, cardLayout, titleText, footerLayout, footerIcon, footerText);
    }

    /**
     * The exception is returned rather than thrown, so each call site reads throw missingView(...)
     * and the compiler sees the null branch end. getResourceName turns the int id into its full
     * resource name for the message, and it throws Resources.NotFoundException for an id the
     * resources do not know.
     */
    private static NullPointerException missingView(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}

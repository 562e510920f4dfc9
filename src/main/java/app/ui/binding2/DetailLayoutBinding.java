/*
 * Holds typed references to the children of a ConstraintLayout detail view: a ScaledImageView, six
 * text views and a LinearLayout. inflate builds the tree from LayoutIds.detailLayout and passes
 * its root to bind. bind resolves the eight children through ViewIds in a fixed order and
 * constructs the binding only if every one is found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.imageview.ScaledImageView;

import app.motor.LayoutIds;
import app.motor.ViewIds;

public final class DetailLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ScaledImageView avatarImage;
    public final TextView footerText;
    public final LinearLayout contentLayout;
    public final TextView subtitleText;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView statusText;
    public final TextView hintText;

    public DetailLayoutBinding(ConstraintLayout root, ScaledImageView avatarImage,
            TextView titleText, TextView subtitleText, TextView valueText, TextView statusText,
            LinearLayout contentLayout, TextView footerText, TextView hintText) {
        this.root = root;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.footerText = footerText;
        this.hintText = hintText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The first missing child ends the search and is the one reported, e.g. a layout lacking only
     * hintText fails naming hintText's resource. The cast of rootView to ConstraintLayout happens
     * only once all eight children are found.
     */
    public static DetailLayoutBinding bind(View rootView) {
        // Updated inline by every lookup, so after a failed lookup it holds that lookup's id. The
        // first lookup always runs, which keeps it definitely assigned for the error path.
        int id;
        ScaledImageView avatarImage = ViewBindings.findChildViewById(rootView, id = ViewIds.avatarImage);
        if (avatarImage != null) {
        TextView titleText = ViewBindings.findChildViewById(rootView, id = ViewIds.titleText);
        if (titleText != null) {
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id = ViewIds.subtitleText);
        if (subtitleText != null) {
        TextView valueText = ViewBindings.findChildViewById(rootView, id = ViewIds.valueText);
        if (valueText != null) {
        TextView statusText = ViewBindings.findChildViewById(rootView, id = ViewIds.statusText);
        if (statusText != null) {
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id = ViewIds.contentLayout);
        if (contentLayout != null) {
        TextView footerText = ViewBindings.findChildViewById(rootView, id = ViewIds.footerText);
        if (footerText != null) {
        TextView hintText = ViewBindings.findChildViewById(rootView, id = ViewIds.hintText);
        if (hintText != null) {
            return new DetailLayoutBinding((ConstraintLayout) rootView, avatarImage, titleText,
                    subtitleText, valueText, statusText, contentLayout, footerText, hintText);
        }
        }
        }
        }
        }
        }
        }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    public static DetailLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the inflated root instead of parent, while a non-null
        // parent still supplies layout params. Attaching is then done by hand below.
        View root = inflater.inflate(LayoutIds.detailLayout, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Holds typed references to the five child views of a LinearLayout item and builds them from an
 * existing view tree, since no inflate method is offered. bind looks up each child by id in a
 * fixed order inside one labeled block. The first lookup that returns null breaks out, and the id
 * of that lookup becomes a resource name in the thrown exception. A full pass hands every view,
 * plus the root cast to LinearLayout, to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class DetailItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView titleView;

    public final ImageView iconView;

    public final TextView labelView;

    public final TextView valueView;

    public final TextView statusView;

    /**
     * Stores the views exactly as given and checks none of them for null, so a caller other than
     * bind must supply non-null views itself.
     */
    public DetailItemBinding(LinearLayout rootView, TextView titleView, ImageView iconView, TextView labelView, TextView valueView, TextView statusView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.labelView = labelView;
        this.valueView = valueView;
        this.statusView = statusView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: rootView must be a LinearLayout, or the cast in the return statement throws
     * ClassCastException after all five lookups have succeeded.
     */
    public static DetailItemBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup so that after a break it still holds the missing id;
        // e.g. with the icon absent, id equals IdRes.detailIconId and the label, value and status
        // ids are never checked.
        missingId:
        {
            id = IdRes.detailTitleId;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = IdRes.detailIconId;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = IdRes.detailLabelId;
            TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }
            id = IdRes.detailValueId;
            TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }
            id = IdRes.detailStatusId;
            TextView statusView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            return new DetailItemBinding((LinearLayout) rootView, titleView, iconView, labelView, valueView, statusView);
        }
        // getResourceName throws Resources.NotFoundException if id is not a known resource, which
        // would replace the intended message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a RelativeLayout holding a title text, an icon and a detail text. SettingsPageBinding uses
 * it for its header row, passing the view it found there; this class only reads the given tree and
 * keeps the references.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class TitleIconBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView titleView;

    public final ImageView iconView;

    public final TextView detailView;

    public TitleIconBinding(RelativeLayout rootView, TextView titleView, ImageView iconView, TextView detailView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.detailView = detailView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Checks title, icon and detail ids in turn; e.g. if only the detail text is absent, the first
     * two lookups succeed, id ends as IdRes.detailId and the exception names that resource.
     */
    public static TitleIconBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = IdRes.titleId;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = IdRes.iconId;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = IdRes.detailId;
            TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }
            // The cast to RelativeLayout happens only after all three children are found, so a
            // wrong root type throws ClassCastException rather than the missing-id error.
            return new TitleIconBinding((RelativeLayout) rootView, titleView, iconView, detailView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

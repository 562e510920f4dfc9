/*
 * Binds a ConstraintLayout panel of nine children: seven text views, one image view and a nested
 * ConstraintLayout footer. Only bind creates instances, so a caller must already hold the inflated
 * tree. Lookups run in field order and stop at the first missing id, which is reported by resource
 * name in a NullPointerException. The constructor only stores the references it is given.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class InfoPanelBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView nameView;

    public final TextView typeView;

    public final TextView timeView;

    public final TextView durationView;

    public final ImageView thumbView;

    public final TextView countView;

    public final TextView statusView;

    public final TextView detailView;

    /**
     * Looked up last in bind, so it is only checked once the eight views before it have all been
     * found.
     */
    public final ConstraintLayout footerLayout;

    public InfoPanelBinding(ConstraintLayout rootView, TextView nameView, TextView typeView, TextView timeView, TextView durationView, ImageView thumbView, TextView countView, TextView statusView, TextView detailView, ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.nameView = nameView;
        this.typeView = typeView;
        this.timeView = timeView;
        this.durationView = durationView;
        this.thumbView = thumbView;
        this.countView = countView;
        this.statusView = statusView;
        this.detailView = detailView;
        this.footerLayout = footerLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each child is cast to its field type right after lookup, so a view with the right id but the
     * wrong class throws ClassCastException instead of the NullPointerException used for missing
     * ids.
     */
    public static InfoPanelBinding bind(View rootView) {
        int id;
        // Example: if infoCountId is absent, the name, type, time, duration and thumb lookups
        // succeed, the count lookup returns null, the break leaves id at IdRes.infoCountId, and
        // the status, detail and footer ids are never checked.
        missingId:
        {
            id = IdRes.infoNameId;
            TextView nameView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }
            id = IdRes.infoTypeId;
            TextView typeView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (typeView == null) {
                break missingId;
            }
            id = IdRes.infoTimeId;
            TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }
            id = IdRes.infoDurationId;
            TextView durationView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (durationView == null) {
                break missingId;
            }
            id = IdRes.infoThumbId;
            ImageView thumbView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thumbView == null) {
                break missingId;
            }
            id = IdRes.infoCountId;
            TextView countView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }
            id = IdRes.infoStatusId;
            TextView statusView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            id = IdRes.infoDetailId;
            TextView detailView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }
            id = IdRes.infoFooterId;
            ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            return new InfoPanelBinding((ConstraintLayout) rootView, nameView, typeView, timeView, durationView, thumbView, countView, statusView, detailView, footerLayout);
        }
        // getResourceName yields the package, type and entry name for id; for an id the resources
        // do not know it throws Resources.NotFoundException in place of this message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

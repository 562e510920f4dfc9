/*
 * Binds a ConstraintLayout list panel with a title, a value and a summary text plus two
 * RelativeLayout sections, from an already inflated view. bind visits the ids in the order title,
 * first panel, value, summary, second panel, and the first one not found ends the search with a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class ListPanelBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView titleView;

    /**
     * Looked up second, between the title and the value text, so when it is missing the later
     * three ids are not checked at all.
     */
    public final RelativeLayout firstPanel;

    public final TextView valueView;

    public final TextView summaryView;

    public final RelativeLayout secondPanel;

    public ListPanelBinding(ConstraintLayout rootView, TextView titleView, RelativeLayout firstPanel, TextView valueView, TextView summaryView, RelativeLayout secondPanel) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.firstPanel = firstPanel;
        this.valueView = valueView;
        this.summaryView = summaryView;
        this.secondPanel = secondPanel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The root is cast to ConstraintLayout only after all five children are found, so a wrong root
     * type surfaces as ClassCastException and never as the missing-id error.
     */
    public static ListPanelBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Changing the order of these blocks changes which id is reported when several views
            // are missing, since only the first absent one reaches the message.
            id = IdRes.listTitleId;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = IdRes.firstPanelId;
            RelativeLayout firstPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (firstPanel == null) {
                break missingId;
            }
            id = IdRes.listValueId;
            TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }
            id = IdRes.listSummaryId;
            TextView summaryView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (summaryView == null) {
                break missingId;
            }
            id = IdRes.secondPanelId;
            RelativeLayout secondPanel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondPanel == null) {
                break missingId;
            }
            return new ListPanelBinding((ConstraintLayout) rootView, titleView, firstPanel, valueView, summaryView, secondPanel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds direct references to the three required children of a check_item row, so callers reach
 * them without repeated findViewById calls. inflate builds the row from R.layout.check_item, adds
 * it to a parent only on request, then hands the root to bind. bind resolves each child id in a
 * fixed order and either constructs the binding or throws on the first id it cannot find.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class CheckItemBinding implements ViewBinding {

    public final RelativeLayout rootView;

    public final TextView titleText;

    public final CheckBox checkBox;

    public final TextView summaryText;

    public CheckItemBinding(RelativeLayout rootView, TextView titleText, CheckBox checkBox, TextView summaryText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.checkBox = checkBox;
        this.summaryText = summaryText;
    }

    /**
     * Each lookup searches only below view, never view itself. The final cast requires view to be
     * a RelativeLayout, otherwise a ClassCastException is raised even though every child was
     * found.
     */
    public static CheckItemBinding bind(View view) {
        int id = R.id.check_item_leading_text;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.check_item_check_box;
            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, id);
            if (checkBox != null) {
                id = R.id.check_item_trailing_text;
                TextView summaryText = (TextView) ViewBindings.findChildViewById(view, id);
                if (summaryText != null) {
                    return new CheckItemBinding((RelativeLayout) view, titleText, checkBox, summaryText);
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that lookup's id. For
        // example, if the title text exists but the check box does not, the message names
        // check_item_check_box and the trailing text is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static CheckItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The row is added to viewGroup only when attachToParent is true, and then viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.check_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

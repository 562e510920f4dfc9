/*
 * Binds a LinearLayout row of three text views: title, subtitle and value. It has no inflate
 * method; SettingsPageBinding.bind calls its bind on an included child view, so a missing text
 * view here aborts that outer bind as well, with this row's id in the message.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;

public final class ThreeTextItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView valueView;

    /**
     * Stores the references only; it performs no lookup, so callers building it directly must
     * supply all views.
     */
    public ThreeTextItemBinding(LinearLayout rootView, TextView titleView, TextView subtitleView, TextView valueView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The error names whichever of threeTextTitleId, threeTextSubtitleId or threeTextValueId is
     * first found missing, checked in that order; the passed view must be a LinearLayout or the
     * final cast throws ClassCastException.
     */
    public static ThreeTextItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = IdRes.threeTextTitleId;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = IdRes.threeTextSubtitleId;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = IdRes.threeTextValueId;
            TextView valueView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }
            return new ThreeTextItemBinding((LinearLayout) rootView, titleView, subtitleView, valueView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds an already inflated list row, whose root must be a LinearLayout, to its date label, icon,
 * subtitle and value views. There is no inflate here, so callers inflate the row themselves and
 * pass it to bind. Identifiers come from IdRes rather than an R class.
 */
package app.binding5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.filter.codes.IdRes;

public final class ListItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvDateLabel;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvValue;

    public ListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDateLabel,
                           @NonNull ImageView ivIcon, @NonNull TextView tvSubtitle,
                           @NonNull TextView tvValue) {
        this.rootView = rootView;
        this.tvDateLabel = tvDateLabel;
        this.ivIcon = ivIcon;
        this.tvSubtitle = tvSubtitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // The four lookups run in the order date label, icon, subtitle, value, and id tracks the
        // current one so the exception names the first missing view. If only tv_value is absent,
        // the message ends with its resource name.
        int id = IdRes.tv_date_label;
        TextView tvDateLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvDateLabel != null) {
            id = IdRes.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon != null) {
                id = IdRes.tv_subtitle;
                TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (tvSubtitle != null) {
                    id = IdRes.tv_value;
                    TextView tvValue = ViewBindings.findChildViewById(rootView, id);
                    if (tvValue != null) {
                        // The cast fails with ClassCastException if the row root is not a
                        // LinearLayout.
                        return new ListItemBinding((LinearLayout) rootView, tvDateLabel, ivIcon, tvSubtitle, tvValue);
                    }
                }
            }
        }
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

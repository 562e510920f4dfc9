/*
 * Typed holder for a feature tile under a ConstraintLayout: an icon, a PreviewCustomFeatureView
 * and three text views. bind, the only factory here, searches for the five children in a fixed
 * order beneath the given view. It returns a binding only when each one is found, and otherwise
 * throws a NullPointerException naming the missing id. The view itself must be a ConstraintLayout,
 * since bind casts it to that type.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.tpplayimplement.ui.common.PreviewCustomFeatureView;

public final class PreviewFeatureBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView iconView;
    public final PreviewCustomFeatureView featureView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView actionText;

    public PreviewFeatureBinding(
            final ConstraintLayout root, final ImageView iconView, final PreviewCustomFeatureView featureView,
            final TextView titleText, final TextView subtitleText, final TextView actionText
    ) {
        this.root = root;
        this.iconView = iconView;
        this.featureView = featureView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }

    public static PreviewFeatureBinding bind(final View view) {
        // The order of the lookups matters only for the error, because the first missing id in the
        // chain is the one reported. With featureView and actionText both absent, the message
        // names featureView.
        int id = R.id.iconView;
        final ImageView iconView = ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
            id = R.id.featureView;
            final PreviewCustomFeatureView featureView = ViewBindings.findChildViewById(view, id);
            if (featureView != null) {
                // titleText and subtitleText come from featureTitleText and featureSubtitleText.
                // Those ids differ from the iconView and actionText pattern, so a renamed layout
                // id must be changed here too.
                id = R.id.featureTitleText;
                final TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = R.id.featureSubtitleText;
                    final TextView subtitleText = ViewBindings.findChildViewById(view, id);
                    if (subtitleText != null) {
                        id = R.id.actionText;
                        final TextView actionText = ViewBindings.findChildViewById(view, id);
                        if (actionText != null) {
                            // The passed view becomes root through the cast. The five children are
                            // the views found inside that same tree.
                            return new PreviewFeatureBinding((ConstraintLayout) view, iconView, featureView, titleText, subtitleText, actionText);
                        }
                    }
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

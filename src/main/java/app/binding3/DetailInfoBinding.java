/*
 * Binds the detail_info layout: five text views and an arrow image under a ConstraintLayout root.
 * inflate builds the tree from R.layout.detail_info and calls bind. bind resolves six children by
 * id in order, returning the holder when all exist and otherwise throwing with the name of the
 * first id not found.
 */
package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


public final class DetailInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView topText;

    @NonNull
    public final TextView middleText;

    @NonNull
    public final TextView bottomText;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView descriptionText;

    public DetailInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView topText, @NonNull TextView middleText, @NonNull TextView bottomText, @NonNull ImageView arrowImage, @NonNull TextView valueText, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.topText = topText;
        this.middleText = middleText;
        this.bottomText = bottomText;
        this.arrowImage = arrowImage;
        this.valueText = valueText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailInfoBinding bind(@NonNull View rootView) {
        // id tracks the latest lookup, so it names the failing view when control leaves the nested
        // checks.
        int id;
        missingId:
        {
            id = R.id.detail_top_text;
            // Each lookup searches the descendants of rootView. A wrong view type throws
            // ClassCastException instead of the missing-view error.
            TextView topText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (topText != null) {
                id = R.id.detail_middle_text;
                TextView middleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (middleText != null) {
                    id = R.id.detail_bottom_text;
                    TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (bottomText != null) {
                        id = R.id.detail_arrow_image;
                        ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (arrowImage != null) {
                            id = R.id.detail_value_text;
                            TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (valueText != null) {
                                id = R.id.detail_description_text;
                                TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (descriptionText != null) {
                                    // Built only when all six views were found. The cast requires
                                    // a ConstraintLayout root.
                                    return new DetailInfoBinding((ConstraintLayout) rootView, topText, middleText, bottomText, arrowImage, valueText, descriptionText);
                                }
                            }
                        }
                    }
                }
            }
            // Failed checks skip the remaining lookups. If detail_arrow_image is missing, topText,
            // middleText and bottomText were found and id holds R.id.detail_arrow_image.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching supplies layout params. attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.detail_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

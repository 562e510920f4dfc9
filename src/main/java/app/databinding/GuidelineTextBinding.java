/*
 * Binds a layout rooted in a ConstraintLayout that holds two TextViews and a Guideline. inflate
 * creates the layout and passes its root to bind, which resolves the top text, the bottom text and
 * the guideline by id in that order and throws a NullPointerException for the first one absent.
 * There is no single-argument inflate, so callers always pass a parent argument, which may be null
 * only when b is false.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class GuidelineTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView guidelineTopText;

    @NonNull
    public final TextView guidelineBottomText;

    @NonNull
    public final Guideline guidelineCenterY;

    public GuidelineTextBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView guidelineTopText,
            @NonNull TextView guidelineBottomText,
            @NonNull Guideline guidelineCenterY
    ) {
        this.rootView = rootView;
        this.guidelineTopText = guidelineTopText;
        this.guidelineBottomText = guidelineBottomText;
        this.guidelineCenterY = guidelineCenterY;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean b) {
        View root = layoutInflater.inflate(R.layout.guideline_text, viewGroup, false);
        if (b) {
            viewGroup.addView(root);
        }
        return bind(root);
    }


    @NonNull
    public static GuidelineTextBinding bind(@NonNull View rootView) {
        int id = R.id.guideline_text_name_zh;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            TextView guidelineTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (guidelineTopText == null) {
                break missingId;
            }

            id = R.id.guideline_text_name_en;
            TextView guidelineBottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (guidelineBottomText == null) {
                break missingId;
            }

            id = R.id.guideline_center_y;
            // A Guideline is still a child View, so it is found by id the same way as the two text
            // views.
            Guideline guidelineCenterY = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenterY == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the root cast fails with
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new GuidelineTextBinding(
                    (ConstraintLayout) rootView,
                    guidelineTopText,
                    guidelineBottomText,
                    guidelineCenterY
            );
        }
        // Reached only by a break. id names the first missing view in the order top label, bottom
        // label, guideline.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

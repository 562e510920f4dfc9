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

import app.res.IdRes;
import app.res.LayoutRes;

/**
 * Binding for guideline_text: two name labels and a Guideline, all required. A Guideline is a View
 * inside ConstraintLayout, so it is found by ID like the labels.
 */
public final class GuidelineTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvNameZh;

    @NonNull
    public final TextView tvNameEn;

    @NonNull
    public final Guideline guidelineCenterY;

    public GuidelineTextBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvNameZh,
            @NonNull TextView tvNameEn,
            @NonNull Guideline guidelineCenterY
    ) {
        this.rootView = rootView;
        this.tvNameZh = tvNameZh;
        this.tvNameEn = tvNameEn;
        this.guidelineCenterY = guidelineCenterY;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflate overload. viewGroup supplies layout params and may be null only
     * when b is false, since b triggers addView on it.
     */
    @NonNull
    public static GuidelineTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean b) {
        View root = layoutInflater.inflate(LayoutRes.guideline_text, viewGroup, false);
        if (b) {
            viewGroup.addView(root);
        }
        return bind(root);
    }


    @NonNull
    public static GuidelineTextBinding bind(@NonNull View rootView) {
        // The first ID is set before the block so that a failure of the first lookup is reported
        // by name.
        int id = IdRes.guideline_text_name_zh;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            TextView tvNameZh = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNameZh == null) {
                break missingId;
            }

            id = IdRes.guideline_text_name_en;
            TextView tvNameEn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvNameEn == null) {
                break missingId;
            }

            id = IdRes.guideline_center_y;
            Guideline guidelineCenterY = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenterY == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
            return new GuidelineTextBinding(
                    (ConstraintLayout) rootView,
                    tvNameZh,
                    tvNameEn,
                    guidelineCenterY
            );
        }
        // Reached only by a break. id names the first missing view in the order zh label, en
        // label, guideline.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

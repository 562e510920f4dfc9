/*
 * Typed access to the layout multi_sensor_vcv_group_info, a FrameLayout with a watermark
 * LinearLayout and a ProgressBar. It is either inflated on its own through inflate or bound as the
 * included block of PortraitVcvGroupBinding. Either way, bind requires both ids and throws naming
 * the first absent one.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

public final class VcvGroupInfoBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout layoutWatermark;

    @NonNull
    public final ProgressBar progressBar;

    private VcvGroupInfoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutWatermark, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.layoutWatermark = layoutWatermark;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VcvGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VcvGroupInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. addView below attaches the root only when asked,
        // and then needs a non-null parent.
        View root = inflater.inflate(R.layout.multi_sensor_vcv_group_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VcvGroupInfoBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it holds the missing id.
        int id;
        missingId: {
            id = R.id.layout_watermark;
            LinearLayout layoutWatermark = ViewBindings.findChildViewById(rootView, id);
            if (layoutWatermark == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // Reached only when both views exist. A root that is not a FrameLayout, such as an
            // include with another root type, throws ClassCastException here.
            return new VcvGroupInfoBinding((FrameLayout) rootView, layoutWatermark, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

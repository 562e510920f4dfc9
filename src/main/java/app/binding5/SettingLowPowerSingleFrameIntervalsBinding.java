/*
 * Binds the devset_power_single_frame_intervals layout to five typed children under a LinearLayout
 * root: a container, a ClearEditText, two text views and an image. bind looks the children up in
 * the order of the constructor's parameters inside a labeled block. The first absent one ends the
 * block, and the id saved last goes into the exception message. The inflate overloads exist only
 * to produce the root for bind.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.ClearEditText;
import com.melsaro.ipc.R;

/**
 * Binding for the single-frame interval page: the value field, its unit and the hint.
 */
public final class SettingLowPowerSingleFrameIntervalsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * A LinearLayout inside the root, separate from rootView. Both have the same type, so swapping
     * them in a constructor call would still compile.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * The binding holds this field without reading or checking the entered interval.
     */
    @NonNull
    public final ClearEditText intervalsEditText;

    @NonNull
    public final TextView unitTv;

    @NonNull
    public final ImageView unitSelectIv;

    @NonNull
    public final TextView hintTv;

    /**
     * Public, so a caller can build the binding from views it found itself, without bind's null
     * checks.
     */
    public SettingLowPowerSingleFrameIntervalsBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLayout,
            @NonNull ClearEditText intervalsEditText,
            @NonNull TextView unitTv,
            @NonNull ImageView unitSelectIv,
            @NonNull TextView hintTv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.intervalsEditText = intervalsEditText;
        this.unitTv = unitTv;
        this.unitSelectIv = unitSelectIv;
        this.hintTv = hintTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent; the caller must attach getRoot() itself.
     */
    @NonNull
    public static SettingLowPowerSingleFrameIntervalsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingLowPowerSingleFrameIntervalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only, with attach false, so the root is not added
        // here.
        View root = inflater.inflate(R.layout.devset_power_single_frame_intervals, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingLowPowerSingleFrameIntervalsBinding bind(@NonNull View view) {
        // Updated before each lookup, so after a break it holds the id that failed.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_intervals_content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.power_intervals_edit_text;
            ClearEditText intervalsEditText = ViewBindings.findChildViewById(view, id);
            if (intervalsEditText == null) {
                break missingId;
            }

            id = R.id.power_intervals_unit_tv;
            TextView unitTv = ViewBindings.findChildViewById(view, id);
            if (unitTv == null) {
                break missingId;
            }

            id = R.id.power_intervals_unit_select_iv;
            ImageView unitSelectIv = ViewBindings.findChildViewById(view, id);
            if (unitSelectIv == null) {
                break missingId;
            }

            id = R.id.power_intervals_hint_tv;
            TextView hintTv = ViewBindings.findChildViewById(view, id);
            if (hintTv == null) {
                break missingId;
            }

            // Reached only when all five children exist; the root is then cast to LinearLayout.
            return new SettingLowPowerSingleFrameIntervalsBinding((LinearLayout) view, contentLayout, intervalsEditText, unitTv, unitSelectIv, hintTv);
        }
        // For example, if only power_intervals_hint_tv is absent, the four earlier lookups
        // succeed, id holds that hint id, and its resource name ends the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

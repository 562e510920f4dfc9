/*
 * Binds the bar layout: a clean mode group (LinearLayout, ImageView, TextView), a TextView under
 * selected_count_tv, a clean setting group of the same three types, and a TextView under
 * start_clean_layout. Both inflate overloads finish in bind, which RobotMapHomeBinding also calls
 * on the view under robot_map_idle_bar. bind finds the eight views in field order, stops at the
 * first one missing, and builds the binding only after all are present.
 */
package databinding;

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
import com.melsaro.ipc.R;

/** View binding of layout robot_map_home_idle_bar (the map home's bar while the robot is idle): the views its callers use. */
public final class RobotMapHomeIdleBarBinding implements ViewBinding {
    /**
     * Cast from the view bind receives; a root that is not a LinearLayout throws only after the
     * eight lookups pass.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by its own id, like its ImageView and TextView; the lookups don't check that those two
     * sit inside it, only that each exists somewhere below the root.
     */
    @NonNull
    public final LinearLayout cleanModeLayout;

    @NonNull
    public final ImageView cleanModeIv;

    @NonNull
    public final TextView cleanModeTv;

    /**
     * Required like the rest: a layout without selected_count_tv makes bind throw, even if the
     * view would never be shown.
     */
    @NonNull
    public final TextView selectedCountTv;

    @NonNull
    public final LinearLayout cleanSettingLayout;

    @NonNull
    public final ImageView cleanMethodIv;

    @NonNull
    public final TextView cleanMethodTv;

    /**
     * A TextView rather than a container; the view carrying start_clean_layout must be a TextView
     * or a subclass.
     */
    @NonNull
    public final TextView startCleanLayout;

    /**
     * Nine parameters, four of them TextView-compatible in a row of similar names; the order must
     * stay equal to the return call in bind, or fields silently get the wrong views.
     */
    private RobotMapHomeIdleBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cleanModeLayout, @NonNull ImageView cleanModeIv, @NonNull TextView cleanModeTv, @NonNull TextView selectedCountTv, @NonNull LinearLayout cleanSettingLayout, @NonNull ImageView cleanMethodIv, @NonNull TextView cleanMethodTv, @NonNull TextView startCleanLayout) {
        this.rootView = rootView;
        this.cleanModeLayout = cleanModeLayout;
        this.cleanModeIv = cleanModeIv;
        this.cleanModeTv = cleanModeTv;
        this.selectedCountTv = selectedCountTv;
        this.cleanSettingLayout = cleanSettingLayout;
        this.cleanMethodIv = cleanMethodIv;
        this.cleanMethodTv = cleanMethodTv;
        this.startCleanLayout = startCleanLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no LayoutParams come from the root's layout attributes, and the
     * bar is returned unattached.
     */
    @NonNull
    public static RobotMapHomeIdleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapHomeIdleBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below, not by the inflater, so the inflated bar itself,
        // never the parent, reaches bind.
        View root = inflater.inflate(R.layout.robot_map_home_idle_bar, parent, false);
        // A true value needs a non-null parent; the bar is attached before bind, so a missing view
        // throws with the bar already in the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapHomeIdleBarBinding bind(@NonNull View rootView) {
        // Holds the last id tried. If clean_method_iv is absent, id equals R.id.clean_method_iv at
        // the break and the message names it, although the five views before it were found.
        int id;
        missingId:
        {
            id = R.id.clean_mode_layout;
            LinearLayout cleanModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanModeLayout == null) {
                break missingId;
            }
            id = R.id.clean_mode_iv;
            ImageView cleanModeIv = ViewBindings.findChildViewById(rootView, id);
            if (cleanModeIv == null) {
                break missingId;
            }
            id = R.id.clean_mode_tv;
            TextView cleanModeTv = ViewBindings.findChildViewById(rootView, id);
            if (cleanModeTv == null) {
                break missingId;
            }
            id = R.id.selected_count_tv;
            TextView selectedCountTv = ViewBindings.findChildViewById(rootView, id);
            if (selectedCountTv == null) {
                break missingId;
            }
            id = R.id.clean_setting_layout;
            LinearLayout cleanSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (cleanSettingLayout == null) {
                break missingId;
            }
            id = R.id.clean_method_iv;
            ImageView cleanMethodIv = ViewBindings.findChildViewById(rootView, id);
            if (cleanMethodIv == null) {
                break missingId;
            }
            id = R.id.clean_method_tv;
            TextView cleanMethodTv = ViewBindings.findChildViewById(rootView, id);
            if (cleanMethodTv == null) {
                break missingId;
            }
            id = R.id.start_clean_layout;
            TextView startCleanLayout = ViewBindings.findChildViewById(rootView, id);
            if (startCleanLayout == null) {
                break missingId;
            }
            // Reached only after all eight lookups; the root cast here is the last step that can
            // fail.
            return new RobotMapHomeIdleBarBinding((LinearLayout) rootView, cleanModeLayout, cleanModeIv, cleanModeTv, selectedCountTv, cleanSettingLayout, cleanMethodIv, cleanMethodTv, startCleanLayout);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // Unchecked; when nested in RobotMapHomeBinding.bind, it carries this bar's inner id out
        // to that method's caller.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

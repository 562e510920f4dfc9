/*
 * Binds the bar layout: three TextViews under cleaning_mode_tv, cleaning_area_tv and
 * cleaning_time_tv, a TextView under finish_layout, a divider view, and stop, pause and resume
 * groups, each a LinearLayout plus its own TextView. Both inflate overloads hand the root to bind.
 * RobotMapHomeBinding also calls bind on the view it finds under robot_map_cleaning_bar, so the
 * same lookups run whether this bar is inflated alone or included. bind requires all eleven views
 * and fails on the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_home_cleaning_bar (the map home's bar while the robot cleans): the views its callers use. */
public final class RobotMapHomeCleaningBarBinding implements ViewBinding {
    /**
     * Whatever view bind receives, cast to LinearLayout; when included, this is the view under
     * robot_map_cleaning_bar.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cleaningModeTv;

    @NonNull
    public final TextView cleaningAreaTv;

    @NonNull
    public final TextView cleaningTimeTv;

    /**
     * A TextView despite its name, while stopLayout, pauseLayout and resumeLayout are
     * LinearLayouts with separate TextViews; the layout must use these types, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final TextView finishLayout;

    @NonNull
    public final LinearLayout stopLayout;

    @NonNull
    public final TextView stopTv;

    /**
     * Plain View, so any view class under divider_view satisfies the lookup.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final LinearLayout pauseLayout;

    @NonNull
    public final TextView pauseTv;

    /**
     * The stop, pause and resume groups are all required together; bind fails even if only one of
     * them is absent from the tree, whether or not it is visible.
     */
    @NonNull
    public final LinearLayout resumeLayout;

    @NonNull
    public final TextView resumeTv;

    /**
     * Twelve parameters, seven of them TextView; swapping two of them compiles silently and binds
     * the wrong view, so the order must track the return call in bind.
     */
    private RobotMapHomeCleaningBarBinding(@NonNull LinearLayout rootView, @NonNull TextView cleaningModeTv, @NonNull TextView cleaningAreaTv, @NonNull TextView cleaningTimeTv, @NonNull TextView finishLayout, @NonNull LinearLayout stopLayout, @NonNull TextView stopTv, @NonNull View dividerView, @NonNull LinearLayout pauseLayout, @NonNull TextView pauseTv, @NonNull LinearLayout resumeLayout, @NonNull TextView resumeTv) {
        this.rootView = rootView;
        this.cleaningModeTv = cleaningModeTv;
        this.cleaningAreaTv = cleaningAreaTv;
        this.cleaningTimeTv = cleaningTimeTv;
        this.finishLayout = finishLayout;
        this.stopLayout = stopLayout;
        this.stopTv = stopTv;
        this.dividerView = dividerView;
        this.pauseLayout = pauseLayout;
        this.pauseTv = pauseTv;
        this.resumeLayout = resumeLayout;
        this.resumeTv = resumeTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapHomeCleaningBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated with attaching off so bind gets the bar itself; when attachToParent is
     * true the parent must be non-null, and the bar is added to it before bind runs.
     */
    @NonNull
    public static RobotMapHomeCleaningBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_map_home_cleaning_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapHomeCleaningBarBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup for the throw below. If stop_tv is missing, the pass
        // breaks with id equal to R.id.stop_tv, even though the five views before it,
        // cleaning_mode_tv through stop_layout, were already found.
        int id;
        missingId:
        {
            id = R.id.cleaning_mode_tv;
            // findChildViewById looks only below rootView, and its result is cast to TextView at
            // this assignment.
            TextView cleaningModeTv = ViewBindings.findChildViewById(rootView, id);
            if (cleaningModeTv == null) {
                break missingId;
            }
            id = R.id.cleaning_area_tv;
            TextView cleaningAreaTv = ViewBindings.findChildViewById(rootView, id);
            if (cleaningAreaTv == null) {
                break missingId;
            }
            id = R.id.cleaning_time_tv;
            TextView cleaningTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (cleaningTimeTv == null) {
                break missingId;
            }
            id = R.id.finish_layout;
            TextView finishLayout = ViewBindings.findChildViewById(rootView, id);
            if (finishLayout == null) {
                break missingId;
            }
            id = R.id.stop_layout;
            LinearLayout stopLayout = ViewBindings.findChildViewById(rootView, id);
            if (stopLayout == null) {
                break missingId;
            }
            id = R.id.stop_tv;
            TextView stopTv = ViewBindings.findChildViewById(rootView, id);
            if (stopTv == null) {
                break missingId;
            }
            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            id = R.id.pause_layout;
            LinearLayout pauseLayout = ViewBindings.findChildViewById(rootView, id);
            if (pauseLayout == null) {
                break missingId;
            }
            id = R.id.pause_tv;
            TextView pauseTv = ViewBindings.findChildViewById(rootView, id);
            if (pauseTv == null) {
                break missingId;
            }
            id = R.id.resume_layout;
            LinearLayout resumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (resumeLayout == null) {
                break missingId;
            }
            id = R.id.resume_tv;
            TextView resumeTv = ViewBindings.findChildViewById(rootView, id);
            if (resumeTv == null) {
                break missingId;
            }
            // The cast to LinearLayout comes after every lookup, so a missing child is reported
            // before a wrongly typed root.
            return new RobotMapHomeCleaningBarBinding((LinearLayout) rootView, cleaningModeTv, cleaningAreaTv, cleaningTimeTv, finishLayout, stopLayout, stopTv, dividerView, pauseLayout, pauseTv, resumeLayout, resumeTv);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // Thrown unchecked; when this bind runs inside RobotMapHomeBinding.bind, the message names
        // this bar's inner id, not the include's id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

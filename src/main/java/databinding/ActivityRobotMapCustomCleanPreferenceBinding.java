/*
 * Binds the activity_robot_map_custom_clean_preference layout: a private root LinearLayout plus
 * nine required child views, exposed as public final fields. Both inflate overloads inflate the
 * layout and pass the view to bind. bind looks the nine ids up in a fixed order and stops at the
 * first one missing, throwing a NullPointerException that names it. A returned binding therefore
 * always holds every view, and callers can use the fields without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout activity_robot_map_custom_clean_preference: the views its callers use. */
public final class ActivityRobotMapCustomCleanPreferenceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar robotMapCleanPreferenceTitleBar;

    @NonNull
    public final LinearLayout robotMapCleanPreferenceModeSelectLayout;

    @NonNull
    public final TextView robotMapCleanPreferenceModeDescriptionTv;

    @NonNull
    public final ImageView robotMapCleanPreferenceTitleBackIv;

    @NonNull
    public final TextView robotMapCleanPreferenceSaveTv;

    /**
     * Held as a plain View, so callers can set listeners and visibility but must cast for anything
     * type-specific; the same holds for the material tab below.
     */
    @NonNull
    public final View robotMapCleanPreferenceModeAreaTab;

    @NonNull
    public final View robotMapCleanPreferenceModeMaterialTab;

    @NonNull
    public final RecyclerView robotMapCleanPreferenceModeMaterialRv;

    @NonNull
    public final LinearLayout robotMapCustomCleanModeManageViewContainer;

    /**
     * Private: instances come only from bind, once all nine lookups have returned non-null views.
     */
    private ActivityRobotMapCustomCleanPreferenceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar robotMapCleanPreferenceTitleBar, @NonNull LinearLayout robotMapCleanPreferenceModeSelectLayout, @NonNull TextView robotMapCleanPreferenceModeDescriptionTv, @NonNull ImageView robotMapCleanPreferenceTitleBackIv, @NonNull TextView robotMapCleanPreferenceSaveTv, @NonNull View robotMapCleanPreferenceModeAreaTab, @NonNull View robotMapCleanPreferenceModeMaterialTab, @NonNull RecyclerView robotMapCleanPreferenceModeMaterialRv, @NonNull LinearLayout robotMapCustomCleanModeManageViewContainer) {
        this.rootView = rootView;
        this.robotMapCleanPreferenceTitleBar = robotMapCleanPreferenceTitleBar;
        this.robotMapCleanPreferenceModeSelectLayout = robotMapCleanPreferenceModeSelectLayout;
        this.robotMapCleanPreferenceModeDescriptionTv = robotMapCleanPreferenceModeDescriptionTv;
        this.robotMapCleanPreferenceTitleBackIv = robotMapCleanPreferenceTitleBackIv;
        this.robotMapCleanPreferenceSaveTv = robotMapCleanPreferenceSaveTv;
        this.robotMapCleanPreferenceModeAreaTab = robotMapCleanPreferenceModeAreaTab;
        this.robotMapCleanPreferenceModeMaterialTab = robotMapCleanPreferenceModeMaterialTab;
        this.robotMapCleanPreferenceModeMaterialRv = robotMapCleanPreferenceModeMaterialRv;
        this.robotMapCustomCleanModeManageViewContainer = robotMapCustomCleanModeManageViewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotMapCustomCleanPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root has default layout params
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotMapCustomCleanPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent so the root's layout params fit it, but not attached. With
        // attachToParent true, addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_robot_map_custom_clean_preference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotMapCustomCleanPreferenceBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: any break skips the return and reaches the throw, with id left at the
        // lookup that failed.
        missingId:
        {
            id = R.id.robot_map_clean_preference_title_bar;
            // findChildViewById searches below the root only, so the root view itself is never
            // matched.
            TitleBar robotMapCleanPreferenceTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceTitleBar == null) {
                break missingId;
            }
            // Lookups run in declaration order and stop at the first null. For example, with the
            // title bar present but the mode select layout absent, the exception names
            // robot_map_clean_preference_mode_select_layout, and no later id is checked.
            id = R.id.robot_map_clean_preference_mode_select_layout;
            LinearLayout robotMapCleanPreferenceModeSelectLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceModeSelectLayout == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_mode_description_tv;
            TextView robotMapCleanPreferenceModeDescriptionTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceModeDescriptionTv == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_title_back_iv;
            ImageView robotMapCleanPreferenceTitleBackIv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceTitleBackIv == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_save_tv;
            TextView robotMapCleanPreferenceSaveTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceSaveTv == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_mode_area_tab;
            // The declared type is View, so any view kind with this id is accepted here.
            View robotMapCleanPreferenceModeAreaTab = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceModeAreaTab == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_mode_material_tab;
            View robotMapCleanPreferenceModeMaterialTab = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceModeMaterialTab == null) {
                break missingId;
            }
            id = R.id.robot_map_clean_preference_mode_material_rv;
            RecyclerView robotMapCleanPreferenceModeMaterialRv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCleanPreferenceModeMaterialRv == null) {
                break missingId;
            }
            id = R.id.robot_map_custom_clean_mode_manage_view_container;
            LinearLayout robotMapCustomCleanModeManageViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCustomCleanModeManageViewContainer == null) {
                break missingId;
            }
            // Cast last: a root that is not a LinearLayout throws ClassCastException, even though
            // all nine children were found.
            return new ActivityRobotMapCustomCleanPreferenceBinding((LinearLayout) rootView, robotMapCleanPreferenceTitleBar, robotMapCleanPreferenceModeSelectLayout, robotMapCleanPreferenceModeDescriptionTv, robotMapCleanPreferenceTitleBackIv, robotMapCleanPreferenceSaveTv, robotMapCleanPreferenceModeAreaTab, robotMapCleanPreferenceModeMaterialTab, robotMapCleanPreferenceModeMaterialRv, robotMapCustomCleanModeManageViewContainer);
        }
        // getResourceName gives the full package:type/entry name of the failing id, which is
        // appended to the fixed message prefix.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

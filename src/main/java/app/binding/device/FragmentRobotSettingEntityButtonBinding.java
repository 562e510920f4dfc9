/*
 * Binds the fragment_robot_setting_entity_button layout: a ViewPager, three TextViews and three
 * plain Views, all required, under a LinearLayout root. Each of the clean, station and child lock
 * ids has one TextView and one View. Both inflate overloads end in bind, which resolves the seven
 * ids in declaration order and throws a NullPointerException with the resource name of the first
 * missing id. The class sets no adapter, listener or text on any of these views.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_setting_entity_button: the views its callers use. */
public final class FragmentRobotSettingEntityButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TextView robotSettingEntityButtonCleanFuncTv;

    @NonNull
    public final TextView robotSettingEntityButtonStationFuncTv;

    @NonNull
    public final TextView robotSettingEntityButtonChildLockFuncTv;

    /**
     * The three func views are typed as View, so bind accepts any view class under their ids, and
     * callers get only the View API for them.
     */
    @NonNull
    public final View robotSettingEntityButtonCleanFuncView;

    @NonNull
    public final View robotSettingEntityButtonStationFuncView;

    @NonNull
    public final View robotSettingEntityButtonChildLockFuncView;

    /**
     * Private; bind passes the seven views in lookup order, and only after each was found.
     */
    private FragmentRobotSettingEntityButtonBinding(@NonNull LinearLayout rootView, @NonNull ViewPager viewPager, @NonNull TextView robotSettingEntityButtonCleanFuncTv, @NonNull TextView robotSettingEntityButtonStationFuncTv, @NonNull TextView robotSettingEntityButtonChildLockFuncTv, @NonNull View robotSettingEntityButtonCleanFuncView, @NonNull View robotSettingEntityButtonStationFuncView, @NonNull View robotSettingEntityButtonChildLockFuncView) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.robotSettingEntityButtonCleanFuncTv = robotSettingEntityButtonCleanFuncTv;
        this.robotSettingEntityButtonStationFuncTv = robotSettingEntityButtonStationFuncTv;
        this.robotSettingEntityButtonChildLockFuncTv = robotSettingEntityButtonChildLockFuncTv;
        this.robotSettingEntityButtonCleanFuncView = robotSettingEntityButtonCleanFuncView;
        this.robotSettingEntityButtonStationFuncView = robotSettingEntityButtonStationFuncView;
        this.robotSettingEntityButtonChildLockFuncView = robotSettingEntityButtonChildLockFuncView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, nothing is attached and the root gets no LayoutParams built from a
     * container.
     */
    @NonNull
    public static FragmentRobotSettingEntityButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so the inflater returns the inflated root, not the parent; addView
     * attaches it when requested. parent must be non-null in that case.
     */
    @NonNull
    public static FragmentRobotSettingEntityButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_robot_setting_entity_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSettingEntityButtonBinding bind(@NonNull View rootView) {
        // Rewritten before each lookup, so after a break it holds the id of the view that was not
        // found.
        int id;
        missingId:
        {
            id = R.id.view_pager;
            // findChildViewById searches beneath rootView, not rootView itself. It returns null
            // when rootView is not a ViewGroup, and that case is reported here as a missing
            // view_pager.
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_clean_func_tv;
            TextView robotSettingEntityButtonCleanFuncTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonCleanFuncTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_station_func_tv;
            TextView robotSettingEntityButtonStationFuncTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonStationFuncTv == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_child_lock_func_tv;
            TextView robotSettingEntityButtonChildLockFuncTv = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonChildLockFuncTv == null) {
                break missingId;
            }
            // Example: if view_pager and all three TextViews resolve but
            // robot_setting_entity_button_clean_func_view is absent, the break here skips the
            // station and child lock lookups. The message names the clean func view id.
            id = R.id.robot_setting_entity_button_clean_func_view;
            View robotSettingEntityButtonCleanFuncView = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonCleanFuncView == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_station_func_view;
            View robotSettingEntityButtonStationFuncView = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonStationFuncView == null) {
                break missingId;
            }
            id = R.id.robot_setting_entity_button_child_lock_func_view;
            View robotSettingEntityButtonChildLockFuncView = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingEntityButtonChildLockFuncView == null) {
                break missingId;
            }
            // The cast requires a LinearLayout root; it is reached only when all seven views are
            // non-null.
            return new FragmentRobotSettingEntityButtonBinding((LinearLayout) rootView, viewPager, robotSettingEntityButtonCleanFuncTv, robotSettingEntityButtonStationFuncTv, robotSettingEntityButtonChildLockFuncTv, robotSettingEntityButtonCleanFuncView, robotSettingEntityButtonStationFuncView, robotSettingEntityButtonChildLockFuncView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

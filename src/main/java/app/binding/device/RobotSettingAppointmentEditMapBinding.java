/*
 * Exposes the views of robot_setting_appointment_edit_map inside a LinearLayout root: a
 * LinearLayout and checkbox ImageView for the default map, a select-all TextView, a bottom bar, an
 * area-select LinearLayout and a RecyclerView. inflate produces the tree and forwards its root to
 * bind. bind requires each of the six ids to resolve below the root. It checks them in field order
 * and, at the first miss, throws a NullPointerException naming that id.
 */
package app.binding.device;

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
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_appointment_edit_map: the views its callers use. */
public final class RobotSettingAppointmentEditMapBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout defaultMapLayout;

    @NonNull
    public final ImageView defaultMapCheckboxIv;

    @NonNull
    public final TextView selectAllTv;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final LinearLayout areaSelectLayout;

    /**
     * The RecyclerView is bound as a plain view. No adapter or layout manager is set here, so
     * callers must supply both before it shows any items.
     */
    @NonNull
    public final RecyclerView mapListRv;

    private RobotSettingAppointmentEditMapBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout defaultMapLayout, @NonNull ImageView defaultMapCheckboxIv, @NonNull TextView selectAllTv, @NonNull LinearLayout bottomBar, @NonNull LinearLayout areaSelectLayout, @NonNull RecyclerView mapListRv) {
        this.rootView = rootView;
        this.defaultMapLayout = defaultMapLayout;
        this.defaultMapCheckboxIv = defaultMapCheckboxIv;
        this.selectAllTv = selectAllTv;
        this.bottomBar = bottomBar;
        this.areaSelectLayout = areaSelectLayout;
        this.mapListRv = mapListRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAppointmentEditMapBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the XML root's layout parameters are dropped; adding the
        // view to a container later gives it that container's default parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAppointmentEditMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_setting_appointment_edit_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingAppointmentEditMapBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block replaces a chain of early throws: each null lookup jumps past the
        // return to the shared error code.
        missingId:
        {
            id = R.id.default_map_layout;
            LinearLayout defaultMapLayout = ViewBindings.findChildViewById(rootView, id);
            if (defaultMapLayout == null) {
                break missingId;
            }
            id = R.id.default_map_checkbox_iv;
            ImageView defaultMapCheckboxIv = ViewBindings.findChildViewById(rootView, id);
            if (defaultMapCheckboxIv == null) {
                break missingId;
            }
            id = R.id.select_all_tv;
            TextView selectAllTv = ViewBindings.findChildViewById(rootView, id);
            if (selectAllTv == null) {
                break missingId;
            }
            id = R.id.bottom_bar;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }
            id = R.id.area_select_layout;
            LinearLayout areaSelectLayout = ViewBindings.findChildViewById(rootView, id);
            if (areaSelectLayout == null) {
                break missingId;
            }
            // The list is checked last, so a layout missing both bottom_bar and map_list_rv is
            // reported as missing bottom_bar.
            id = R.id.map_list_rv;
            RecyclerView mapListRv = ViewBindings.findChildViewById(rootView, id);
            if (mapListRv == null) {
                break missingId;
            }
            // The cast assumes rootView is this layout's LinearLayout root. A root of another type
            // fails here, or earlier at a missing id.
            return new RobotSettingAppointmentEditMapBinding((LinearLayout) rootView, defaultMapLayout, defaultMapCheckboxIv, selectAllTv, bottomBar, areaSelectLayout, mapListRv);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

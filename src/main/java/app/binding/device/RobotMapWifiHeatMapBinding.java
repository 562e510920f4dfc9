/*
 * Maps the robot_map_wifi_heat_map layout onto fields: two Buttons, a LinearLayout panel and five
 * TextViews under a LinearLayout root. inflate turns the layout resource into views and passes the
 * root to bind. bind fetches the eight children by id in field declaration order and returns a
 * binding only when all are found. A missing child ends the lookup early and raises a
 * NullPointerException carrying that child's resource name, so code holding a binding can use each
 * field without null checks.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_wifi_heat_map: the views its callers use. */
public final class RobotMapWifiHeatMapBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the view that was passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button closeBtn;

    @NonNull
    public final Button refreshBtn;

    @NonNull
    public final LinearLayout bottomPanel;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView updateTimeTv;

    @NonNull
    public final TextView descriptionTv;

    @NonNull
    public final TextView robotMapWifiHeatMapBottomSignalDescriptionTagNameTv;

    @NonNull
    public final TextView signalSummaryTv;

    /**
     * Private, so instances come only from bind, which has already found each argument.
     */
    private RobotMapWifiHeatMapBinding(@NonNull LinearLayout rootView, @NonNull Button closeBtn, @NonNull Button refreshBtn, @NonNull LinearLayout bottomPanel, @NonNull TextView titleTv, @NonNull TextView updateTimeTv, @NonNull TextView descriptionTv, @NonNull TextView robotMapWifiHeatMapBottomSignalDescriptionTagNameTv, @NonNull TextView signalSummaryTv) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.refreshBtn = refreshBtn;
        this.bottomPanel = bottomPanel;
        this.titleTv = titleTv;
        this.updateTimeTv = updateTimeTv;
        this.descriptionTv = descriptionTv;
        this.robotMapWifiHeatMapBottomSignalDescriptionTagNameTv = robotMapWifiHeatMapBottomSignalDescriptionTagNameTv;
        this.signalSummaryTv = signalSummaryTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapWifiHeatMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapWifiHeatMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed for layout parameters only. When attachToParent is false, the returned
        // root is detached and the caller decides where it goes.
        View root = inflater.inflate(R.layout.robot_map_wifi_heat_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapWifiHeatMapBinding bind(@NonNull View rootView) {
        // The label lets eight separate null checks share one error path; id is the value that
        // path reports.
        int id;
        missingId:
        {
            id = R.id.close_btn;
            Button closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }
            id = R.id.refresh_btn;
            Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
            if (refreshBtn == null) {
                break missingId;
            }
            id = R.id.bottom_panel;
            LinearLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.update_time_tv;
            TextView updateTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (updateTimeTv == null) {
                break missingId;
            }
            id = R.id.description_tv;
            TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTv == null) {
                break missingId;
            }
            id = R.id.robot_map_wifi_heat_map_bottom_signal_description_tag_name_tv;
            TextView robotMapWifiHeatMapBottomSignalDescriptionTagNameTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapWifiHeatMapBottomSignalDescriptionTagNameTv == null) {
                break missingId;
            }
            id = R.id.signal_summary_tv;
            TextView signalSummaryTv = ViewBindings.findChildViewById(rootView, id);
            if (signalSummaryTv == null) {
                break missingId;
            }
            // Reached only with all eight views found. The arguments must follow the constructor's
            // parameter order, because several share the TextView type and a swap would still
            // compile.
            return new RobotMapWifiHeatMapBinding((LinearLayout) rootView, closeBtn, refreshBtn, bottomPanel, titleTv, updateTimeTv, descriptionTv, robotMapWifiHeatMapBottomSignalDescriptionTagNameTv, signalSummaryTv);
        }
        // For example, if refresh_btn is missing, close_btn is found first, the second check
        // breaks with id set to refresh_btn, and the later six views are never looked up.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

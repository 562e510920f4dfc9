/*
 * Gives typed access to the robot_map_more_function layout: three LinearLayout sections, a
 * TitleBar, and an ImageView with its TextView. inflate creates the view tree from the layout
 * resource and delegates to bind; bind can also wrap a tree inflated elsewhere. Every child is
 * required. bind checks them one by one and throws a NullPointerException naming the first id it
 * cannot find, so all fields are non-null once constructed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_more_function: the views its callers use. */
public final class RobotMapMoreFunctionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout wifiHeatMapLayout;

    @NonNull
    public final LinearLayout mapActionLayout;

    @NonNull
    public final LinearLayout settingLayout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ImageView steeringGearIv;

    @NonNull
    public final TextView steeringGearTv;

    private RobotMapMoreFunctionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout wifiHeatMapLayout, @NonNull LinearLayout mapActionLayout, @NonNull LinearLayout settingLayout, @NonNull TitleBar titleBar, @NonNull ImageView steeringGearIv, @NonNull TextView steeringGearTv) {
        this.rootView = rootView;
        this.wifiHeatMapLayout = wifiHeatMapLayout;
        this.mapActionLayout = mapActionLayout;
        this.settingLayout = settingLayout;
        this.titleBar = titleBar;
        this.steeringGearIv = steeringGearIv;
        this.steeringGearTv = steeringGearTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapMoreFunctionBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form: the root is inflated detached and without a parent's layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapMoreFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout id fixes which XML is inflated; bind must find every id checked below inside
        // it, or this call throws.
        View root = inflater.inflate(R.layout.robot_map_more_function, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapMoreFunctionBinding bind(@NonNull View rootView) {
        // A lookup failure uses break rather than throwing in place, so the single throw after the
        // block serves all six checks, and id records which one failed.
        int id;
        missingId:
        {
            id = R.id.wifi_heat_map_layout;
            LinearLayout wifiHeatMapLayout = ViewBindings.findChildViewById(rootView, id);
            if (wifiHeatMapLayout == null) {
                break missingId;
            }
            id = R.id.map_action_layout;
            LinearLayout mapActionLayout = ViewBindings.findChildViewById(rootView, id);
            if (mapActionLayout == null) {
                break missingId;
            }
            id = R.id.setting_layout;
            LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }
            // title_bar is also an id bound in robot_map_help. The lookup is scoped to this
            // rootView, so the same id in another layout does not collide.
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.steering_gear_iv;
            ImageView steeringGearIv = ViewBindings.findChildViewById(rootView, id);
            if (steeringGearIv == null) {
                break missingId;
            }
            id = R.id.steering_gear_tv;
            TextView steeringGearTv = ViewBindings.findChildViewById(rootView, id);
            if (steeringGearTv == null) {
                break missingId;
            }
            return new RobotMapMoreFunctionBinding((LinearLayout) rootView, wifiHeatMapLayout, mapActionLayout, settingLayout, titleBar, steeringGearIv, steeringGearTv);
        }
        // Example: a tree missing only steering_gear_iv passes the first four checks and breaks at
        // the fifth with id set to that id, so the message names it.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

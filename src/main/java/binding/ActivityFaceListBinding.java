/*
 * Inflates robot_fragment_map and wraps it as a ViewBinding whose one required child is the
 * RobotMapManageView. inflate hands the new tree to bind, which finds that view below the
 * FrameLayout root and throws if it is absent, so a returned binding always has a non-null
 * robotMapManageView.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapManageView;
import com.melsaro.ipc.R;

/** View binding that RobotMapFragment names, over layout robot_fragment_map: the map view it finds. */
public final class ActivityFaceListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RobotMapManageView robotMapManageView;

    private ActivityFaceListBinding(@NonNull FrameLayout rootView, @NonNull RobotMapManageView robotMapManageView) {
        this.rootView = rootView;
        this.robotMapManageView = robotMapManageView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFaceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFaceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here; adding the view is done below, and only if
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_fragment_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFaceListBinding bind(@NonNull View rootView) {
        int id = R.id.robot_map_manage_view;
        RobotMapManageView robotMapManageView = ViewBindings.findChildViewById(rootView, id);
        if (robotMapManageView == null) {
            // The id is turned into its resource name so the NullPointerException says which view
            // the layout lacks.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new ActivityFaceListBinding((FrameLayout) rootView, robotMapManageView);
    }
}

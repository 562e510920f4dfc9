/*
 * Binds the robot steering layout: a LinearLayout root with a control panel and an included map
 * banner. The map banner is exposed as its own nested binding. bind finds the control panel first,
 * then the banner's root, then hands that view to RobotSteerMapBannerBinding.bind. It throws with
 * the resource name of the first id that is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_steer: the views its callers use. */
public final class FragmentRobotSteerBinding implements ViewBinding {
    /**
     * The root is private; callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout controlPanel;

    /**
     * mapBinding is a nested binding, not a view, so the banner's children are read through its
     * fields.
     */
    @NonNull
    public final RobotSteerMapBannerBinding mapBinding;

    private FragmentRobotSteerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout controlPanel, @NonNull RobotSteerMapBannerBinding mapBinding) {
        this.rootView = rootView;
        this.controlPanel = controlPanel;
        this.mapBinding = mapBinding;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRobotSteerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRobotSteerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.fragment_robot_steer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSteerBinding bind(@NonNull View rootView) {
        // id keeps the last id tried, so the exception after a break names the view that was
        // absent.
        int id;
        missingId:
        {
            id = R.id.control_panel;
            LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
            if (controlPanel == null) {
                break missingId;
            }
            id = R.id.map_binding;
            // This is read as a plain View because it is only passed on to the nested bind, which
            // applies its own checks and casts to the included subtree.
            View mapBinding = ViewBindings.findChildViewById(rootView, id);
            if (mapBinding == null) {
                break missingId;
            }
            // The nested bind runs only after both ids have been found; any exception it throws
            // comes out of this method unchanged.
            RobotSteerMapBannerBinding binding_mapBinding = RobotSteerMapBannerBinding.bind(mapBinding);
            return new FragmentRobotSteerBinding((LinearLayout) rootView, controlPanel, binding_mapBinding);
        }
        // This runs only after a break, that is, when control_panel or map_binding was not found
        // below the root.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

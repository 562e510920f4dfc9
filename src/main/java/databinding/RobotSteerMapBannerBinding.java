/*
 * Holds the two bottom-banner views of the robot_steer_map_banner layout under a LinearLayout
 * root. inflate creates the layout and bind finds both banners by id, throwing a
 * NullPointerException that names the first one absent.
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
import com.jaltatia.tprobotimplmodule.ui.widget.RobotMapBottomBanner;
import com.melsaro.ipc.R;

/** View binding of layout robot_steer_map_banner: the views its callers use. */
public final class RobotSteerMapBannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RobotMapBottomBanner banner;

    @NonNull
    public final RobotMapBottomBanner bottomBanner;

    /**
     * Both banners have the same type, so order is what keeps them apart: the first comes from
     * robot_steer_banner, the second from robot_steer_bottom_banner.
     */
    private RobotSteerMapBannerBinding(@NonNull LinearLayout rootView, @NonNull RobotMapBottomBanner banner, @NonNull RobotMapBottomBanner bottomBanner) {
        this.rootView = rootView;
        this.banner = banner;
        this.bottomBanner = bottomBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSteerMapBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Adds the root to parent only when attachToParent is true, which then needs a non-null
     * parent.
     */
    @NonNull
    public static RobotSteerMapBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_steer_map_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSteerMapBannerBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks here with id still holding the missing view's id.
        missingId:
        {
            id = R.id.robot_steer_banner;
            RobotMapBottomBanner banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }
            id = R.id.robot_steer_bottom_banner;
            RobotMapBottomBanner bottomBanner = ViewBindings.findChildViewById(rootView, id);
            if (bottomBanner == null) {
                break missingId;
            }
            return new RobotSteerMapBannerBinding((LinearLayout) rootView, banner, bottomBanner);
        }
        // Resolves that id to its resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

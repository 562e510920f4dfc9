/*
 * Wraps the banner layout's root and its two RobotMapBottomBanner children so callers reach them
 * as typed fields instead of repeated lookups. Both inflate overloads build the tree and pass its
 * root to bind. bind finds each child by id, stops at the first one absent, and only then builds
 * the immutable binding. RobotMapHomeBinding also calls bind directly on the view it finds under
 * robot_map_bottom_banner_layout, so the same checks run there.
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

/** View binding of layout robot_map_home_banner (the map home's alarm and notice banners): the views its callers use. */
public final class RobotMapHomeBannerBinding implements ViewBinding {
    /**
     * The same object getRoot returns; bind casts its argument to LinearLayout only after both
     * lookups succeed.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RobotMapBottomBanner robotAlarmBannerLayout;

    @NonNull
    public final RobotMapBottomBanner robotNotifyBannerLayout;

    private RobotMapHomeBannerBinding(@NonNull LinearLayout rootView, @NonNull RobotMapBottomBanner robotAlarmBannerLayout, @NonNull RobotMapBottomBanner robotNotifyBannerLayout) {
        this.rootView = rootView;
        this.robotAlarmBannerLayout = robotAlarmBannerLayout;
        this.robotNotifyBannerLayout = robotNotifyBannerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapHomeBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so bind always gets the layout's own root rather than the
        // parent, while the parent still supplies LayoutParams; attaching is done by hand next.
        View root = inflater.inflate(R.layout.robot_map_home_banner, parent, false);
        // A true value needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapHomeBannerBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the first missing
        // view: without the notify banner, the message ends with id/robot_notify_banner_layout.
        int id;
        missingId:
        {
            id = R.id.robot_alarm_banner_layout;
            RobotMapBottomBanner robotAlarmBannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotAlarmBannerLayout == null) {
                break missingId;
            }
            id = R.id.robot_notify_banner_layout;
            RobotMapBottomBanner robotNotifyBannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (robotNotifyBannerLayout == null) {
                break missingId;
            }
            return new RobotMapHomeBannerBinding((LinearLayout) rootView, robotAlarmBannerLayout, robotNotifyBannerLayout);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

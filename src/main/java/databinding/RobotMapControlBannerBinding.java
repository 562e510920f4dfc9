/*
 * Binds the robot_map_control_banner layout, which has a LinearLayout root with two banner views
 * of the same custom type, one under msgBanner and one under alarmBanner. bind looks them up in
 * that order and throws NullPointerException naming the first absent id. RobotMapControlBinding
 * calls bind on the view it finds under mapBannerBox, so that view must be a LinearLayout with
 * both banner ids below it.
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

/** View binding of layout robot_map_control_banner (the map control's notice and alarm banners): the views its callers use. */
public final class RobotMapControlBannerBinding implements ViewBinding {
    /**
     * Private and returned by getRoot. When this binding is nested in RobotMapControlBinding, it
     * is the mapBannerBox view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RobotMapBottomBanner msgBanner;

    /**
     * Same type as msgBanner, so only the id tells the two apart; swapping the ids in the layout
     * would swap the fields without any error.
     */
    @NonNull
    public final RobotMapBottomBanner alarmBanner;

    private RobotMapControlBannerBinding(@NonNull LinearLayout rootView, @NonNull RobotMapBottomBanner msgBanner, @NonNull RobotMapBottomBanner alarmBanner) {
        this.rootView = rootView;
        this.msgBanner = msgBanner;
        this.alarmBanner = alarmBanner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapControlBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapControlBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; addView attaches when attachToParent is set, so a
        // null parent is then not allowed.
        View root = inflater.inflate(R.layout.robot_map_control_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapControlBannerBinding bind(@NonNull View rootView) {
        // Holds the id being searched so that the throw after the block can report it.
        int id;
        missingId:
        {
            id = R.id.msgBanner;
            RobotMapBottomBanner msgBanner = ViewBindings.findChildViewById(rootView, id);
            if (msgBanner == null) {
                break missingId;
            }
            // Searched only if msgBanner was found; with both absent, the message names msgBanner.
            id = R.id.alarmBanner;
            RobotMapBottomBanner alarmBanner = ViewBindings.findChildViewById(rootView, id);
            if (alarmBanner == null) {
                break missingId;
            }
            // Cast to LinearLayout. A root of another type, including a mapBannerBox view of
            // another type, throws ClassCastException here.
            return new RobotMapControlBannerBinding((LinearLayout) rootView, msgBanner, alarmBanner);
        }
        // Reached only through a break, with id set to msgBanner or alarmBanner.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

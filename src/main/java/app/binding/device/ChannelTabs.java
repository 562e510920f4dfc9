/*
 * Inflates the robot_setting_base layout, or wraps a root already inflated, and requires one
 * SwipeRefreshLayout with id swipe_refresh_layout under it. bind throws a NullPointerException
 * with that id's resource name if it is missing, and a ClassCastException if the root is not a
 * LinearLayout.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_base: the views its callers use. */
public final class ChannelTabs implements ViewBinding {
    /**
     * Private; callers get the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private ChannelTabs(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelTabs inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the new root as the return value; a true attachToParent attaches it below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_setting_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelTabs bind(@NonNull View rootView) {
        int id;
        // With a single lookup, a break here can only mean swipe_refresh_layout was not found.
        missingId:
        {
            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }
            // Reached only when the lookup returned non-null, so swipeRefreshLayout is never null
            // in a built instance.
            return new ChannelTabs((LinearLayout) rootView, swipeRefreshLayout);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the robot_map_cover layout, which has a LinearLayout root holding a title bar and a
 * RecyclerView. bind finds title_bar and then recycler_view, and throws NullPointerException
 * naming the first one missing. The binding sets no adapter or layout manager on the list.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_cover: the views its callers use. */
public final class RobotMapCoverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Looked up under title_bar, the same id name used in RobotBaseStationBinding. The search is
     * confined to the root passed to bind, so the two layouts do not interfere.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * Stored as found; this binding attaches no adapter or layout manager to it.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private RobotMapCoverBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapCoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapCoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params only; attachment happens through addView when
        // attachToParent is set, so the parent must then be non-null.
        View root = inflater.inflate(R.layout.robot_map_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapCoverBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            // Searched only if the title bar was found. With both views absent, the message names
            // title_bar.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // Cast to LinearLayout; a root of another type throws ClassCastException even though
            // both lookups succeeded.
            return new RobotMapCoverBinding((LinearLayout) rootView, titleBar, recyclerView);
        }
        // id still holds the id of the view that was not found, and getResourceName turns it into
        // the package:id/entry form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

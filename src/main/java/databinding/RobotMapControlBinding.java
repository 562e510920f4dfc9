/*
 * Binds the robot_map_control layout, which has a LinearLayout root with map and loading frames, a
 * load-failure group, operation icons and texts, and a nested banner binding. bind looks up nine
 * plain views, then the mapBannerBox view. It passes that view to
 * RobotMapControlBannerBinding.bind, which runs its own lookups for the two banners. A failure at
 * either level throws NullPointerException naming the missing id, and a failure in the nested bind
 * leaves this bind unchanged. The banners are reached as mapBannerBox.msgBanner and
 * mapBannerBox.alarmBanner.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_control (the map on the robot's remote-control page): the views its callers use. */
public final class RobotMapControlBinding implements ViewBinding {
    /**
     * Private; callers get it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flMap;

    /**
     * The loading frame and the load-failure group below are separate views in one tree; the
     * binding holds both and sets the visibility of neither.
     */
    @NonNull
    public final FrameLayout flMapLoading;

    @NonNull
    public final ImageView ivUpdate;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final LinearLayout layoutLoadFail;

    /**
     * ivOperationIcon, tvOperationText, tvOperation and ivOperation are four distinct ids, each
     * with its own lookup in bind despite the similar names.
     */
    @NonNull
    public final ImageView ivOperationIcon;

    @NonNull
    public final TextView tvOperationText;

    @NonNull
    public final TextView tvOperation;

    @NonNull
    public final ImageView ivOperation;

    /**
     * A binding rather than a view, built by bind from the mapBannerBox view. That view itself is
     * reached through mapBannerBox.getRoot().
     */
    @NonNull
    public final RobotMapControlBannerBinding mapBannerBox;

    private RobotMapControlBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flMap, @NonNull FrameLayout flMapLoading, @NonNull ImageView ivUpdate, @NonNull TextView tvText, @NonNull LinearLayout layoutLoadFail, @NonNull ImageView ivOperationIcon, @NonNull TextView tvOperationText, @NonNull TextView tvOperation, @NonNull ImageView ivOperation, @NonNull RobotMapControlBannerBinding mapBannerBox) {
        this.rootView = rootView;
        this.flMap = flMap;
        this.flMapLoading = flMapLoading;
        this.ivUpdate = ivUpdate;
        this.tvText = tvText;
        this.layoutLoadFail = layoutLoadFail;
        this.ivOperationIcon = ivOperationIcon;
        this.tvOperationText = tvOperationText;
        this.tvOperation = tvOperation;
        this.ivOperation = ivOperation;
        this.mapBannerBox = mapBannerBox;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater from attaching the new root; addView attaches it when asked,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_map_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapControlBinding bind(@NonNull View rootView) {
        // Holds the id being searched, so a break leaves it naming the view that was not found.
        int id;
        missingId:
        {
            id = R.id.flMap;
            // Lookups proceed in field order, and the first null ends the block.
            FrameLayout flMap = ViewBindings.findChildViewById(rootView, id);
            if (flMap == null) {
                break missingId;
            }
            id = R.id.flMapLoading;
            FrameLayout flMapLoading = ViewBindings.findChildViewById(rootView, id);
            if (flMapLoading == null) {
                break missingId;
            }
            id = R.id.ivUpdate;
            ImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
            if (ivUpdate == null) {
                break missingId;
            }
            id = R.id.tvText;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }
            id = R.id.layoutLoadFail;
            LinearLayout layoutLoadFail = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoadFail == null) {
                break missingId;
            }
            id = R.id.ivOperationIcon;
            ImageView ivOperationIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivOperationIcon == null) {
                break missingId;
            }
            id = R.id.tvOperationText;
            TextView tvOperationText = ViewBindings.findChildViewById(rootView, id);
            if (tvOperationText == null) {
                break missingId;
            }
            id = R.id.tvOperation;
            TextView tvOperation = ViewBindings.findChildViewById(rootView, id);
            if (tvOperation == null) {
                break missingId;
            }
            id = R.id.ivOperation;
            ImageView ivOperation = ViewBindings.findChildViewById(rootView, id);
            if (ivOperation == null) {
                break missingId;
            }
            id = R.id.mapBannerBox;
            // Looked up as a plain View, so no cast can fail at this point; the LinearLayout cast
            // happens inside the nested bind.
            View mapBannerBoxView = ViewBindings.findChildViewById(rootView, id);
            if (mapBannerBoxView == null) {
                break missingId;
            }
            // The nested bind can throw for msgBanner or alarmBanner. That exception leaves this
            // method directly instead of reaching the throw below, and its message names the
            // banner id, not mapBannerBox.
            RobotMapControlBannerBinding mapBannerBox = RobotMapControlBannerBinding.bind(mapBannerBoxView);
            // Reached only when the ten lookups and the nested bind all succeeded; the root must
            // still pass the LinearLayout cast.
            return new RobotMapControlBinding((LinearLayout) rootView, flMap, flMapLoading, ivUpdate, tvText, layoutLoadFail, ivOperationIcon, tvOperationText, tvOperation, ivOperation, mapBannerBox);
        }
        // Reached only after a break, naming one of the ten ids looked up in this block.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

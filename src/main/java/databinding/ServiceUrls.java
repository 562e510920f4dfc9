/*
 * Binds the robot_map_edit_set_forbid_and_wall layout to eight typed fields plus the root. This
 * gives callers the map container, the back, help and save controls, and the forbidden, wall,
 * clear and centre-line views. inflate builds the tree and hands it to bind, which looks the views
 * up in the constructor's parameter order. bind throws on the first absent view, so every field of
 * a returned instance is non-null. The fields are declared in a different order from the
 * constructor parameters, which matters when adding or moving a view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.ImageView;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_edit_set_forbid_and_wall: the views its callers use. */
public final class ServiceUrls implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the container found by robot_map_fragment_container. It is the last view bind
     * checks, so it is named only when every other view is present.
     */
    @NonNull
    public final FrameLayout robotMapFragmentContainer;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final ImageView btnHelp;

    @NonNull
    public final ImageView ivBack;

    /**
     * The centre line is typed as a plain View, so any view type carrying this id is accepted.
     */
    @NonNull
    public final View viewMapCenterLine;

    @NonNull
    public final TextView tvAddForbidden;

    /**
     * Despite its name, tvAddWall is a LinearLayout, and the cast in bind relies on that type.
     */
    @NonNull
    public final LinearLayout tvAddWall;

    @NonNull
    public final TextView tvClear;

    /**
     * The parameter order follows bind's lookup order, not the field order. TextView and ImageView
     * each appear more than once, so an argument swapped with another of the same type would
     * compile but wire the wrong view.
     */
    private ServiceUrls(@NonNull LinearLayout rootView, @NonNull View viewMapCenterLine, @NonNull TextView tvAddForbidden, @NonNull LinearLayout tvAddWall, @NonNull TextView tvClear, @NonNull ImageView ivBack, @NonNull ImageView btnHelp, @NonNull TextView tvSave, @NonNull FrameLayout robotMapFragmentContainer) {
        this.robotMapFragmentContainer = robotMapFragmentContainer;
        this.tvSave = tvSave;
        this.btnHelp = btnHelp;
        this.ivBack = ivBack;
        this.rootView = rootView;
        this.viewMapCenterLine = viewMapCenterLine;
        this.tvAddForbidden = tvAddForbidden;
        this.tvAddWall = tvAddWall;
        this.tvClear = tvClear;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServiceUrls inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ServiceUrls inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets attachToParent false, so the parent only shapes the layout parameters.
        // The addView below attaches the view and needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.robot_map_edit_set_forbid_and_wall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ServiceUrls bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so after a break it identifies the view that was not
        // found. With several views absent, the first in this order is the one reported.
        missingId:
        {
            id = R.id.view_map_center_line;
            View viewMapCenterLine = ViewBindings.findChildViewById(rootView, id);
            if (viewMapCenterLine == null) {
                break missingId;
            }
            id = R.id.tv_add_forbidden;
            TextView tvAddForbidden = ViewBindings.findChildViewById(rootView, id);
            if (tvAddForbidden == null) {
                break missingId;
            }
            // The wall entry is looked up as a LinearLayout to match its field type.
            id = R.id.tv_add_wall;
            LinearLayout tvAddWall = ViewBindings.findChildViewById(rootView, id);
            if (tvAddWall == null) {
                break missingId;
            }
            id = R.id.tv_clear;
            TextView tvClear = ViewBindings.findChildViewById(rootView, id);
            if (tvClear == null) {
                break missingId;
            }
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.btn_help;
            ImageView btnHelp = ViewBindings.findChildViewById(rootView, id);
            if (btnHelp == null) {
                break missingId;
            }
            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }
            id = R.id.robot_map_fragment_container;
            FrameLayout robotMapFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (robotMapFragmentContainer == null) {
                break missingId;
            }
            // The arguments follow the constructor's parameter order: centre line first and
            // fragment container last. The root is cast to LinearLayout, which throws
            // ClassCastException for any other root type.
            return new ServiceUrls((LinearLayout) rootView, viewMapCenterLine, tvAddForbidden, tvAddWall, tvClear, ivBack, btnHelp, tvSave, robotMapFragmentContainer);
        }
        // Turns the failed id into a name of the form package:id/tv_clear, as in the case where
        // only the clear text is missing, for the thrown message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the activity_robot_map_custom_clean_order layout: a private root LinearLayout plus three
 * required children, a clear text view and back and save buttons. Both inflate overloads hand the
 * inflated view to bind. bind finds the children in a fixed order and throws for the first one
 * missing, so the public fields are never null on a returned binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout activity_robot_map_custom_clean_order: the views its callers use. */
public final class ActivityRobotMapCustomCleanOrderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView robotMapCustomCleanOrderClearTv;

    @NonNull
    public final Button backButton;

    @NonNull
    public final Button saveButton;

    /**
     * Private, so the only way to get an instance is through bind, after all three lookups
     * succeed.
     */
    private ActivityRobotMapCustomCleanOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView robotMapCustomCleanOrderClearTv, @NonNull Button backButton, @NonNull Button saveButton) {
        this.rootView = rootView;
        this.robotMapCustomCleanOrderClearTv = robotMapCustomCleanOrderClearTv;
        this.backButton = backButton;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotMapCustomCleanOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root starts without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotMapCustomCleanOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; it is attached below when asked, which then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_robot_map_custom_clean_order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotMapCustomCleanOrderBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a break jumps past the return to the throw, and id then names the view
        // that was missing.
        missingId:
        {
            id = R.id.robot_map_custom_clean_order_clear_tv;
            // findChildViewById searches the root's descendants, so the root itself never
            // satisfies a lookup.
            TextView robotMapCustomCleanOrderClearTv = ViewBindings.findChildViewById(rootView, id);
            if (robotMapCustomCleanOrderClearTv == null) {
                break missingId;
            }
            id = R.id.back_button;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException after all
            // three children were found.
            return new ActivityRobotMapCustomCleanOrderBinding((LinearLayout) rootView, robotMapCustomCleanOrderClearTv, backButton, saveButton);
        }
        // Builds the message from the full resource name; for example, a missing save button
        // leaves id at save_button.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

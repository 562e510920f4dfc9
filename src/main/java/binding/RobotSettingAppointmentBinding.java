/*
 * Inflates robot_setting_appointment and binds five required views: a recycler view, two add
 * buttons, an empty-state layout and a content layout. The one-argument inflate passes a null
 * parent. The three-argument one inflates unattached and adds the view only on request. Both hand
 * the root to bind, which returns a binding only when every lookup succeeds.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_appointment: the views its callers use. */
public final class RobotSettingAppointmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button emptyAddButton;

    @NonNull
    public final Button addButton;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final LinearLayout contentLayout;

    private RobotSettingAppointmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull Button emptyAddButton, @NonNull Button addButton, @NonNull LinearLayout emptyLayout, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyAddButton = emptyAddButton;
        this.addButton = addButton;
        this.emptyLayout = emptyLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotSettingAppointmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the inflated root itself rather than the
        // parent, which is the view bind needs to cast.
        View root = inflater.inflate(R.layout.robot_setting_appointment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingAppointmentBinding bind(@NonNull View rootView) {
        int id;
        // Each found view is kept in a local until the end so the constructor receives all five at
        // once; a null from any lookup breaks out before construction.
        missingId:
        {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.empty_add_button;
            Button emptyAddButton = ViewBindings.findChildViewById(rootView, id);
            if (emptyAddButton == null) {
                break missingId;
            }
            id = R.id.add_button;
            Button addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }
            id = R.id.empty_layout;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }
            // content_layout is looked up last, so a layout missing only this id gets this far and
            // the message names content_layout.
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            return new RobotSettingAppointmentBinding((LinearLayout) rootView, recyclerView, emptyAddButton, addButton, emptyLayout, contentLayout);
        }
        // Failing here means no binding is ever built with a null field behind its @NonNull
        // annotation.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Wraps an inflated layout whose root is a LinearLayout holding one RecyclerView, so callers reach
 * the list through a field instead of looking it up each time. Both inflate overloads end in bind,
 * and a caller that already has the view tree can call bind directly.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_setting_maintain: the views its callers use. */
public final class FragmentRobotSettingMaintainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentRobotSettingMaintainBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRobotSettingMaintainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRobotSettingMaintainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while declining to attach lets the inflater build layout params that
        // suit the parent. The attach step is done by hand below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_robot_setting_maintain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSettingMaintainBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a failed lookup leave with a single break while id still holds
        // the ID that was not found, so the one throw below can name it.
        missingId:
        {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The cast requires the given root to be a LinearLayout; any other type fails with a
            // ClassCastException.
            return new FragmentRobotSettingMaintainBinding((LinearLayout) rootView, recyclerView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

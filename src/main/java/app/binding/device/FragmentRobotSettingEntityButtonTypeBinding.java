/*
 * Binds the fragment_robot_setting_entity_button_type layout, whose only required child is the
 * RecyclerView rv_beauty under a LinearLayout root. Inflation routes through bind, which throws a
 * NullPointerException naming rv_beauty if it is absent.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_setting_entity_button_type: the views its callers use. */
public final class FragmentRobotSettingEntityButtonTypeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvBeauty;

    private FragmentRobotSettingEntityButtonTypeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvBeauty) {
        this.rootView = rootView;
        this.rvBeauty = rvBeauty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRobotSettingEntityButtonTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching is done by addView, so bind receives the inflated root. parent must be non-null
     * when attachToParent is true.
     */
    @NonNull
    public static FragmentRobotSettingEntityButtonTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_robot_setting_entity_button_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSettingEntityButtonTypeBinding bind(@NonNull View rootView) {
        // With a single lookup, id can only hold rv_beauty when the exception path runs.
        int id;
        missingId:
        {
            id = R.id.rv_beauty;
            RecyclerView rvBeauty = ViewBindings.findChildViewById(rootView, id);
            if (rvBeauty == null) {
                break missingId;
            }
            // The cast to LinearLayout requires the layout root to be a LinearLayout; otherwise it
            // throws a ClassCastException after rv_beauty was found.
            return new FragmentRobotSettingEntityButtonTypeBinding((LinearLayout) rootView, rvBeauty);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the fragment_robot_setting_dnd layout to four required SettingItemView rows under a
 * LinearLayout root: siv_dnd_mode, siv_dnd_switch, siv_start_time and siv_end_time. The inflate
 * overloads delegate to bind, which looks the rows up in that order. bind throws a
 * NullPointerException naming the first absent id. Instances keep only the view references and
 * configure none of the rows.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.SettingItemView;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_setting_dnd: the views its callers use. */
public final class FragmentRobotSettingDndBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView sivDndMode;

    @NonNull
    public final SettingItemView sivDndSwitch;

    @NonNull
    public final SettingItemView sivStartTime;

    @NonNull
    public final SettingItemView sivEndTime;

    /**
     * Private; only bind calls it, after all four lookups returned non-null.
     */
    private FragmentRobotSettingDndBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView sivDndMode, @NonNull SettingItemView sivDndSwitch, @NonNull SettingItemView sivStartTime, @NonNull SettingItemView sivEndTime) {
        this.rootView = rootView;
        this.sivDndMode = sivDndMode;
        this.sivDndSwitch = sivDndSwitch;
        this.sivStartTime = sivStartTime;
        this.sivEndTime = sivEndTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRobotSettingDndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout params without the inflater attaching; the explicit addView
     * attaches instead, so bind gets the inflated root. parent must be non-null when
     * attachToParent is true.
     */
    @NonNull
    public static FragmentRobotSettingDndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_robot_setting_dnd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRobotSettingDndBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. Example: if siv_dnd_mode and siv_dnd_switch resolve
        // but siv_start_time does not, the exception names siv_start_time, and siv_end_time is
        // never looked up.
        int id;
        missingId:
        {
            id = R.id.siv_dnd_mode;
            SettingItemView sivDndMode = ViewBindings.findChildViewById(rootView, id);
            if (sivDndMode == null) {
                break missingId;
            }
            id = R.id.siv_dnd_switch;
            SettingItemView sivDndSwitch = ViewBindings.findChildViewById(rootView, id);
            if (sivDndSwitch == null) {
                break missingId;
            }
            id = R.id.siv_start_time;
            SettingItemView sivStartTime = ViewBindings.findChildViewById(rootView, id);
            if (sivStartTime == null) {
                break missingId;
            }
            id = R.id.siv_end_time;
            SettingItemView sivEndTime = ViewBindings.findChildViewById(rootView, id);
            if (sivEndTime == null) {
                break missingId;
            }
            // The root cast fails with a ClassCastException if the layout root is not a
            // LinearLayout; it runs after all children were found.
            return new FragmentRobotSettingDndBinding((LinearLayout) rootView, sivDndMode, sivDndSwitch, sivStartTime, sivEndTime);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

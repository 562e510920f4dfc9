package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout fragment_robot_setting_dnd: the views its callers use. */
public final class FragmentRobotSettingDndBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View sivDndMode;

    @NonNull
    public final SwitchCompat sivDndSwitch;

    @NonNull
    public final View sivStartTime;

    @NonNull
    public final View sivEndTime;

    private FragmentRobotSettingDndBinding(@NonNull LinearLayout rootView, @NonNull View sivDndMode, @NonNull SwitchCompat sivDndSwitch, @NonNull View sivStartTime, @NonNull View sivEndTime) {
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
        int id;
        missingId:
        {
            id = R.id.siv_dnd_mode;
            View sivDndMode = ViewBindings.findChildViewById(rootView, id);
            if (sivDndMode == null) {
                break missingId;
            }
            id = R.id.siv_dnd_switch;
            SwitchCompat sivDndSwitch = ViewBindings.findChildViewById(rootView, id);
            if (sivDndSwitch == null) {
                break missingId;
            }
            id = R.id.siv_start_time;
            View sivStartTime = ViewBindings.findChildViewById(rootView, id);
            if (sivStartTime == null) {
                break missingId;
            }
            id = R.id.siv_end_time;
            View sivEndTime = ViewBindings.findChildViewById(rootView, id);
            if (sivEndTime == null) {
                break missingId;
            }
            return new FragmentRobotSettingDndBinding((LinearLayout) rootView, sivDndMode, sivDndSwitch, sivStartTime, sivEndTime);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Wraps the inflated fragment_setting_brightness_device layout and keeps its root and the
 * CustomSeekBar found under it by the brightnessSeekBar id. inflate hands the new root to bind,
 * which either returns a binding with both views or throws, naming the missing id.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout fragment_setting_brightness_device: the brightness levels.
 */
public final class FragmentSettingBrightnessDeviceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CustomSeekBar brightnessSeekBar;

    /**
     * Private, so bind is the only way in and brightnessSeekBar is always the view found under
     * rootView.
     */
    private FragmentSettingBrightnessDeviceBinding(@NonNull LinearLayout rootView, @NonNull CustomSeekBar brightnessSeekBar) {
        this.rootView = rootView;
        this.brightnessSeekBar = brightnessSeekBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBrightnessDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBrightnessDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lends layout params only; the conditional addView attaches the root, and bind
        // still gets the root itself.
        View root = inflater.inflate(R.layout.fragment_setting_brightness_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingBrightnessDeviceBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block past the return and reaches the throw, which
        // names id.
        missingId:
        {
            id = R.id.brightnessSeekBar;
            CustomSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (brightnessSeekBar == null) {
                break missingId;
            }
            return new FragmentSettingBrightnessDeviceBinding((LinearLayout) rootView, brightnessSeekBar);
        }
        // getResourceName gives the id's full resource name, and it throws
        // Resources.NotFoundException itself if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

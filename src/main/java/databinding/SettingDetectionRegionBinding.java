/*
 * Wraps the RelativeLayout root of setting_detection_region, inflated here or supplied, together
 * with its title bar. bind resolves the title bar with findViewById and stores the result without
 * a null check.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for setting_detection_region: the detection region screen's title bar; the screen looks up its other views by id.
 */
public final class SettingDetectionRegionBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final TitleBar back;

    private SettingDetectionRegionBinding(@NonNull RelativeLayout rootView, @NonNull TitleBar back) {
        this.rootView = rootView;
        this.back = back;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingDetectionRegionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingDetectionRegionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params. addView does the attaching and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_detection_region, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingDetectionRegionBinding bind(@NonNull View rootView) {
        // findViewById also matches the root itself and returns null when no view has this id. The
        // cast to RelativeLayout below throws ClassCastException for another root type.
        TitleBar titleBar = rootView.findViewById(R.id.back);
        return new SettingDetectionRegionBinding((RelativeLayout) rootView, titleBar);
    }
}

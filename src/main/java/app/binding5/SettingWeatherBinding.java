/*
 * Gives the weather alarm page a typed handle to its inflated root. inflate builds setting_weather
 * and attaches it to parent only when asked, and bind wraps the root.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the weather alarm page (setting_weather); its views are looked up by the page.
 */
public final class SettingWeatherBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingWeatherBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No views are looked up, so bind cannot fail on a missing id. It throws ClassCastException
     * only if the root is not a LinearLayout.
     */
    public static SettingWeatherBinding bind(View rootView) {
        return new SettingWeatherBinding((LinearLayout) rootView);
    }

    public static SettingWeatherBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingWeatherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_weather, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

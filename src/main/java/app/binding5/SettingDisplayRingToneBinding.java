/*
 * Keeps the LinearLayout root of setting_display_ring_tone; the inflate overloads create the view
 * tree and pass it to bind, which casts and stores the root and checks no child view.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the ring-tone page (setting_display_ring_tone); its views are looked up by the page.
 */
public final class SettingDisplayRingToneBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingDisplayRingToneBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingDisplayRingToneBinding bind(View rootView) {
        return new SettingDisplayRingToneBinding((LinearLayout) rootView);
    }

    public static SettingDisplayRingToneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach so the LinearLayout root comes back; attachToParent true
     * adds it by addView and requires a non-null parent.
     */
    public static SettingDisplayRingToneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_display_ring_tone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Inflates setting_text_to_ringtone and wraps its LinearLayout root. bind does the cast, every
 * inflate path ends there, and the one-argument inflate uses no parent and no attach.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the text-to-ringtone page (setting_text_to_ringtone); its views are looked up by the page.
 */
public final class SettingTextToRingtoneBinding implements ViewBinding {
    public final LinearLayout rootView;

    public SettingTextToRingtoneBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingTextToRingtoneBinding bind(View rootView) {
        return new SettingTextToRingtoneBinding((LinearLayout) rootView);
    }

    public static SettingTextToRingtoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingTextToRingtoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the inflated root, which is what bind
        // casts; attaching is done separately, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.setting_text_to_ringtone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

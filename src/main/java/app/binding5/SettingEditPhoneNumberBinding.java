/*
 * Wraps the ScrollView root of setting_edit_phone_number; inflate creates the tree and passes it
 * to bind, which checks for null, casts and stores the root without looking up children.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for setting_edit_phone_number: its page looks its views up by id, so only the root is
 * held.
 */
public final class SettingEditPhoneNumberBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    public SettingEditPhoneNumberBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingEditPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingEditPhoneNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach false the ScrollView itself is returned; attachToParent true then adds it to
        // parent, which must not be null.
        View root = inflater.inflate(R.layout.setting_edit_phone_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingEditPhoneNumberBinding bind(@NonNull View rootView) {
        // A null root is rejected with a NullPointerException whose message is rootView, before
        // the cast; a non-null root that is not a ScrollView throws ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new SettingEditPhoneNumberBinding((ScrollView) rootView);
    }
}

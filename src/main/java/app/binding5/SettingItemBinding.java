/*
 * Binds the setting_item layout, a ConstraintLayout root with a single required SettingItemView
 * exposed as settingItemPassword. inflate builds the layout, attaches it to parent only when
 * asked, and passes the root to bind, which looks up that one view.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;

import com.melsaro.ipc.R;

public final class SettingItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SettingItemView settingItemPassword;

    public SettingItemBinding(@NonNull ConstraintLayout rootView,
                              @NonNull SettingItemView settingItemPassword) {
        this.rootView = rootView;
        this.settingItemPassword = settingItemPassword;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingItemBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_item, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingItemBinding bind(@NonNull View rootView) {
        final int setting_item_password = R.id.setting_item_password;
        SettingItemView settingItemPassword = ViewBindings.findChildViewById(rootView, setting_item_password);
        // A null result means the layout has no child with that id. The exception then carries the
        // id's full resource name, so a layout mismatch is reported at bind time rather than
        // later.
        if (settingItemPassword == null) {
            final String resourceName = rootView.getResources().getResourceName(setting_item_password);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The root must be a ConstraintLayout or this cast throws.
        return new SettingItemBinding((ConstraintLayout) rootView, settingItemPassword);
    }
}

/*
 * Holds the root of the cloudsvc_order_list_page layout, reached either by inflating it or by
 * binding an existing view; no children are looked up, so nothing beyond the root type is checked.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for cloudsvc_order_list_page: one tab of the order list (OrderBaseFragment); the
 * fragment looks up its views by id.
 */
public final class SettingRebootViewModel implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Private; bind is the only way an instance is built.
     */
    private SettingRebootViewModel(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingRebootViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingRebootViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false in this call; attachToParent is honoured by the addView
        // below instead, which throws if parent is null.
        View root = inflater.inflate(R.layout.cloudsvc_order_list_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingRebootViewModel bind(@NonNull View rootView) {
        // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
        return new SettingRebootViewModel((FrameLayout) rootView);
    }
}

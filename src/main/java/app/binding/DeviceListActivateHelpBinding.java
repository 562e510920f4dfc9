/*
 * Binds the help page shown when no new device is found. bind verifies that the title bar exists
 * below the root, then stores it with the root in a private constructor. The inflate overloads
 * inflate the layout and hand the result to bind, so a missing title bar surfaces immediately as
 * an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for device_list_activate_help (help when no new device is found), with the views its screen uses.
 */
public final class DeviceListActivateHelpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    private DeviceListActivateHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.titleBar = titleBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListActivateHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListActivateHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. A true attachToParent adds the root afterwards and
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.device_list_activate_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListActivateHelpBinding bind(@NonNull View rootView) {
        int id;
        // The block holds a single check, but it keeps the same break-to-error shape as the larger
        // bindings. id is always the title bar's id when the break is taken.
        missingId: {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Casting after the lookup means a root of another type throws ClassCastException only
            // once the title bar has been found.
            return new DeviceListActivateHelpBinding((LinearLayout) rootView, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception message carries the resource name of the missing id, not its number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

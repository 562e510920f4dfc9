/*
 * Wraps the inflated devset_power_bluetooth layout and keeps its root plus a SettingItemView and a
 * TextView found under it. The layout is named devset_power_bluetooth, not after this class, so
 * inflate uses that name. bind looks up the two ids in order, returns a binding when both are
 * found and otherwise throws, naming the first one it did not find.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for the Bluetooth page: its switch item and the connection status.
 */
public final class FragmentSettingBlueToothBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView bluetoothItem;

    @NonNull
    public final TextView bluetoothStatusTv;

    /**
     * Public, so a caller may pass views that did not come from bind; only bind checks that the
     * views were found.
     */
    public FragmentSettingBlueToothBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView bluetoothItem,
            @NonNull TextView bluetoothStatusTv) {
        this.rootView = rootView;
        this.bluetoothItem = bluetoothItem;
        this.bluetoothStatusTv = bluetoothStatusTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBlueToothBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBlueToothBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates devset_power_bluetooth rather than a layout named after this class. parent
        // gives layout params, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.devset_power_bluetooth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingBlueToothBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // power_bluetooth_item is tried first, so if both ids are missing the message names
            // it, and id still holds it when the block is left.
            id = R.id.power_bluetooth_item;
            SettingItemView bluetoothItem = ViewBindings.findChildViewById(view, id);
            if (bluetoothItem == null) {
                break missingId;
            }

            id = R.id.power_bluetooth_status_tv;
            TextView bluetoothStatusTv = ViewBindings.findChildViewById(view, id);
            if (bluetoothStatusTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new FragmentSettingBlueToothBinding((LinearLayout) view, bluetoothItem, bluetoothStatusTv);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

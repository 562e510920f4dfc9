package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for bluetooth_adding (the device-add progress screen): its root, the Bluetooth screen's
 * included adding header and its two retry entries; the smart-config adding screen looks up its
 * other views by id.
 */
public final class BluetoothAddingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final BluetoothAddingContentBinding addingLayout;

    @NonNull
    public final TextView bluetoothRetryAdd;

    @NonNull
    public final TextView bluetoothRetryAddTips;

    private BluetoothAddingBinding(@NonNull LinearLayout rootView, @NonNull BluetoothAddingContentBinding addingLayout,
            @NonNull TextView bluetoothRetryAdd, @NonNull TextView bluetoothRetryAddTips) {
        this.rootView = rootView;
        this.addingLayout = addingLayout;
        this.bluetoothRetryAdd = bluetoothRetryAdd;
        this.bluetoothRetryAddTips = bluetoothRetryAddTips;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BluetoothAddingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BluetoothAddingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bluetooth_adding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BluetoothAddingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.adding_layout;
            View addingLayout = ViewBindings.findChildViewById(rootView, id);
            if (addingLayout == null) {
                break missingId;
            }
            BluetoothAddingContentBinding binding_addingLayout = BluetoothAddingContentBinding.bind(addingLayout);

            id = R.id.bluetooth_retry_add;
            TextView bluetoothRetryAdd = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothRetryAdd == null) {
                break missingId;
            }

            id = R.id.bluetooth_retry_add_tips;
            TextView bluetoothRetryAddTips = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothRetryAddTips == null) {
                break missingId;
            }

            return new BluetoothAddingBinding((LinearLayout) rootView, binding_addingLayout, bluetoothRetryAdd, bluetoothRetryAddTips);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

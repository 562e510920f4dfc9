/*
 * Binds bluetooth_adding to its root LinearLayout, a nested binding for the included adding_layout
 * and four text views. bind finds the include's root by id and hands it to
 * BluetoothAddingContentBinding.bind, then looks up the four text views in order. Any view that is
 * not found breaks out of the labelled block to one throw that names its id, so a returned binding
 * has every field set.
 */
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
 * included adding header and its two retry entries, and the mesh screen's retry and QR code
 * entries; the smart-config adding screen looks up its other views by id.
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

    @NonNull
    public final TextView meshAddingRetryTv;

    @NonNull
    public final TextView meshAddingScanQrcodeTv;

    private BluetoothAddingBinding(@NonNull LinearLayout rootView, @NonNull BluetoothAddingContentBinding addingLayout,
            @NonNull TextView bluetoothRetryAdd, @NonNull TextView bluetoothRetryAddTips,
            @NonNull TextView meshAddingRetryTv, @NonNull TextView meshAddingScanQrcodeTv) {
        this.rootView = rootView;
        this.addingLayout = addingLayout;
        this.bluetoothRetryAdd = bluetoothRetryAdd;
        this.bluetoothRetryAddTips = bluetoothRetryAddTips;
        this.meshAddingRetryTv = meshAddingRetryTv;
        this.meshAddingScanQrcodeTv = meshAddingScanQrcodeTv;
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
        // Attach is false in inflate so addView below does the attaching; attachToParent true with
        // a null parent throws there.
        View root = inflater.inflate(R.layout.bluetooth_adding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BluetoothAddingBinding bind(@NonNull View rootView) {
        // Declared outside the block so the failing lookup's id survives the break.
        int id;
        missingId: {
            id = R.id.adding_layout;
            // Typed as plain View because only the include's root is needed here; its children are
            // resolved by the nested binding.
            View addingLayout = ViewBindings.findChildViewById(rootView, id);
            if (addingLayout == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so an exception from the nested bind leaves this
            // method before the text views are checked; the field keeps the nested binding, not
            // the raw view.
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

            // The two mesh entries are required just like the Bluetooth ones; a layout lacking
            // mesh_adding_retry_tv fails with that id in the message even if the Bluetooth views
            // exist.
            id = R.id.mesh_adding_retry_tv;
            TextView meshAddingRetryTv = ViewBindings.findChildViewById(rootView, id);
            if (meshAddingRetryTv == null) {
                break missingId;
            }

            id = R.id.mesh_adding_scan_qrcode_tv;
            TextView meshAddingScanQrcodeTv = ViewBindings.findChildViewById(rootView, id);
            if (meshAddingScanQrcodeTv == null) {
                break missingId;
            }

            return new BluetoothAddingBinding((LinearLayout) rootView, binding_addingLayout, bluetoothRetryAdd, bluetoothRetryAddTips,
                    meshAddingRetryTv, meshAddingScanQrcodeTv);
        }
        // id here is the last one assigned before the break, for example bluetooth_retry_add_tips
        // when the include and the first retry view were found but that view was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps a header tree that has already been inflated. bind looks up the title row, its text and
 * the status row by id, hands the status row to BluetoothAddingStatusBinding.bind, and keeps the
 * results in final fields so callers skip repeated lookups. There is no inflate method, so the
 * views must come from elsewhere, and bind must succeed before any field can be read.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for bluetooth_adding_content (the Bluetooth adding screen's header, included in
 * bluetooth_adding as adding_layout): the title row and the included status row.
 */
public final class BluetoothAddingContentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView titleTv;

    /**
     * Holds a nested binding rather than a view; its own fields reach the spinner, picture and
     * text of the status row.
     */
    @NonNull
    public final BluetoothAddingStatusBinding statusLayout;

    private BluetoothAddingContentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout titleLayout,
            @NonNull TextView titleTv, @NonNull BluetoothAddingStatusBinding statusLayout) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.titleTv = titleTv;
        this.statusLayout = statusLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BluetoothAddingContentBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the first missing
        // view. For example, a missing title_tv stops here with id set to title_tv, and
        // status_layout is never searched.
        missingId: {
            id = R.id.title_layout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.status_layout;
            // Looked up as a plain View because only the nested binding needs its concrete type;
            // if that row's children are missing, the nested bind throws instead and names its own
            // id.
            View statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a LinearLayout.
            return new BluetoothAddingContentBinding((LinearLayout) rootView, titleLayout, titleTv,
                    BluetoothAddingStatusBinding.bind(statusLayout));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps a status row that has already been inflated. bind finds the spinner image, the status
 * image and the status text below the root, and the constructor stores them with the root in final
 * fields. It has no inflate methods, so it only binds views that already exist;
 * BluetoothAddingContentBinding.bind calls it for its included row.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for bluetooth_adding_status (the Bluetooth adding screen's status row): the spinner,
 * the result picture and the text.
 */
public final class BluetoothAddingStatusBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView loadingIv;

    @NonNull
    public final ImageView statusIv;

    @NonNull
    public final TextView statusTv;

    private BluetoothAddingStatusBinding(@NonNull LinearLayout rootView, @NonNull ImageView loadingIv,
            @NonNull ImageView statusIv, @NonNull TextView statusTv) {
        this.rootView = rootView;
        this.loadingIv = loadingIv;
        this.statusIv = statusIv;
        this.statusTv = statusTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BluetoothAddingStatusBinding bind(@NonNull View rootView) {
        // Set before each search so that, after a break, it still names the view that was not
        // found; a null loadingIv, for instance, skips both later searches.
        int id;
        missingId: {
            id = R.id.loading_iv;
            // ViewBindings.findChildViewById searches below the root, not the root itself, and
            // returns null rather than throwing when nothing matches.
            ImageView loadingIv = ViewBindings.findChildViewById(rootView, id);
            if (loadingIv == null) {
                break missingId;
            }

            id = R.id.status_iv;
            ImageView statusIv = ViewBindings.findChildViewById(rootView, id);
            if (statusIv == null) {
                break missingId;
            }

            id = R.id.status_tv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }

            return new BluetoothAddingStatusBinding((LinearLayout) rootView, loadingIv, statusIv, statusTv);
        }
        // getResourceName turns the numeric id into its full resource name so the
        // NullPointerException message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

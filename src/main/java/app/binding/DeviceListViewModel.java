/*
 * Binds a tip group that already exists inside a larger layout. There is no inflate method, so
 * callers pass an existing view to bind. bind checks the three tip TextViews in order and throws
 * for the first one missing, otherwise it stores them with the root.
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
 * Binding for one tip group of the offline help page (device_add_offline_help_tip_group, included as
 * tipGroupFirst to tipGroupFourth), with its three tips.
 */
public final class DeviceListViewModel implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView firstTip;

    @NonNull
    public final TextView secondTip;

    @NonNull
    public final TextView thirdTip;

    private DeviceListViewModel(@NonNull LinearLayout rootView, @NonNull TextView firstTip, @NonNull TextView secondTip,
            @NonNull TextView thirdTip) {
        this.rootView = rootView;
        this.firstTip = firstTip;
        this.secondTip = secondTip;
        this.thirdTip = thirdTip;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListViewModel bind(@NonNull View rootView) {
        // Tracks the id under lookup, so the error code after the block knows which tip was
        // absent.
        int id;
        missingId: {
            // If the first tip is missing, later tips are never looked up. The message names only
            // the first gap.
            id = R.id.tipItemFirstTv;
            TextView firstTip = ViewBindings.findChildViewById(rootView, id);
            if (firstTip == null) {
                break missingId;
            }

            id = R.id.tipItemSecondTv;
            TextView secondTip = ViewBindings.findChildViewById(rootView, id);
            if (secondTip == null) {
                break missingId;
            }

            id = R.id.tipItemThirdTv;
            TextView thirdTip = ViewBindings.findChildViewById(rootView, id);
            if (thirdTip == null) {
                break missingId;
            }

            // The root is cast only after all three tips are found. Any other root type throws
            // ClassCastException.
            return new DeviceListViewModel((LinearLayout) rootView, firstTip, secondTip, thirdTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException with the id's resource name is the only failure signal. bind never
        // returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

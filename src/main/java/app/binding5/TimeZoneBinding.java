/*
 * Inflates devset_power_time_zone and binds its two required children, the NVR tip text and the
 * zone RecyclerView, into final fields. inflate always finishes through bind, and bind either
 * returns a binding with both views found or throws, so a caller of bind or inflate never gets one
 * with a null child field.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for the time zone page: the NVR tip and the zone list.
 */
public final class TimeZoneBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView nvrTipView;

    @NonNull
    public final RecyclerView timeZoneRecyclerView;

    public TimeZoneBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView nvrTipView,
            @NonNull RecyclerView timeZoneRecyclerView) {
        this.rootView = rootView;
        this.nvrTipView = nvrTipView;
        this.timeZoneRecyclerView = timeZoneRecyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeZoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; addView below attaches
        // it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.devset_power_time_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeZoneBinding bind(@NonNull View view) {
        // Set before each lookup, so after a break it still names the view that was not found.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            id = R.id.power_time_zone_nvr_tip;
            TextView nvrTipView = ViewBindings.findChildViewById(view, id);
            if (nvrTipView == null) {
                break missingId;
            }

            id = R.id.power_time_zone_list;
            RecyclerView timeZoneRecyclerView = ViewBindings.findChildViewById(view, id);
            if (timeZoneRecyclerView == null) {
                break missingId;
            }

            // Both views were found; the cast throws ClassCastException if the root is not a
            // LinearLayout.
            return new TimeZoneBinding((LinearLayout) view, nvrTipView, timeZoneRecyclerView);
        }
        // Reached only by a break; for example, if the tip is found but the list is not, id is
        // still power_time_zone_list and that name goes into the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

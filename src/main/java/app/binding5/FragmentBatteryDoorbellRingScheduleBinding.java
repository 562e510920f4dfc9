/*
 * Binds the fragment_battery_doorbell_ring_schedule layout: a LinearLayout root, a RecyclerView
 * for the schedule entries and a TextView used as the add control. inflate builds the view tree
 * and passes it to bind. bind finds the list first and then the add view. It throws a
 * NullPointerException naming the first one it does not find.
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
 * Binding for fragment_battery_doorbell_ring_schedule: the ring schedule list and its add entry.
 */
public final class FragmentBatteryDoorbellRingScheduleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * This class only finds the list; it sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView ringScheduleRecyclerView;

    @NonNull
    public final TextView ringScheduleAddView;

    public FragmentBatteryDoorbellRingScheduleBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView ringScheduleRecyclerView,
            @NonNull TextView ringScheduleAddView
    ) {
        this.rootView = rootView;
        this.ringScheduleRecyclerView = ringScheduleRecyclerView;
        this.ringScheduleAddView = ringScheduleAddView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBatteryDoorbellRingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBatteryDoorbellRingScheduleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent, when given, only supplies layout params; addView attaches the root and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_battery_doorbell_ring_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBatteryDoorbellRingScheduleBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Checked before the add view, so if both are missing the error names
            // ring_schedule_recycler_view.
            id = R.id.ring_schedule_recycler_view;
            RecyclerView ringScheduleRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (ringScheduleRecyclerView == null) {
                break missingId;
            }
            id = R.id.ring_schedule_add_view;
            TextView ringScheduleAddView = ViewBindings.findChildViewById(rootView, id);
            if (ringScheduleAddView == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FragmentBatteryDoorbellRingScheduleBinding((LinearLayout) rootView, ringScheduleRecyclerView, ringScheduleAddView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

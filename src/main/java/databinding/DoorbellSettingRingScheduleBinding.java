/*
 * Inflates or wraps the ring schedule layout and keeps typed references to its list and add
 * button. Both inflate overloads end in bind, which looks each child up by id. If one is absent,
 * bind throws with that view's resource name and returns no binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for doorbell_setting_ring_schedule: the ring schedule list and its add button.
 */
public final class DoorbellSettingRingScheduleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvSchedule;

    @NonNull
    public final Button btnAdd;

    public DoorbellSettingRingScheduleBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView rvSchedule,
            @NonNull Button btnAdd
    ) {
        this.rootView = rootView;
        this.rvSchedule = rvSchedule;
        this.btnAdd = btnAdd;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorbellSettingRingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoorbellSettingRingScheduleBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot stays false even when attaching, so the parent only turns the root's
        // layout_ attributes into layout params. inflate then returns the layout's own root for
        // bind; with true it would return the parent.
        View root = inflater.inflate(R.layout.doorbell_setting_ring_schedule, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorbellSettingRingScheduleBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out of this labeled block leaves
        // id naming the first view not found. rv_schedule is checked first, so if both views are
        // absent the message names rv_schedule.
        missingId:
        {
            id = R.id.rv_schedule;
            RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
            if (rvSchedule == null) {
                break missingId;
            }
            id = R.id.btn_add;
            Button btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new DoorbellSettingRingScheduleBinding((LinearLayout) rootView, rvSchedule, btnAdd);
        }
        // getResourceName turns the int id into its full package:type/entry name, so the message
        // names the absent view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

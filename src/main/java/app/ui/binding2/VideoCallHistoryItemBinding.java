/*
 * Typed access to one call history row: inflate creates play_video_call_history_item and passes
 * the root to bind. bind checks seven ids in order and builds the binding only when all are
 * present, otherwise throwing with the first absent id. Unlike the other bindings here, it offers
 * no one-argument inflate, so callers always state the parent and whether to attach.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for a video call history row (play_video_call_history_item), for VideoCallHistoryAdapter:
 * the day header (main and sub date) and the call's initiator text, status, duration and time. (The
 * adapter imports it as DetailLayoutBinding, the name of another layout's binding.)
 */
public final class VideoCallHistoryItemBinding implements ViewBinding {
    /**
     * Private; callers reach the row's root through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout videoCallHistoryDateLayout;
    @NonNull
    public final TextView videoCallHistoryMainlyDateTv;
    @NonNull
    public final TextView videoCallHistorySubDateTv;
    @NonNull
    public final TextView callHistoryItemStatusTv;
    @NonNull
    public final TextView callHistoryItemTv;
    @NonNull
    public final TextView callHistoryItemDurationTv;
    @NonNull
    public final TextView callHistoryItemTimeTv;

    /**
     * Six of the seven views are TextView and sit side by side here, so a swapped argument would
     * compile and bind the wrong text. bind passes them in the fields' declaration order.
     */
    private VideoCallHistoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout videoCallHistoryDateLayout,
            @NonNull TextView videoCallHistoryMainlyDateTv, @NonNull TextView videoCallHistorySubDateTv,
            @NonNull TextView callHistoryItemStatusTv, @NonNull TextView callHistoryItemTv,
            @NonNull TextView callHistoryItemDurationTv, @NonNull TextView callHistoryItemTimeTv) {
        this.rootView = rootView;
        this.videoCallHistoryDateLayout = videoCallHistoryDateLayout;
        this.videoCallHistoryMainlyDateTv = videoCallHistoryMainlyDateTv;
        this.videoCallHistorySubDateTv = videoCallHistorySubDateTv;
        this.callHistoryItemStatusTv = callHistoryItemStatusTv;
        this.callHistoryItemTv = callHistoryItemTv;
        this.callHistoryItemDurationTv = callHistoryItemDurationTv;
        this.callHistoryItemTimeTv = callHistoryItemTimeTv;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCallHistoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params for the row root. It is attached by addView below
        // only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.play_video_call_history_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCallHistoryItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so that, after a break, it holds the id that was not found.
        missingId:
        {
            id = R.id.video_call_history_date_layout;
            // The locals carry short names: dateLayout, mainlyDate, subDate, status, item,
            // duration and time map to the fields in that order.
            LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }
            id = R.id.video_call_history_mainly_date_tv;
            TextView mainlyDate = ViewBindings.findChildViewById(rootView, id);
            if (mainlyDate == null) {
                break missingId;
            }
            id = R.id.video_call_history_sub_date_tv;
            TextView subDate = ViewBindings.findChildViewById(rootView, id);
            if (subDate == null) {
                break missingId;
            }
            id = R.id.call_history_item_status_tv;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.call_history_item_tv;
            TextView item = ViewBindings.findChildViewById(rootView, id);
            if (item == null) {
                break missingId;
            }
            id = R.id.call_history_item_duration_tv;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }
            id = R.id.call_history_item_time_tv;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }
            // All seven views exist at this point. The root is cast only now, so a root that is
            // not a ConstraintLayout fails here with ClassCastException.
            return new VideoCallHistoryItemBinding((ConstraintLayout) rootView, dateLayout, mainlyDate, subDate, status,
                    item, duration, time);
        }
        // Example: if call_history_item_duration_tv is absent, the first five lookups succeed and
        // id holds R.id.call_history_item_duration_tv. The message then gives its full package:id/
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

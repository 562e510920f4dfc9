/*
 * Resolves the nine child views of the welda_lor_item row layout and exposes them as final fields
 * alongside the ConstraintLayout root. inflate always hands its result to bind, which is the sole
 * caller of the private constructor. bind looks up every view before constructing, so an instance
 * exists only when all of them were found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * The views of a doorbell log row (layout welda_lor_item): its time, events, cover, duration, call
 * status and voice message.
 */
public final class WeldaLorItemBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given root to ConstraintLayout, so any other root type
     * throws ClassCastException there.
     */
    private final ConstraintLayout rootView;
    public final TextView weldaLorItemTimeTv;
    public final TextView weldaLorItemEventTv;
    public final ImageView weldaLorItemCoverIv;
    public final FrameLayout weldaLorCoverLayout;
    public final View weldaLorItemDividerView;
    /**
     * Bound in bind to the view with id welda_lor_item_collected_iv.
     */
    public final ImageView doorbrllLogItemCollectedIv;
    public final TextView weldaLorDurationTv;
    public final TextView weldaLorCallStatusTv;
    public final TextView voiceMessageTv;

    private WeldaLorItemBinding(ConstraintLayout rootView, TextView weldaLorItemTimeTv, TextView weldaLorItemEventTv,
            ImageView weldaLorItemCoverIv, FrameLayout weldaLorCoverLayout, View weldaLorItemDividerView,
            ImageView doorbrllLogItemCollectedIv, TextView weldaLorDurationTv, TextView weldaLorCallStatusTv,
            TextView voiceMessageTv) {
        this.rootView = rootView;
        this.weldaLorItemTimeTv = weldaLorItemTimeTv;
        this.weldaLorItemEventTv = weldaLorItemEventTv;
        this.weldaLorItemCoverIv = weldaLorItemCoverIv;
        this.weldaLorCoverLayout = weldaLorCoverLayout;
        this.weldaLorItemDividerView = weldaLorItemDividerView;
        this.doorbrllLogItemCollectedIv = doorbrllLogItemCollectedIv;
        this.weldaLorDurationTv = weldaLorDurationTv;
        this.weldaLorCallStatusTv = weldaLorCallStatusTv;
        this.voiceMessageTv = voiceMessageTv;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WeldaLorItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the root afterwards, so the value passed to
        // bind is the row's own root even when attachToParent is true; inflating with attach set
        // to true would return the parent instead.
        View root = inflater.inflate(R.layout.welda_lor_item, parent, false);
        if (attachToParent) {
            // attachToParent needs a non-null parent, as addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeldaLorItemBinding bind(View rootView) {
        // Keeps the last id tried, so after an early exit from the block it is the id of the first
        // missing view.
        int id;
        // Lookups run in field order and the first null breaks out; for example, a row without
        // voice_message_tv passes the eight earlier checks, leaves with id set to
        // voice_message_tv, and the exception names it.
        missingId:
        {
            id = R.id.welda_lor_item_time_tv;
            TextView timeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeTv == null) break missingId;
            id = R.id.welda_lor_item_event_tv;
            TextView eventTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (eventTv == null) break missingId;
            id = R.id.welda_lor_item_cover_iv;
            ImageView coverIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (coverIv == null) break missingId;
            id = R.id.welda_lor_cover_layout;
            FrameLayout coverLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) break missingId;
            id = R.id.welda_lor_item_divider_view;
            View divider = (View) ViewBindings.findChildViewById(rootView, id);
            if (divider == null) break missingId;
            id = R.id.welda_lor_item_collected_iv;
            ImageView collectedIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (collectedIv == null) break missingId;
            id = R.id.welda_lor_duration_tv;
            TextView durationTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (durationTv == null) break missingId;
            id = R.id.welda_lor_call_status_tv;
            TextView callStatusTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callStatusTv == null) break missingId;
            id = R.id.voice_message_tv;
            TextView voiceMessageTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (voiceMessageTv == null) break missingId;
            return new WeldaLorItemBinding((ConstraintLayout) rootView, timeTv, eventTv, coverIv, coverLayout, divider,
                    collectedIv, durationTv, callStatusTv, voiceMessageTv);
        }
        // getResourceName yields the full package:type/entry name, which the NullPointerException
        // message carries.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Resolves the nine child views of the time_lapse_task_state layout once and exposes them as final
 * fields, so callers never repeat findViewById. Both inflate overloads hand their inflated root to
 * bind, which is the only caller of the private constructor. bind checks every view before
 * building the object, so a returned binding never holds a null view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for time_lapse_task_state: a running time-lapse task's cover, shot counts, stop and album buttons, and the battery rows.
 */
public final class TimeLapseTaskStateBinding implements ViewBinding {
    /**
     * The layout's top-level view, returned by getRoot; bind casts the root it is given to
     * LinearLayout, so a root of any other type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView shotCountText;

    @NonNull
    public final TextView totalCountText;

    @NonNull
    public final TextView stopButton;

    @NonNull
    public final TextView albumButton;

    @NonNull
    public final LinearLayout hintLayout;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final LinearLayout remainingLayout;

    private TimeLapseTaskStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView coverImage, @NonNull TextView shotCountText, @NonNull TextView totalCountText, @NonNull TextView stopButton, @NonNull TextView albumButton, @NonNull LinearLayout hintLayout, @NonNull TextView progressText, @NonNull TextView descriptionText, @NonNull LinearLayout remainingLayout) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.shotCountText = shotCountText;
        this.totalCountText = totalCountText;
        this.stopButton = stopButton;
        this.albumButton = albumButton;
        this.hintLayout = hintLayout;
        this.progressText = progressText;
        this.descriptionText = descriptionText;
        this.remainingLayout = remainingLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLapseTaskStateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLapseTaskStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand afterwards, because inflating
        // with attach set to true would return the parent rather than the layout's own root, and
        // bind needs the root.
        View root = inflater.inflate(R.layout.time_lapse_task_state, parent, false);
        if (attachToParent) {
            // attachToParent requires a non-null parent, since addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by its id; a missing one throws with the id's name. */
    @NonNull
    public static TimeLapseTaskStateBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; when the block is left early it still names the view that
        // was not found, and the error message reports it.
        int id;
        // Each lookup breaks out of this labeled block on the first missing view, so later ids are
        // not searched; for example, if the stop button is absent, id is time_lapse_state_stop_btn
        // when the block exits and the album button is never looked for.
        missingId: {
            id = R.id.time_lapse_state_cover_iv;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_shot_count_tv;
            TextView shotCountText = ViewBindings.findChildViewById(rootView, id);
            if (shotCountText == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_total_count_tv;
            TextView totalCountText = ViewBindings.findChildViewById(rootView, id);
            if (totalCountText == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_stop_btn;
            TextView stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_album_btn;
            TextView albumButton = ViewBindings.findChildViewById(rootView, id);
            if (albumButton == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_hint_layout;
            LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
            if (hintLayout == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_progress_tv;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_description_tv;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.time_lapse_state_remaining_layout;
            LinearLayout remainingLayout = ViewBindings.findChildViewById(rootView, id);
            if (remainingLayout == null) {
                break missingId;
            }
            // Reached only when all nine lookups found a view.
            return new TimeLapseTaskStateBinding((LinearLayout) rootView, coverImage, shotCountText, totalCountText, stopButton, albumButton, hintLayout, progressText, descriptionText, remainingLayout);
        }
        // Turns the numeric id into its full resource name (package:type/entry) so the exception
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

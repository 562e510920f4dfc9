/*
 * Gives the playback time axis panel typed references to its views after one lookup pass. Both
 * inflate overloads end in bind, which requires five children and throws a NullPointerException
 * naming the first missing one. It takes the two zoom buttons when present and leaves them null
 * otherwise, so callers may use the required fields directly but must check the zoom fields.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.tpplayimplement.ui.common.TimeAxisLayout;
import com.melsaro.ipc.R;

/**
 * Binding for the playback's time axis panel (fragment_playback_time_axis): the previous/next
 * recording buttons, the zoom buttons, the time under the cursor, the loading mark and the axis.
 */
public final class FragmentPlaybackTimeAxisBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView prevButton;
    @NonNull
    public final ImageView nextButton;
    /**
     * Null when the inflated layout has no zoom-out button; the same holds for the zoom-in field
     * below.
     */
    @Nullable
    public final ImageView zoomOutButton;
    @Nullable
    public final ImageView zoomInButton;
    @NonNull
    public final TextView timeTextView;
    @NonNull
    public final ProgressBar progressView;
    @NonNull
    public final TimeAxisLayout timeAxis;

    private FragmentPlaybackTimeAxisBinding(@NonNull LinearLayout rootView, @NonNull ImageView prevButton,
            @NonNull ImageView nextButton, @Nullable ImageView zoomOutButton, @Nullable ImageView zoomInButton,
            @NonNull TextView timeTextView, @NonNull ProgressBar progressView, @NonNull TimeAxisLayout timeAxis) {
        this.rootView = rootView;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.zoomOutButton = zoomOutButton;
        this.zoomInButton = zoomInButton;
        this.timeTextView = timeTextView;
        this.progressView = progressView;
        this.timeAxis = timeAxis;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaybackTimeAxisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaybackTimeAxisBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the parent's layout params apply; attaching below needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_playback_time_axis, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaybackTimeAxisBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the throw below names the view that was not
        // found.
        int id;
        // A break from the labelled block skips the return and falls to the throw; finishing the
        // block returns the binding.
        missingId:
        {
            id = R.id.playback_time_axis_prev_iv;
            ImageView prevButton = ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }
            id = R.id.playback_time_axis_next_iv;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            // Looked up without setting id or breaking, so a missing zoom button does not fail the
            // bind. A layout with both arrows, the time, the progress bar and the axis but no zoom
            // buttons binds with both zoom fields null.
            ImageView zoomOutButton = ViewBindings.findChildViewById(rootView, R.id.playback_time_axis_zoom_out_iv);
            ImageView zoomInButton = ViewBindings.findChildViewById(rootView, R.id.playback_time_axis_zoom_in_iv);
            // Checks resume from here; if the time text is missing, id names
            // playback_time_axis_time_tv in the message.
            id = R.id.playback_time_axis_time_tv;
            TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
            if (timeTextView == null) {
                break missingId;
            }
            id = R.id.playback_time_axis_progress;
            ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }
            id = R.id.playback_time_axis;
            TimeAxisLayout timeAxis = ViewBindings.findChildViewById(rootView, id);
            if (timeAxis == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, failing with ClassCastException for another root
            // type.
            return new FragmentPlaybackTimeAxisBinding((LinearLayout) rootView, prevButton, nextButton, zoomOutButton,
                    zoomInButton, timeTextView, progressView, timeAxis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

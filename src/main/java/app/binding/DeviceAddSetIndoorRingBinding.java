/*
 * Builds the view holder for the indoor chime screen. inflate creates device_add_set_indoor_ring
 * and hands its root to bind, which resolves eight views in the constructor's order and stops at
 * the first one absent. A successful bind stores them in final fields, so the screen can drive the
 * video, cover, play button, hint and buttons with no further lookups. The root field is private
 * and reached through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_set_indoor_ring (pairing the battery doorbell's indoor chime): the title
 * bar, the chime video with its cover picture and play button, the peephole doorbell's hint, and
 * the help and next buttons.
 */
public final class DeviceAddSetIndoorRingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names drop the indoor_ring_ prefix of their ids (titleBar holds
     * R.id.indoor_ring_title_bar, for example), so search the layout by the id used in bind, not
     * by the field name.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * findChildViewById's generic result is cast to TPMediaVideoView on assignment in bind, so a
     * view of another class under this id throws ClassCastException there.
     */
    @NonNull
    public final TPMediaVideoView mediaVideoView;

    @NonNull
    public final FrameLayout coverLayout;

    @NonNull
    public final ImageView coverIv;

    @NonNull
    public final ImageView playBtn;

    @NonNull
    public final TextView spyholeHint;

    /**
     * Declared as TextView, like nextBtn, so only TextView members are reachable through these
     * fields without a cast.
     */
    @NonNull
    public final TextView helpBtn;

    @NonNull
    public final TextView nextBtn;

    /**
     * Private; bind is its only caller, and calls it only after all eight lookups return non-null.
     */
    private DeviceAddSetIndoorRingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TPMediaVideoView mediaVideoView,
            @NonNull FrameLayout coverLayout, @NonNull ImageView coverIv, @NonNull ImageView playBtn, @NonNull TextView spyholeHint,
            @NonNull TextView helpBtn, @NonNull TextView nextBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.mediaVideoView = mediaVideoView;
        this.coverLayout = coverLayout;
        this.coverIv = coverIv;
        this.playBtn = playBtn;
        this.spyholeHint = spyholeHint;
        this.helpBtn = helpBtn;
        this.nextBtn = nextBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddSetIndoorRingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddSetIndoorRingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that bind receives the layout root; a true attachToParent then adds
        // it by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.device_add_set_indoor_ring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddSetIndoorRingBinding bind(@NonNull View rootView) {
        int id;
        // Every break leaves id at the lookup that failed. If indoor_ring_cover_iv is missing, the
        // title bar, video view and cover layout have been found, and the play button, hint, help
        // and next views are never searched.
        missingId: {
            id = R.id.indoor_ring_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.indoor_ring_video_view;
            TPMediaVideoView mediaVideoView = ViewBindings.findChildViewById(rootView, id);
            if (mediaVideoView == null) {
                break missingId;
            }
            id = R.id.indoor_ring_cover_layout;
            FrameLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }
            id = R.id.indoor_ring_cover_iv;
            ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
            if (coverIv == null) {
                break missingId;
            }
            id = R.id.indoor_ring_play_btn;
            ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
            if (playBtn == null) {
                break missingId;
            }
            id = R.id.indoor_ring_spyhole_hint;
            TextView spyholeHint = ViewBindings.findChildViewById(rootView, id);
            if (spyholeHint == null) {
                break missingId;
            }
            id = R.id.indoor_ring_help_btn;
            TextView helpBtn = ViewBindings.findChildViewById(rootView, id);
            if (helpBtn == null) {
                break missingId;
            }
            id = R.id.indoor_ring_next_btn;
            TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }
            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new DeviceAddSetIndoorRingBinding((LinearLayout) rootView, titleBar, mediaVideoView, coverLayout, coverIv, playBtn,
                    spyholeHint, helpBtn, nextBtn);
        }
        // Reached only through a break; getResourceName makes the message show the missing view's
        // full resource name instead of a number.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

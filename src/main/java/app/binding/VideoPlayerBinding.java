/*
 * Binds the video_player layout. inflate builds it and bind finds eight children beneath a
 * ConstraintLayout root, including a TPMediaVideoView, a TitleBar, thumbnail and overlay images
 * and a nested ConstraintLayout for controls. Lookups run in a fixed order, and the first absent
 * id ends bind with a NullPointerException naming that id, so every instance holds all eight
 * views. The fields are final references into the inflated tree; nothing else is stored.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView;
import com.jaltatia.uifoundation.view.TitleBar;

public final class VideoPlayerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView infoText;

    /**
     * The view under R.id.videoView must be a TPMediaVideoView, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final TPMediaVideoView videoView;

    @NonNull
    public final ImageView thumbnailImage;

    /**
     * A second ConstraintLayout below the root, separate from root itself.
     */
    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final ImageView overlayImage;

    /**
     * Assigns without checks; only bind guarantees that every argument is non-null.
     */
    public VideoPlayerBinding(@NonNull ConstraintLayout root, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TitleBar titleBar, @NonNull TextView infoText, @NonNull TPMediaVideoView videoView, @NonNull ImageView thumbnailImage, @NonNull ConstraintLayout controlsLayout, @NonNull ImageView overlayImage) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.titleBar = titleBar;
        this.infoText = infoText;
        this.videoView = videoView;
        this.thumbnailImage = thumbnailImage;
        this.controlsLayout = controlsLayout;
        this.overlayImage = overlayImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent form: inflates detached and never attaches.
     */
    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout params only; it must be non-null when attachToParent is true, since
     * the root is added to it by hand.
     */
    @NonNull
    public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order is titleText, subtitleText, titleBar, infoText, videoView, thumbnailImage,
     * controlsLayout, then overlayImage. Example: if R.id.videoView is absent, four lookups pass,
     * id holds R.id.videoView at the break, and the last three views are never searched.
     */
    @NonNull
    public static VideoPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block with the id of the first missing view.
        missingId: {
            id = R.id.videoTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.videoSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.videoTitleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.videoInfoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.videoView;
            TPMediaVideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.thumbnailImage;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.controlsLayout;
            ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.overlayImage;
            ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
            if (overlayImage == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new VideoPlayerBinding((ConstraintLayout) rootView, titleText, subtitleText, titleBar, infoText,
                    videoView, thumbnailImage, controlsLayout, overlayImage);
        }
        // Resolves whichever id failed to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

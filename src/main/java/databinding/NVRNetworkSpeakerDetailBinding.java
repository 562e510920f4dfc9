/*
 * Gives the speaker detail screen typed access to the nvr_speaker_detail layout: a speaker image,
 * name and status, a title bar, an audition button with its container, and a volume label,
 * VolumeSeekBar, container and divider. bind resolves the eleven ids one after another. It either
 * returns a complete binding or throws, naming the first id it could not find. Both inflate
 * overloads go through bind, so they fail the same way.
 */
package databinding;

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
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_detail (the views its screen uses).
 */
public final class NVRNetworkSpeakerDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView speakerIv;

    @NonNull
    public final ImageView auditionBtn;

    @NonNull
    public final TextView speakerNameTv;

    @NonNull
    public final TextView volumeTv;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ImageView speakerStatusIv;

    @NonNull
    public final TextView speakerStatusTv;

    @NonNull
    public final VolumeSeekBar volumeSeekBar;

    /**
     * Declared as View, so bind accepts any view class under this id, and the screen gets no
     * class-specific methods without a cast.
     */
    @NonNull
    public final View auditionLayout;

    @NonNull
    public final View volumeLayout;

    @NonNull
    public final View volumeDivider;

    /**
     * Private: instances come only from bind, which has already checked every argument for null.
     */
    private NVRNetworkSpeakerDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView speakerIv, @NonNull ImageView auditionBtn, @NonNull TextView speakerNameTv, @NonNull TextView volumeTv, @NonNull TitleBar titleBar, @NonNull ImageView speakerStatusIv, @NonNull TextView speakerStatusTv, @NonNull VolumeSeekBar volumeSeekBar, @NonNull View auditionLayout, @NonNull View volumeLayout, @NonNull View volumeDivider) {
        this.rootView = rootView;
        this.speakerIv = speakerIv;
        this.auditionBtn = auditionBtn;
        this.speakerNameTv = speakerNameTv;
        this.volumeTv = volumeTv;
        this.titleBar = titleBar;
        this.speakerStatusIv = speakerStatusIv;
        this.speakerStatusTv = speakerStatusTv;
        this.volumeSeekBar = volumeSeekBar;
        this.auditionLayout = auditionLayout;
        this.volumeLayout = volumeLayout;
        this.volumeDivider = volumeDivider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NVRNetworkSpeakerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NVRNetworkSpeakerDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so that the root view, not the parent, comes back for bind.
        // attachToParent true then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.nvr_speaker_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NVRNetworkSpeakerDetailBinding bind(@NonNull View rootView) {
        int id;
        // If several ids are missing, only the first in this order is reported. For example, with
        // both auditionLayout and volumeDivider absent, the lookups break at auditionLayout and
        // the message names it.
        missingId:
        {
            id = R.id.speakerIv;
            // Returns null when the root is not a ViewGroup or no descendant has this id; the root
            // itself is never matched.
            ImageView speakerIv = ViewBindings.findChildViewById(rootView, id);
            if (speakerIv == null) {
                break missingId;
            }

            id = R.id.auditionBtn;
            ImageView auditionBtn = ViewBindings.findChildViewById(rootView, id);
            if (auditionBtn == null) {
                break missingId;
            }

            id = R.id.speakerNameTv;
            TextView speakerNameTv = ViewBindings.findChildViewById(rootView, id);
            if (speakerNameTv == null) {
                break missingId;
            }

            id = R.id.volumeTv;
            TextView volumeTv = ViewBindings.findChildViewById(rootView, id);
            if (volumeTv == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.speakerStatusIv;
            ImageView speakerStatusIv = ViewBindings.findChildViewById(rootView, id);
            if (speakerStatusIv == null) {
                break missingId;
            }

            id = R.id.speakerStatusTv;
            TextView speakerStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (speakerStatusTv == null) {
                break missingId;
            }

            id = R.id.volumeSeekBar;
            VolumeSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeSeekBar == null) {
                break missingId;
            }

            id = R.id.auditionLayout;
            View auditionLayout = ViewBindings.findChildViewById(rootView, id);
            if (auditionLayout == null) {
                break missingId;
            }

            id = R.id.volumeLayout;
            View volumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (volumeLayout == null) {
                break missingId;
            }

            id = R.id.volumeDivider;
            View volumeDivider = ViewBindings.findChildViewById(rootView, id);
            if (volumeDivider == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a LinearLayout.
            return new NVRNetworkSpeakerDetailBinding((LinearLayout) rootView, speakerIv, auditionBtn, speakerNameTv, volumeTv, titleBar, speakerStatusIv, speakerStatusTv, volumeSeekBar, auditionLayout, volumeLayout, volumeDivider);
        }
        // getResourceName turns the numeric id into its resource name so that the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

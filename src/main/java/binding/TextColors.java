/*
 * Binds the music_player_detail layout to typed fields. inflate builds the tree without attaching
 * it, then bind looks up seventeen child views by id and hands them, with the root, to the private
 * constructor. Every field is set once and never changes, so a binding exists only for a layout in
 * which all seventeen views were found. When any view is absent, bind throws instead of returning
 * a partial binding, and it names the first absent id in lookup order.
 */
package binding;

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
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout music_player_detail: the song playing on the device, its progress, the
 * play controls (cycle mode, previous, play or pause, next) and the volume panel.
 */
public final class TextColors implements ViewBinding {
    /**
     * This is the inflated layout's root. bind casts the passed view to LinearLayout only after
     * all lookups succeed, so a layout whose root is another type fails at that final step.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView musicNameTv;

    /**
     * It is typed as a plain View, so callers get no widget-specific methods on it without a cast.
     */
    @NonNull
    public final View coverLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout musicInfoLayout;

    @NonNull
    public final TextView currentTimeTv;

    @NonNull
    public final TextView totalTimeTv;

    /**
     * Only its id, progress_seek_bar, tells it apart from volumeSeekBar. Both share the
     * VolumeSeekBar type, so the compiler cannot catch the two being swapped.
     */
    @NonNull
    public final VolumeSeekBar progressSeekBar;

    @NonNull
    public final LinearLayout controlLayout;

    @NonNull
    public final ImageView cycleModeButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final ImageView playPauseButton;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final ImageView volumeButton;

    @NonNull
    public final LinearLayout volumeLayout;

    @NonNull
    public final VolumeSeekBar volumeSeekBar;

    @NonNull
    public final ImageView volumeCloseButton;

    /**
     * The constructor is private, so bind is the only way in, and every argument has already been
     * checked non-null.
     */
    private TextColors(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView musicNameTv, @NonNull View coverLayout, @NonNull LinearLayout contentLayout, @NonNull LinearLayout musicInfoLayout, @NonNull TextView currentTimeTv, @NonNull TextView totalTimeTv, @NonNull VolumeSeekBar progressSeekBar, @NonNull LinearLayout controlLayout, @NonNull ImageView cycleModeButton, @NonNull ImageView previousButton, @NonNull ImageView playPauseButton, @NonNull ImageView nextButton, @NonNull ImageView volumeButton, @NonNull LinearLayout volumeLayout, @NonNull VolumeSeekBar volumeSeekBar, @NonNull ImageView volumeCloseButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.musicNameTv = musicNameTv;
        this.coverLayout = coverLayout;
        this.contentLayout = contentLayout;
        this.musicInfoLayout = musicInfoLayout;
        this.currentTimeTv = currentTimeTv;
        this.totalTimeTv = totalTimeTv;
        this.progressSeekBar = progressSeekBar;
        this.controlLayout = controlLayout;
        this.cycleModeButton = cycleModeButton;
        this.previousButton = previousButton;
        this.playPauseButton = playPauseButton;
        this.nextButton = nextButton;
        this.volumeButton = volumeButton;
        this.volumeLayout = volumeLayout;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeCloseButton = volumeCloseButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextColors inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is passed as false so that inflate returns this layout's own root rather than
     * the parent. bind needs that root for its cast, while the parent still lends its layout
     * params.
     */
    @NonNull
    public static TextColors inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.music_player_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextColors bind(@NonNull View rootView) {
        // id is assigned before each lookup, so when the block is left early it still holds the id
        // of the view that was not found.
        int id;
        // In this labeled block, each break jumps past the return to the single error path below,
        // instead of each lookup having its own throw.
        missingId:
        {
            id = R.id.back_button;
            // findChildViewById searches the root's children rather than the root itself, and
            // returns null when no view carries the id.
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.music_name_tv;
            TextView musicNameTv = ViewBindings.findChildViewById(rootView, id);
            if (musicNameTv == null) {
                break missingId;
            }
            id = R.id.cover_layout;
            View coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.music_info_layout;
            LinearLayout musicInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (musicInfoLayout == null) {
                break missingId;
            }
            id = R.id.current_time_tv;
            TextView currentTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeTv == null) {
                break missingId;
            }
            id = R.id.total_time_tv;
            TextView totalTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeTv == null) {
                break missingId;
            }
            id = R.id.progress_seek_bar;
            VolumeSeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (progressSeekBar == null) {
                break missingId;
            }
            id = R.id.control_layout;
            LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlLayout == null) {
                break missingId;
            }
            id = R.id.cycle_mode_button;
            ImageView cycleModeButton = ViewBindings.findChildViewById(rootView, id);
            if (cycleModeButton == null) {
                break missingId;
            }
            id = R.id.previous_button;
            ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }
            id = R.id.play_pause_button;
            ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }
            id = R.id.next_button;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.volume_button;
            ImageView volumeButton = ViewBindings.findChildViewById(rootView, id);
            if (volumeButton == null) {
                break missingId;
            }
            id = R.id.volume_layout;
            LinearLayout volumeLayout = ViewBindings.findChildViewById(rootView, id);
            if (volumeLayout == null) {
                break missingId;
            }
            id = R.id.volume_seek_bar;
            VolumeSeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (volumeSeekBar == null) {
                break missingId;
            }
            id = R.id.volume_close_button;
            ImageView volumeCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (volumeCloseButton == null) {
                break missingId;
            }
            // This is reached only when all seventeen lookups succeeded; the root cast happens
            // here, after them.
            return new TextColors((LinearLayout) rootView, backButton, musicNameTv, coverLayout, contentLayout, musicInfoLayout, currentTimeTv, totalTimeTv, progressSeekBar, controlLayout, cycleModeButton, previousButton, playPauseButton, nextButton, volumeButton, volumeLayout, volumeSeekBar, volumeCloseButton);
        }
        // getResourceName gives the full name, so a missing volume seek bar is reported with a
        // name ending in id/volume_seek_bar.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means callers of inflate or bind never
        // receive a partly bound screen.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the player views of the media_video_view merge layout, whose children are placed directly
 * in the view passed in rather than under a root of their own. inflate merges the layout into
 * parent and then calls bind on parent, so the binding's root is that parent. bind looks up all
 * twenty-two child views in one fixed order inside a labeled block. The first view not found
 * breaks out to a single throw that names its id, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Views of the media video player (media_video_view, a merge layout): the picture's container,
 * the title and control bars, the state buttons and the loading, failed, finished and
 * data-saving layers.
 */
public final class MediaVideoViewBinding implements ViewBinding {
    /**
     * Typed as a plain View because the root is whatever view bind was given. For this merge
     * layout that is the caller's parent, not a view from the layout itself.
     */
    private final View rootView;

    public final FrameLayout videoContainer;

    public final ImageView loadingCover;

    public final ProgressBar loadingView;

    public final LinearLayout titleLayer;

    public final ImageView backBtn;

    public final TextView titleText;

    public final ImageView shareBtn;

    public final ImageView moreBtn;

    public final LinearLayout bottomLayer;

    public final TextView currentTimeText;

    public final SeekBar seekBar;

    public final TextView durationText;

    public final ImageView fullScreenBtn;

    public final TextView seekTimeText;

    public final ImageView playPauseTip;

    public final ImageView pausedStateBtn;

    public final ImageView playingStateBtn;

    public final LinearLayout loadFailedLayout;

    public final LinearLayout finishedLayout;

    public final ImageView restartBtn;

    public final LinearLayout flowPauseLayout;

    public final ProgressBar miniProgressBar;

    /**
     * Private: instances come only from bind, after every lookup has succeeded.
     */
    private MediaVideoViewBinding(View rootView, FrameLayout videoContainer, ImageView loadingCover, ProgressBar loadingView, LinearLayout titleLayer, ImageView backBtn, TextView titleText, ImageView shareBtn, ImageView moreBtn, LinearLayout bottomLayer, TextView currentTimeText, SeekBar seekBar, TextView durationText, ImageView fullScreenBtn, TextView seekTimeText, ImageView playPauseTip, ImageView pausedStateBtn, ImageView playingStateBtn, LinearLayout loadFailedLayout, LinearLayout finishedLayout, ImageView restartBtn, LinearLayout flowPauseLayout, ProgressBar miniProgressBar) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
        this.loadingCover = loadingCover;
        this.loadingView = loadingView;
        this.titleLayer = titleLayer;
        this.backBtn = backBtn;
        this.titleText = titleText;
        this.shareBtn = shareBtn;
        this.moreBtn = moreBtn;
        this.bottomLayer = bottomLayer;
        this.currentTimeText = currentTimeText;
        this.seekBar = seekBar;
        this.durationText = durationText;
        this.fullScreenBtn = fullScreenBtn;
        this.seekTimeText = seekTimeText;
        this.playPauseTip = playPauseTip;
        this.pausedStateBtn = pausedStateBtn;
        this.playingStateBtn = playingStateBtn;
        this.loadFailedLayout = loadFailedLayout;
        this.finishedLayout = finishedLayout;
        this.restartBtn = restartBtn;
        this.flowPauseLayout = flowPauseLayout;
        this.miniProgressBar = miniProgressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is merged into parent, which must not be null.
     */
    public static MediaVideoViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The two-argument inflate attaches to parent, as a merge root requires. With a null
        // parent, LayoutInflater throws InflateException for a merge layout, which is why parent
        // must not be null.
        inflater.inflate(R.layout.media_video_view, parent);
        // The merged children are now direct children of parent, so parent is both the view bind
        // must search and the root it stores.
        return bind(parent);
    }

    /**
     * rootView has to be the view that directly holds the merged children.
     * ViewBindings.findChildViewById searches the subtree of each child of rootView but not
     * rootView itself, and it returns null when rootView is not a ViewGroup.
     */
    public static MediaVideoViewBinding bind(View rootView) {
        int id;
        // Each lookup stores its id in id before searching, and a null result breaks out of this
        // block. The code after the block therefore runs only on a miss, with id holding the first
        // missing view's id. For example, if the seek bar is absent, id is media_video_seek_bar at
        // the break, and the eleven views after it are never looked up.
        missingId:
        {
            id = R.id.media_video_container;
            // The generic result takes the declared variable's type. A view with this id but of
            // another class therefore fails here with ClassCastException rather than with the
            // missing-view error.
            FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoContainer == null) {
                break missingId;
            }
            id = R.id.media_video_loading_cover;
            ImageView loadingCover = ViewBindings.findChildViewById(rootView, id);
            if (loadingCover == null) {
                break missingId;
            }
            id = R.id.media_video_loading;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            id = R.id.media_video_title_layer;
            LinearLayout titleLayer = ViewBindings.findChildViewById(rootView, id);
            if (titleLayer == null) {
                break missingId;
            }
            id = R.id.media_video_back;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }
            id = R.id.media_video_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.media_video_share;
            ImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
            if (shareBtn == null) {
                break missingId;
            }
            id = R.id.media_video_more;
            ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }
            id = R.id.media_video_bottom_layer;
            LinearLayout bottomLayer = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayer == null) {
                break missingId;
            }
            id = R.id.media_video_current_time;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }
            id = R.id.media_video_seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.media_video_duration;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }
            id = R.id.media_video_full_screen;
            ImageView fullScreenBtn = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenBtn == null) {
                break missingId;
            }
            id = R.id.media_video_seek_time;
            TextView seekTimeText = ViewBindings.findChildViewById(rootView, id);
            if (seekTimeText == null) {
                break missingId;
            }
            id = R.id.media_video_play_pause_tip;
            ImageView playPauseTip = ViewBindings.findChildViewById(rootView, id);
            if (playPauseTip == null) {
                break missingId;
            }
            id = R.id.media_video_paused_state;
            ImageView pausedStateBtn = ViewBindings.findChildViewById(rootView, id);
            if (pausedStateBtn == null) {
                break missingId;
            }
            id = R.id.media_video_playing_state;
            ImageView playingStateBtn = ViewBindings.findChildViewById(rootView, id);
            if (playingStateBtn == null) {
                break missingId;
            }
            id = R.id.media_video_load_failed;
            LinearLayout loadFailedLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadFailedLayout == null) {
                break missingId;
            }
            id = R.id.media_video_finished;
            LinearLayout finishedLayout = ViewBindings.findChildViewById(rootView, id);
            if (finishedLayout == null) {
                break missingId;
            }
            id = R.id.media_video_restart;
            ImageView restartBtn = ViewBindings.findChildViewById(rootView, id);
            if (restartBtn == null) {
                break missingId;
            }
            id = R.id.media_video_flow_pause;
            LinearLayout flowPauseLayout = ViewBindings.findChildViewById(rootView, id);
            if (flowPauseLayout == null) {
                break missingId;
            }
            id = R.id.media_video_mini_progress;
            ProgressBar miniProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (miniProgressBar == null) {
                break missingId;
            }
            // Reached only when all twenty-two lookups succeeded. The arguments must follow the
            // constructor's parameter order; several share a type, so a swap would still compile.
            return new MediaVideoViewBinding(rootView, videoContainer, loadingCover, loadingView, titleLayer, backBtn, titleText, shareBtn, moreBtn, bottomLayer, currentTimeText, seekBar, durationText, fullScreenBtn, seekTimeText, playPauseTip, pausedStateBtn, playingStateBtn, loadFailedLayout, finishedLayout, restartBtn, flowPauseLayout, miniProgressBar);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // If the id belongs to no resource, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is built at all when any required view is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the video_detail layout into ten public fields over a LinearLayout root: nine views, plus
 * one binding for the included bottom bar. inflate creates the tree and calls bind. bind searches
 * the ids in a fixed order: first the app bar and player area, then the scroll area and the
 * comment states, and last the bottom bar. It builds the instance only when every lookup succeeds.
 * The comment list and its empty text, error frame and loading view are separate fields, and the
 * binding sets no visibility on any of them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView;
import com.melsaro.ipc.R;

/**
 * Binding for a video page: player and title in the app bar, the comments with their empty, error and loading states, and the bottom bar.
 */
public final class VideoDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout videoDetailAppBar;

    @NonNull
    public final ConstraintLayout videoDetailTopLayout;

    /**
     * The player is bound as a custom video view type. This class only finds it; it does not start
     * or release playback.
     */
    @NonNull
    public final TPMediaVideoView videoDetailPlayerView;

    @NonNull
    public final TextView videoDetailTitleTv;

    @NonNull
    public final NestedScrollView videoDetailScrollView;

    @NonNull
    public final RecyclerView videoDetailCommentRlv;

    @NonNull
    public final TextView videoDetailCommentNullTv;

    @NonNull
    public final FrameLayout videoDetailCommentErrFl;

    @NonNull
    public final TPLoadingView videoDetailCommentLoadingIv;

    /**
     * Not a view but a child binding, created by VideoDetailBottomBarBinding.bind from the view
     * found under video_detail_bottom_bar.
     */
    @NonNull
    public final VideoDetailBottomBarBinding videoDetailBottomBar;

    private VideoDetailBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout videoDetailAppBar, @NonNull ConstraintLayout videoDetailTopLayout, @NonNull TPMediaVideoView videoDetailPlayerView, @NonNull TextView videoDetailTitleTv, @NonNull NestedScrollView videoDetailScrollView, @NonNull RecyclerView videoDetailCommentRlv, @NonNull TextView videoDetailCommentNullTv, @NonNull FrameLayout videoDetailCommentErrFl, @NonNull TPLoadingView videoDetailCommentLoadingIv, @NonNull VideoDetailBottomBarBinding videoDetailBottomBar) {
        this.rootView = rootView;
        this.videoDetailAppBar = videoDetailAppBar;
        this.videoDetailTopLayout = videoDetailTopLayout;
        this.videoDetailPlayerView = videoDetailPlayerView;
        this.videoDetailTitleTv = videoDetailTitleTv;
        this.videoDetailScrollView = videoDetailScrollView;
        this.videoDetailCommentRlv = videoDetailCommentRlv;
        this.videoDetailCommentNullTv = videoDetailCommentNullTv;
        this.videoDetailCommentErrFl = videoDetailCommentErrFl;
        this.videoDetailCommentLoadingIv = videoDetailCommentLoadingIv;
        this.videoDetailBottomBar = videoDetailBottomBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching yields the layout root with the parent's
        // layout params. A true attachToParent then attaches it by hand and requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.video_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoDetailBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so a break reports the failing id. For example, if every
        // view up to the loading view exists but video_detail_bottom_bar does not, the exception
        // names video_detail_bottom_bar and the nested bind is never called.
        int id;
        missingId:
        {
            // Searched first, so a tree with no app bar reports it even when other views are also
            // absent.
            id = R.id.video_detail_app_bar;
            AppBarLayout videoDetailAppBar = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailAppBar == null) {
                break missingId;
            }

            id = R.id.video_detail_top_layout;
            ConstraintLayout videoDetailTopLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailTopLayout == null) {
                break missingId;
            }

            id = R.id.video_detail_player_view;
            TPMediaVideoView videoDetailPlayerView = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailPlayerView == null) {
                break missingId;
            }

            id = R.id.video_detail_title_tv;
            TextView videoDetailTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailTitleTv == null) {
                break missingId;
            }

            id = R.id.video_detail_scroll_view;
            NestedScrollView videoDetailScrollView = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailScrollView == null) {
                break missingId;
            }

            id = R.id.video_detail_comment_rlv;
            RecyclerView videoDetailCommentRlv = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailCommentRlv == null) {
                break missingId;
            }

            id = R.id.video_detail_comment_null_tv;
            TextView videoDetailCommentNullTv = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailCommentNullTv == null) {
                break missingId;
            }

            id = R.id.video_detail_comment_err_fl;
            FrameLayout videoDetailCommentErrFl = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailCommentErrFl == null) {
                break missingId;
            }

            id = R.id.video_detail_comment_loading_iv;
            TPLoadingView videoDetailCommentLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailCommentLoadingIv == null) {
                break missingId;
            }

            id = R.id.video_detail_bottom_bar;
            // Fetched as a plain View and handed to the nested bind. A null here breaks out before
            // that bind runs, so the nested binding is never given null.
            View videoDetailBottomBarView = ViewBindings.findChildViewById(rootView, id);
            if (videoDetailBottomBarView == null) {
                break missingId;
            }
            // Runs only after every other lookup has passed. Anything this nested bind throws
            // leaves the method unchanged, and the missing-id message below is not built.
            VideoDetailBottomBarBinding videoDetailBottomBar = VideoDetailBottomBarBinding.bind(videoDetailBottomBarView);

            // The cast requires a LinearLayout root.
            return new VideoDetailBinding((LinearLayout) rootView, videoDetailAppBar, videoDetailTopLayout, videoDetailPlayerView, videoDetailTitleTv, videoDetailScrollView, videoDetailCommentRlv, videoDetailCommentNullTv, videoDetailCommentErrFl, videoDetailCommentLoadingIv, videoDetailBottomBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

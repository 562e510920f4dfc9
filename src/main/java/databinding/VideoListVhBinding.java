/*
 * Binds one row of the video list: a LinearLayout root holding a player frame with a
 * TPMediaVideoView, a cover frame with an image, three text lines, a shop button as a TextView,
 * and an included bottom bar. inflate creates the row and passes it to bind, which looks up nine
 * children in layout order and stops at the first gap by throwing with that id's resource name.
 * The last child is not kept as a view but wrapped by CommonBottomBarBinding.bind. The row binding
 * thus nests a second binding whose own lookups run on the bar's view.
 */
package databinding;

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
import com.melsaro.ipc.R;

/**
 * Binding for a video row: the player with its cover, title, views and time, the shop button and the bottom bar.
 */
public final class VideoListVhBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot; the other fields are public so a holder can reach
     * each child directly.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout videoListVhPlayerView;

    @NonNull
    public final TPMediaVideoView videoListVhDetailVideoView;

    @NonNull
    public final FrameLayout videoListVhCoverView;

    @NonNull
    public final ImageView videoListVhCoverIv;

    @NonNull
    public final TextView videoListVhTitleTv;

    @NonNull
    public final TextView videoListVhViewsTv;

    @NonNull
    public final TextView videoListVhTimeTv;

    @NonNull
    public final TextView videoListVhShopBtn;

    /**
     * A nested binding over the included bar rather than a view, so its children are reached
     * through this object's fields.
     */
    @NonNull
    public final CommonBottomBarBinding videoListItemBottomBar;

    private VideoListVhBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout videoListVhPlayerView, @NonNull TPMediaVideoView videoListVhDetailVideoView, @NonNull FrameLayout videoListVhCoverView, @NonNull ImageView videoListVhCoverIv, @NonNull TextView videoListVhTitleTv, @NonNull TextView videoListVhViewsTv, @NonNull TextView videoListVhTimeTv, @NonNull TextView videoListVhShopBtn, @NonNull CommonBottomBarBinding videoListItemBottomBar) {
        this.rootView = rootView;
        this.videoListVhPlayerView = videoListVhPlayerView;
        this.videoListVhDetailVideoView = videoListVhDetailVideoView;
        this.videoListVhCoverView = videoListVhCoverView;
        this.videoListVhCoverIv = videoListVhCoverIv;
        this.videoListVhTitleTv = videoListVhTitleTv;
        this.videoListVhViewsTv = videoListVhViewsTv;
        this.videoListVhTimeTv = videoListVhTimeTv;
        this.videoListVhShopBtn = videoListVhShopBtn;
        this.videoListItemBottomBar = videoListItemBottomBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoListVhBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoListVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent but not attached, so parent only supplies layout params. Passing
        // attachToParent true needs a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.video_list_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoListVhBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets every failed lookup break to one shared throw below; id is set
        // before each lookup so the throw reports the right view.
        missingId:
        {
            id = R.id.video_list_vh_player_view;
            FrameLayout videoListVhPlayerView = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhPlayerView == null) {
                break missingId;
            }

            id = R.id.video_list_vh_detail_video_view;
            TPMediaVideoView videoListVhDetailVideoView = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhDetailVideoView == null) {
                break missingId;
            }

            id = R.id.video_list_vh_cover_view;
            FrameLayout videoListVhCoverView = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhCoverView == null) {
                break missingId;
            }

            id = R.id.video_list_vh_cover_iv;
            ImageView videoListVhCoverIv = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhCoverIv == null) {
                break missingId;
            }

            id = R.id.video_list_vh_title_tv;
            TextView videoListVhTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhTitleTv == null) {
                break missingId;
            }

            id = R.id.video_list_vh_views_tv;
            TextView videoListVhViewsTv = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhViewsTv == null) {
                break missingId;
            }

            id = R.id.video_list_vh_time_tv;
            TextView videoListVhTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhTimeTv == null) {
                break missingId;
            }

            id = R.id.video_list_vh_shop_btn;
            TextView videoListVhShopBtn = ViewBindings.findChildViewById(rootView, id);
            if (videoListVhShopBtn == null) {
                break missingId;
            }

            id = R.id.video_list_item_bottom_bar;
            // Found as a plain View, because the bar's own children are typed inside its binding,
            // not here.
            View videoListItemBottomBarView = ViewBindings.findChildViewById(rootView, id);
            if (videoListItemBottomBarView == null) {
                break missingId;
            }
            // Runs the bar's binding on the found view; any failure it raises passes straight out
            // of this bind, before the row binding is built.
            CommonBottomBarBinding videoListItemBottomBar = CommonBottomBarBinding.bind(videoListItemBottomBarView);

            // Reached only when all nine lookups succeed. rootView is cast to LinearLayout here,
            // after the lookups, so a wrong root class surfaces only once every child is present.
            return new VideoListVhBinding((LinearLayout) rootView, videoListVhPlayerView, videoListVhDetailVideoView, videoListVhCoverView, videoListVhCoverIv, videoListVhTitleTv, videoListVhViewsTv, videoListVhTimeTv, videoListVhShopBtn, videoListItemBottomBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

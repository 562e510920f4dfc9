/*
 * Holds typed references to the four text views of the video_detail_bottom_bar layout under a
 * LinearLayout root. Either inflate overload builds the view tree and hands it to bind, which
 * looks up each child by id and throws when one is absent. A binding that is returned therefore
 * has all four fields set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the bottom bar of a video page: favourite, comment, share and thumb-up.
 */
public final class VideoDetailBottomBarBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given root to LinearLayout, so the layout's top element
     * must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView favorTv;

    @NonNull
    public final TextView commentTv;

    @NonNull
    public final TextView shareTv;

    @NonNull
    public final TextView thumbUpTv;

    private VideoDetailBottomBarBinding(@NonNull LinearLayout rootView, @NonNull TextView favorTv, @NonNull TextView commentTv, @NonNull TextView shareTv, @NonNull TextView thumbUpTv) {
        this.rootView = rootView;
        this.favorTv = favorTv;
        this.commentTv = commentTv;
        this.shareTv = shareTv;
        this.thumbUpTv = thumbUpTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoDetailBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater derive layout params from parent without
        // adding the view. The add happens below only on request, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.video_detail_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoDetailBottomBarBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here, so after a break the id names the first view not
        // found. For example, with favor_tv present and comment_tv absent, the message ends with
        // id/comment_tv.
        int id;
        missingId:
        {
            id = R.id.favor_tv;
            TextView favorTv = ViewBindings.findChildViewById(rootView, id);
            if (favorTv == null) {
                break missingId;
            }

            id = R.id.comment_tv;
            TextView commentTv = ViewBindings.findChildViewById(rootView, id);
            if (commentTv == null) {
                break missingId;
            }

            id = R.id.share_tv;
            TextView shareTv = ViewBindings.findChildViewById(rootView, id);
            if (shareTv == null) {
                break missingId;
            }

            id = R.id.thumb_up_tv;
            TextView thumbUpTv = ViewBindings.findChildViewById(rootView, id);
            if (thumbUpTv == null) {
                break missingId;
            }

            return new VideoDetailBottomBarBinding((LinearLayout) rootView, favorTv, commentTv, shareTv, thumbUpTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Turns the video_comment_list_vh layout into a binding of six typed views over a LinearLayout
 * root. A row is built through inflate, or an existing view is bound through bind. bind walks the
 * six ids in order and fails on the first one absent. Every field is required, so the reply views
 * must exist in the layout even when a row has no reply to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.ExpandableLinearLayout;
import com.melsaro.ipc.R;

/**
 * Binding for a comment row: author, text, the reply to it and the time.
 */
public final class VideoCommentListVhBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView videoCommentListVhUserNameTv;

    @NonNull
    public final ExpandableLinearLayout videoCommentListVhContentLl;

    /**
     * The reply block's container, bound apart from the reply name and body views, so callers get
     * one reference for the whole reply block.
     */
    @NonNull
    public final ConstraintLayout videoCommentListVhReplyCl;

    @NonNull
    public final TextView videoCommentListVhReplyNameTv;

    @NonNull
    public final ExpandableLinearLayout videoCommentListVhReplyContentLl;

    @NonNull
    public final TextView videoCommentListVhTimeTv;

    private VideoCommentListVhBinding(@NonNull LinearLayout rootView, @NonNull TextView videoCommentListVhUserNameTv, @NonNull ExpandableLinearLayout videoCommentListVhContentLl, @NonNull ConstraintLayout videoCommentListVhReplyCl, @NonNull TextView videoCommentListVhReplyNameTv, @NonNull ExpandableLinearLayout videoCommentListVhReplyContentLl, @NonNull TextView videoCommentListVhTimeTv) {
        this.rootView = rootView;
        this.videoCommentListVhUserNameTv = videoCommentListVhUserNameTv;
        this.videoCommentListVhContentLl = videoCommentListVhContentLl;
        this.videoCommentListVhReplyCl = videoCommentListVhReplyCl;
        this.videoCommentListVhReplyNameTv = videoCommentListVhReplyNameTv;
        this.videoCommentListVhReplyContentLl = videoCommentListVhReplyContentLl;
        this.videoCommentListVhTimeTv = videoCommentListVhTimeTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCommentListVhBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCommentListVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent given, the row gets the parent's layout params without being attached.
        // Passing true attaches it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.video_comment_list_vh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCommentListVhBinding bind(@NonNull View rootView) {
        // Holds the id being checked. After a break, getResourceName turns it into the name that
        // is reported.
        int id;
        missingId:
        {
            // The lookups start at the user name, so a row missing several views reports this one
            // first.
            id = R.id.video_comment_list_vh_user_name_tv;
            TextView videoCommentListVhUserNameTv = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhUserNameTv == null) {
                break missingId;
            }

            id = R.id.video_comment_list_vh_content_ll;
            ExpandableLinearLayout videoCommentListVhContentLl = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhContentLl == null) {
                break missingId;
            }

            // The reply container is checked before its inner name and content views. If the whole
            // block is absent, the message names video_comment_list_vh_reply_cl.
            id = R.id.video_comment_list_vh_reply_cl;
            ConstraintLayout videoCommentListVhReplyCl = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhReplyCl == null) {
                break missingId;
            }

            id = R.id.video_comment_list_vh_reply_name_tv;
            TextView videoCommentListVhReplyNameTv = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhReplyNameTv == null) {
                break missingId;
            }

            id = R.id.video_comment_list_vh_reply_content_ll;
            ExpandableLinearLayout videoCommentListVhReplyContentLl = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhReplyContentLl == null) {
                break missingId;
            }

            id = R.id.video_comment_list_vh_time_tv;
            TextView videoCommentListVhTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (videoCommentListVhTimeTv == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The root must be a LinearLayout for the
            // cast.
            return new VideoCommentListVhBinding((LinearLayout) rootView, videoCommentListVhUserNameTv, videoCommentListVhContentLl, videoCommentListVhReplyCl, videoCommentListVhReplyNameTv, videoCommentListVhReplyContentLl, videoCommentListVhTimeTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the five child views of the recommend_video_item layout, which has a
 * LinearLayout root, so callers need no repeated id lookups. Both inflate overloads inflate that
 * layout and hand the new root to bind. bind looks up each view by id in a fixed order and builds
 * the instance only when all five exist. If any view is absent, bind throws NullPointerException
 * naming the resource of the first id that failed, and a root that is not a LinearLayout fails the
 * cast instead. The fields are final, so a binding stays tied to the one view tree it was built
 * from.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for a recommended video card: cover, play mark, title and placeholder.
 */
public final class RecommendVideoItemBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, whose return type narrows the View of
     * ViewBinding to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView listitemRecommendVideoCv;

    @NonNull
    public final ImageView listitemRecommendVideoIv;

    @NonNull
    public final ImageView listitemRecommendVideoPlayBtn;

    @NonNull
    public final TextView listitemRecommendVideoTitleTv;

    @NonNull
    public final View listitemRecommendVideoPlaceHolder;

    private RecommendVideoItemBinding(@NonNull LinearLayout rootView, @NonNull CardView listitemRecommendVideoCv, @NonNull ImageView listitemRecommendVideoIv, @NonNull ImageView listitemRecommendVideoPlayBtn, @NonNull TextView listitemRecommendVideoTitleTv, @NonNull View listitemRecommendVideoPlaceHolder) {
        this.rootView = rootView;
        this.listitemRecommendVideoCv = listitemRecommendVideoCv;
        this.listitemRecommendVideoIv = listitemRecommendVideoIv;
        this.listitemRecommendVideoPlayBtn = listitemRecommendVideoPlayBtn;
        this.listitemRecommendVideoTitleTv = listitemRecommendVideoTitleTv;
        this.listitemRecommendVideoPlaceHolder = listitemRecommendVideoPlaceHolder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a parent and is attached
        // nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecommendVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed here, so the inflater uses parent only to build layout params.
        // When attachToParent is set, addView below does the attaching, so parent must then be
        // non-null, and the new root rather than the parent goes to bind.
        View root = inflater.inflate(R.layout.recommend_video_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecommendVideoItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it still holds the id of the view
        // that was not found, which the code after the block reports.
        int id;
        // Each break leaves this block and skips the return, so control reaches the throw only
        // when a lookup came back null.
        missingId:
        {
            id = R.id.listitem_recommend_video_cv;
            // ViewBindings.findChildViewById searches the views below rootView. The result is cast
            // to CardView on assignment, so an id found on some other view type throws
            // ClassCastException rather than the missing-view error.
            CardView listitemRecommendVideoCv = ViewBindings.findChildViewById(rootView, id);
            if (listitemRecommendVideoCv == null) {
                break missingId;
            }

            id = R.id.listitem_recommend_video_iv;
            ImageView listitemRecommendVideoIv = ViewBindings.findChildViewById(rootView, id);
            if (listitemRecommendVideoIv == null) {
                break missingId;
            }

            id = R.id.listitem_recommend_video_play_btn;
            ImageView listitemRecommendVideoPlayBtn = ViewBindings.findChildViewById(rootView, id);
            if (listitemRecommendVideoPlayBtn == null) {
                break missingId;
            }

            id = R.id.listitem_recommend_video_title_tv;
            TextView listitemRecommendVideoTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (listitemRecommendVideoTitleTv == null) {
                break missingId;
            }

            id = R.id.listitem_recommend_video_place_holder;
            View listitemRecommendVideoPlaceHolder = ViewBindings.findChildViewById(rootView, id);
            if (listitemRecommendVideoPlaceHolder == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded, in the order card, image, play button,
            // title, placeholder.
            return new RecommendVideoItemBinding((LinearLayout) rootView, listitemRecommendVideoCv, listitemRecommendVideoIv, listitemRecommendVideoPlayBtn, listitemRecommendVideoTitleTv, listitemRecommendVideoPlaceHolder);
        }
        // getResourceName returns the form package:type/entry. For example, if the play button is
        // missing, the entry part is listitem_recommend_video_play_btn and the type part is id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

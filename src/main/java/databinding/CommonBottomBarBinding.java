/*
 * Wraps the common_bottom_bar layout, a LinearLayout root with four TextViews, in a binding whose
 * fields give typed access to each. inflate builds the tree and can add it to a parent. bind
 * resolves the four views by id in a fixed order, stopping at the first one that is absent.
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
 * Binding for the favourite, comment, share and thumb-up bar under an article or video.
 */
public final class CommonBottomBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView commonFavoriteTv;

    @NonNull
    public final TextView commonCommentTv;

    @NonNull
    public final TextView commonRepostTv;

    @NonNull
    public final TextView commonThumbUpTv;

    /**
     * Private, so the only way to get an instance is through bind, after all four lookups have
     * succeeded.
     */
    private CommonBottomBarBinding(@NonNull LinearLayout rootView, @NonNull TextView commonFavoriteTv, @NonNull TextView commonCommentTv, @NonNull TextView commonRepostTv, @NonNull TextView commonThumbUpTv) {
        this.rootView = rootView;
        this.commonFavoriteTv = commonFavoriteTv;
        this.commonCommentTv = commonCommentTv;
        this.commonRepostTv = commonRepostTv;
        this.commonThumbUpTv = commonThumbUpTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonBottomBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. When attachToParent is true the root is added afterwards with
        // addView, which needs a non-null parent. The return value is still the inflated root, not
        // the parent.
        View root = inflater.inflate(R.layout.common_bottom_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonBottomBarBinding bind(@NonNull View rootView) {
        int id;
        // Each miss breaks out of this block with id set to the id just searched, so the exception
        // below names the first missing view in the order favourite, comment, repost, thumb-up.
        // Reaching the return means all four were found.
        missingId:
        {
            id = R.id.common_favorite_tv;
            TextView commonFavoriteTv = ViewBindings.findChildViewById(rootView, id);
            if (commonFavoriteTv == null) {
                break missingId;
            }

            id = R.id.common_comment_tv;
            TextView commonCommentTv = ViewBindings.findChildViewById(rootView, id);
            if (commonCommentTv == null) {
                break missingId;
            }

            id = R.id.common_repost_tv;
            TextView commonRepostTv = ViewBindings.findChildViewById(rootView, id);
            if (commonRepostTv == null) {
                break missingId;
            }

            id = R.id.common_thumb_up_tv;
            TextView commonThumbUpTv = ViewBindings.findChildViewById(rootView, id);
            if (commonThumbUpTv == null) {
                break missingId;
            }

            // The root cast means bind accepts only a LinearLayout root; any other view type fails
            // here with a ClassCastException.
            return new CommonBottomBarBinding((LinearLayout) rootView, commonFavoriteTv, commonCommentTv, commonRepostTv, commonThumbUpTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the share sheet layout. bind resolves the four platform buttons first, then the copy view,
 * the two image views and the copy-link button. It keeps the id being tried, leaves the labelled
 * block on the first null, and throws a NullPointerException that names that id. Only when all
 * eight are found does it cast the root to LinearLayout and build the binding. Both inflate
 * overloads lead to bind, so a layout variant lacking any of these views cannot be bound by this
 * class.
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
import com.melsaro.ipc.R;

/**
 * Binding for the share sheet: a button per platform, and the row shown in the more sheet with favourite, thumb-up and copy-link.
 */
public final class ShareDialogBinding implements ViewBinding {
    /**
     * The root field is private, unlike the child fields, so callers reach the root only through
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView wechatBtn;

    @NonNull
    public final TextView wechatCircleBtn;

    @NonNull
    public final TextView qqBtn;

    @NonNull
    public final TextView sinaBtn;

    /**
     * copyView and copyLinkBtn are separate lookups with separate ids, so both must be present in
     * the layout.
     */
    @NonNull
    public final LinearLayout copyView;

    @NonNull
    public final ImageView shareForMoreFavoriteIv;

    @NonNull
    public final ImageView shareForMoreThumpUpIv;

    @NonNull
    public final TextView copyLinkBtn;

    /**
     * Private, so instances exist only after bind has found all eight views.
     */
    private ShareDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView wechatBtn, @NonNull TextView wechatCircleBtn, @NonNull TextView qqBtn, @NonNull TextView sinaBtn, @NonNull LinearLayout copyView, @NonNull ImageView shareForMoreFavoriteIv, @NonNull ImageView shareForMoreThumpUpIv, @NonNull TextView copyLinkBtn) {
        this.rootView = rootView;
        this.wechatBtn = wechatBtn;
        this.wechatCircleBtn = wechatCircleBtn;
        this.qqBtn = qqBtn;
        this.sinaBtn = sinaBtn;
        this.copyView = copyView;
        this.shareForMoreFavoriteIv = shareForMoreFavoriteIv;
        this.shareForMoreThumpUpIv = shareForMoreThumpUpIv;
        this.copyLinkBtn = copyLinkBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false in this call. The parent, if given, supplies layout params, and
        // addView needs it to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.share_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareDialogBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the id that was not found.
        int id;
        // A full pass returns from inside this block. Only a break reaches the throw that follows
        // it.
        missingId:
        {
            id = R.id.wechat_btn;
            TextView wechatBtn = ViewBindings.findChildViewById(rootView, id);
            if (wechatBtn == null) {
                break missingId;
            }

            id = R.id.wechat_circle_btn;
            TextView wechatCircleBtn = ViewBindings.findChildViewById(rootView, id);
            if (wechatCircleBtn == null) {
                break missingId;
            }

            id = R.id.qq_btn;
            TextView qqBtn = ViewBindings.findChildViewById(rootView, id);
            if (qqBtn == null) {
                break missingId;
            }

            id = R.id.sina_btn;
            TextView sinaBtn = ViewBindings.findChildViewById(rootView, id);
            if (sinaBtn == null) {
                break missingId;
            }

            id = R.id.copy_view;
            LinearLayout copyView = ViewBindings.findChildViewById(rootView, id);
            if (copyView == null) {
                break missingId;
            }

            id = R.id.share_for_more_favorite_iv;
            ImageView shareForMoreFavoriteIv = ViewBindings.findChildViewById(rootView, id);
            if (shareForMoreFavoriteIv == null) {
                break missingId;
            }

            id = R.id.share_for_more_thump_up_iv;
            ImageView shareForMoreThumpUpIv = ViewBindings.findChildViewById(rootView, id);
            if (shareForMoreThumpUpIv == null) {
                break missingId;
            }

            id = R.id.copy_link_btn;
            TextView copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkBtn == null) {
                break missingId;
            }

            return new ShareDialogBinding((LinearLayout) rootView, wechatBtn, wechatCircleBtn, qqBtn, sinaBtn, copyView, shareForMoreFavoriteIv, shareForMoreThumpUpIv, copyLinkBtn);
        }
        // Example: if qq_btn is absent, wechat_btn and wechat_circle_btn have been found, id is
        // R.id.qq_btn, and the five later lookups are skipped. The message ends in id/qq_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates the banner_layout layout, or wraps a root already inflated, and binds five child views
 * by id: two ImageViews, two TextViews and a LinearLayout. bind tries them in field order and
 * throws a NullPointerException with the resource name of the first id not found. A binding it
 * returns therefore has all five set, and a root that is not a LinearLayout fails its cast.
 */
package app.binding.device;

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

/** View binding of layout banner_layout: the views its callers use. */
public final class BannerLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bannerIcon;

    @NonNull
    public final TextView bannerTitle;

    @NonNull
    public final TextView bannerSubTv;

    @NonNull
    public final ImageView bannerRightIv;

    @NonNull
    public final LinearLayout bannerLeftLayout;

    /**
     * Private, and called only from bind once every lookup has returned non-null.
     */
    private BannerLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView bannerIcon, @NonNull TextView bannerTitle, @NonNull TextView bannerSubTv, @NonNull ImageView bannerRightIv, @NonNull LinearLayout bannerLeftLayout) {
        this.rootView = rootView;
        this.bannerIcon = bannerIcon;
        this.bannerTitle = bannerTitle;
        this.bannerSubTv = bannerSubTv;
        this.bannerRightIv = bannerRightIv;
        this.bannerLeftLayout = bannerLeftLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the new root; with true it would return the parent and
        // bind would search the wrong view.
        View root = inflater.inflate(R.layout.banner_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerLayoutBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was missing.
        int id;
        missingId:
        {
            id = R.id.banner_icon;
            // findChildViewById searches below the root, not the root itself, and a view of
            // another class under this id throws ClassCastException rather than reaching the null
            // check.
            ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (bannerIcon == null) {
                break missingId;
            }
            id = R.id.banner_title;
            TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (bannerTitle == null) {
                break missingId;
            }
            id = R.id.banner_sub_tv;
            TextView bannerSubTv = ViewBindings.findChildViewById(rootView, id);
            if (bannerSubTv == null) {
                break missingId;
            }
            id = R.id.banner_right_iv;
            ImageView bannerRightIv = ViewBindings.findChildViewById(rootView, id);
            if (bannerRightIv == null) {
                break missingId;
            }
            // Looked up last: if banner_icon and banner_left_layout were both missing, the message
            // would name banner_icon, and this lookup would not run.
            id = R.id.banner_left_layout;
            LinearLayout bannerLeftLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerLeftLayout == null) {
                break missingId;
            }
            return new BannerLayoutBinding((LinearLayout) rootView, bannerIcon, bannerTitle, bannerSubTv, bannerRightIv, bannerLeftLayout);
        }
        // Reached only through a break out of the block above.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Wraps an inflated robot_map_bottom_banner tree whose root is a FrameLayout, and exposes its one
 * required child as a nested BannerLayoutBinding. inflate builds the tree and hands it to bind.
 * bind finds the child by id and wraps it with BannerLayoutBinding.bind, or throws a
 * NullPointerException naming that id when it is absent.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_bottom_banner: the banner layout it includes. */
public final class RobotMapBottomBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BannerLayoutBinding bannerLayout;

    private RobotMapBottomBannerBinding(@NonNull FrameLayout rootView, @NonNull BannerLayoutBinding bannerLayout) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapBottomBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapBottomBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters; attachment is
        // left to the addView call below, so the view is added at most once.
        View root = inflater.inflate(R.layout.robot_map_bottom_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapBottomBannerBinding bind(@NonNull View rootView) {
        View bannerLayout = ViewBindings.findChildViewById(rootView, R.id.banner_layout);
        if (bannerLayout == null) {
            String missingId = rootView.getResources().getResourceName(R.id.banner_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires rootView to be this layout's FrameLayout root; any other View type
        // fails here with a ClassCastException.
        return new RobotMapBottomBannerBinding((FrameLayout) rootView, BannerLayoutBinding.bind(bannerLayout));
    }
}

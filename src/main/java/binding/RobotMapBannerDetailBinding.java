/*
 * Inflates robot_map_banner_detail and binds four required views under its LinearLayout root: a
 * title bar, a loading image, an error layout and a web view. Both inflate overloads funnel into
 * bind, which looks each view up in turn and builds the binding only once all four are found. Any
 * missing view makes it throw instead of returning a partial binding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_map_banner_detail: the views its callers use. */
public final class RobotMapBannerDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ImageView loadingIv;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final WebView webView;

    private RobotMapBannerDetailBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ImageView loadingIv, @NonNull LinearLayout errorLayout, @NonNull WebView webView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.loadingIv = loadingIv;
        this.errorLayout = errorLayout;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotMapBannerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotMapBannerDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_map_banner_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotMapBannerDetailBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the first
        // missing view. With title_bar found and loading_iv absent, it stays R.id.loading_iv and
        // the message reports that name.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            // ViewBindings.findChildViewById searches the root's descendants, not the root itself,
            // and returns null when the id is absent.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.loading_iv;
            ImageView loadingIv = ViewBindings.findChildViewById(rootView, id);
            if (loadingIv == null) {
                break missingId;
            }
            id = R.id.error_layout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            return new RobotMapBannerDetailBinding((LinearLayout) rootView, titleBar, loadingIv, errorLayout, webView);
        }
        // getResourceName gives the full package:type/entry name, so the exception text points
        // straight at the layout id that is missing.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

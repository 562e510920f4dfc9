/*
 * Binds the clean_sink_guide layout: a LinearLayout root holding a TitleBar and a WebView, both
 * required. Inflation delegates to bind, which looks up title_bar and then web_view, and throws a
 * NullPointerException naming whichever is missing first.
 */
package app.binding.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import android.webkit.WebView;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout clean_sink_guide: the views its callers use. */
public final class CleanSinkGuideBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final WebView webView;

    private CleanSinkGuideBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CleanSinkGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching happens through addView, not the inflater, so bind receives the inflated root.
     * parent must be non-null when attachToParent is true; when given, it also builds the root's
     * layout params.
     */
    @NonNull
    public static CleanSinkGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.clean_sink_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CleanSinkGuideBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. If title_bar resolved but web_view did not, the
        // exception names web_view.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            // Built only after both lookups succeed; the cast requires the layout root to be a
            // LinearLayout.
            return new CleanSinkGuideBinding((LinearLayout) rootView, titleBar, webView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

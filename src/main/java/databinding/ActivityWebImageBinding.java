/*
 * Binds layout activity_web_image, whose root is a FrameLayout, to its web view and its back
 * image. inflate passes the new tree to bind. bind finds the web view first and the back image
 * second, and constructs an instance only when both exist; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the full-screen picture page of an article: the web view and the close button.
 */
public final class ActivityWebImageBinding implements ViewBinding {
    /**
     * Unlike the other bindings here, the root is a FrameLayout, so getRoot and the cast in bind
     * use that type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ImageView backButton;

    private ActivityWebImageBinding(@NonNull FrameLayout rootView, @NonNull WebView webView, @NonNull ImageView backButton) {
        this.rootView = rootView;
        this.webView = webView;
        this.backButton = backButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The addView below is the only attach, and it requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_web_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebImageBinding bind(@NonNull View rootView) {
        int id;
        // If web_view is absent, the break leaves id as R.id.web_view and back_button is never
        // looked up; if only back_button is absent, the message names back_button.
        missingId:
        {
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new ActivityWebImageBinding((FrameLayout) rootView, webView, backButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

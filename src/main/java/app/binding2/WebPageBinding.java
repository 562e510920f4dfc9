/*
 * Binds the plugin_web_page layout to typed fields. inflate builds the tree, and bind finds a
 * content layout, title bar, placeholder view and WebView by id, in that order. bind then passes
 * them, with the root, to the constructor. The first lookup that returns null ends in a
 * NullPointerException naming its id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final View placeholderView;

    @NonNull
    public final WebView webView;

    /**
     * Only stores the references. Unlike PageListBinding's constructor, it does no lookups of its
     * own.
     */
    public WebPageBinding(@NonNull ConstraintLayout rootLayout,
                          @NonNull ConstraintLayout contentLayout,
                          @NonNull TitleBar titleBar,
                          @NonNull View placeholderView,
                          @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleBar = titleBar;
        this.placeholderView = placeholderView;
        this.webView = webView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup root,
                                         boolean attachToRoot) {
        // Inflates with attach set to false so root only supplies layout params; bind needs the
        // page root, not the parent.
        View rootView = inflater.inflate(R.layout.plugin_web_page, root, false);
        // A true attachToRoot needs a non-null root, because addView is called on it.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static WebPageBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so the final throw reports the first missing view. If
        // web_title_bar is absent, the message names web_title_bar.
        int id = R.id.web_content_layout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            id = R.id.web_title_bar;
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar != null) {
                id = R.id.web_placeholder_view;
                View placeholderView = ViewBindings.findChildViewById(rootView, id);
                if (placeholderView != null) {
                    id = R.id.web_view;
                    WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                    if (webView != null) {
                        // rootView must be a ConstraintLayout, otherwise this cast throws
                        // ClassCastException.
                        return new WebPageBinding((ConstraintLayout) rootView,
                                contentLayout,
                                titleBar,
                                placeholderView,
                                webView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Wraps the web_view layout: a ConstraintLayout root containing a single LollipopFixedWebView,
 * exposed as webView. Both inflate forms route through bind, which finds that one child or throws
 * a NullPointerException naming the missing ID.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.webview.LollipopFixedWebView;

import resources.R;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LollipopFixedWebView webView;

    public WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull LollipopFixedWebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given parent-derived
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.web_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.web_view;
        LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView != null) {
            // The cast requires the layout's top view to be a ConstraintLayout.
            return new WebViewBinding((ConstraintLayout) rootView, webView);
        }
        // With only one lookup, id here is always R.id.web_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

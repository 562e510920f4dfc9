/*
 * Binds the product tab layout to its refresh layout, plain WebView, error text and loading view.
 * Both inflate overloads build the product_primary tree and pass it to bind, which looks up the
 * four views below a FrameLayout root in order and throws a NullPointerException naming the first
 * missing id. A returned binding therefore has every field non-null and fixed for its lifetime.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.tpdiscover.ui.widget.TPLoadingView;
import com.melsaro.ipc.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for the product tab: the shop's web page in a refresh layout, its loading view and the error view.
 */
public final class ProductPrimaryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final WebView webView;

    @NonNull
    public final TextView errorView;

    @NonNull
    public final TPLoadingView loadingView;

    private ProductPrimaryBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull WebView webView, @NonNull TextView errorView, @NonNull TPLoadingView loadingView) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.webView = webView;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductPrimaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; the view is added by hand below, so
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.product_primary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductPrimaryBinding bind(@NonNull View rootView) {
        // Always holds the id being looked up, so the code after the block reports the view that
        // broke out.
        int id;
        missingId:
        {
            // The lookup order decides which id is reported when several are missing: with both
            // web_view and loading_view absent, the error names web_view.
            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.error_view;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.loading_view;
            TPLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; any other type throws ClassCastException after
            // all four views were found.
            return new ProductPrimaryBinding((FrameLayout) rootView, refreshLayout, webView, errorView, loadingView);
        }
        // getResourceName returns the name in the form package:type/entry, which goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

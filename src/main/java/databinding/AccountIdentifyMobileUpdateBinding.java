/*
 * Holds the account_identify_mobile_update root together with its title bar and web view, found by
 * id under the root when a binding is made, by inflating the layout or by wrapping a view already
 * inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_identify_mobile_update: its root and the views its callers use.
 */
public final class AccountIdentifyMobileUpdateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final WebView webView;

    private AccountIdentifyMobileUpdateBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.webView = webView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent.
     */
    @NonNull
    public static AccountIdentifyMobileUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountIdentifyMobileUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so inflate hands back the root, not the parent, and the parent only
        // supplies layout params; addView attaches it on request. A true flag with a null parent
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.account_identify_mobile_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches rootView and everything under it, and each field takes the first view
     * carrying its id; the root must be a LinearLayout or the cast throws ClassCastException.
     */
    @NonNull
    public static AccountIdentifyMobileUpdateBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        WebView webView = rootView.findViewById(R.id.webView);
        return new AccountIdentifyMobileUpdateBinding((LinearLayout) rootView, titleBar, webView);
    }
}

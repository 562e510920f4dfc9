/*
 * Gives typed access to the help page's title bar and web view: inflate loads the layout and hands
 * its root to bind, which looks up both views and throws on the first one absent. The binding only
 * holds the three views; it loads no page into the web view.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for mine_help_online, the online help page: the title bar over its web view.
 */
public final class MineHelpOnlineBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final WebView webView;

    public MineHelpOnlineBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull WebView webView
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.webView = webView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineHelpOnlineBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller decides where the returned root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineHelpOnlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build fitting layout params, while false leaves
        // attaching to the addView below; attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.mine_help_online, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineHelpOnlineBinding bind(@NonNull View rootView) {
        // id always holds the id being sought, so when a break leaves the labelled block the
        // message below names the view that was missing.
        int id = R.id.help_online_title_bar;
        missingId:
        {
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.help_online_web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both children are found; a root of
            // another type throws ClassCastException.
            return new MineHelpOnlineBinding((LinearLayout) rootView, titleBar, webView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Binds the pwd_reset_guide layout, which holds a TitleBar, a TextView, a WebView and a Button
 * under a LinearLayout root. inflate builds the tree and passes it to bind. bind fetches the four
 * children one after another, in the order of the constructor's parameters. The first id not found
 * ends bind with a NullPointerException naming that id, so no binding is built for a partial
 * layout.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for pwd_reset_guide.xml.
 */
public final class PwdResetGuideBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TextView guideTextView;
    public final WebView pwdResetGuideWebView;
    public final Button callButton;

    public PwdResetGuideBinding(LinearLayout rootview, TitleBar titleBar, TextView guideTextView, WebView pwdResetGuideWebView, Button callButton) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.guideTextView = guideTextView;
        this.pwdResetGuideWebView = pwdResetGuideWebView;
        this.callButton = callButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static PwdResetGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container lends layout parameters; the view is attached only when attach is true, and
     * then container must not be null.
     */
    public static PwdResetGuideBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.pwd_reset_guide, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static PwdResetGuideBinding bind(View view) {
        // id_id is reassigned before each lookup, so the exception always reports the id just
        // searched for.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Each cast fails with a ClassCastException if the view under that id has a different
        // type.
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.guideTextView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView guideTextView = (TextView) child;
        id_id = R.id.pwdResetGuideWebView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        WebView pwdResetGuideWebView = (WebView) child;
        // If only callButton is missing, the first three lookups succeed and the exception names
        // callButton, the last id assigned.
        id_id = R.id.callButton;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button callButton = (Button) child;
        // The root is cast only after all four children are found.
        return new PwdResetGuideBinding((LinearLayout) view, titleBar, guideTextView, pwdResetGuideWebView, callButton);
    }
}

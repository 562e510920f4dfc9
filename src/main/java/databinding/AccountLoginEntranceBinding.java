/*
 * Holds the account_login_entrance root and the views its screen drives: the title bar, the
 * account text and the login, other-account, register and wechat buttons. Each is found by id
 * under the root when a binding is made, by inflating the layout or by wrapping a view already
 * inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_login_entrance: its root and the views its callers use.
 */
public final class AccountLoginEntranceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button otherAccountButton;

    @NonNull
    public final Button registerButton;

    @NonNull
    public final Button wechatButton;

    private AccountLoginEntranceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView accountText, @NonNull Button loginButton, @NonNull Button otherAccountButton, @NonNull Button registerButton, @NonNull Button wechatButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.accountText = accountText;
        this.loginButton = loginButton;
        this.otherAccountButton = otherAccountButton;
        this.registerButton = registerButton;
        this.wechatButton = wechatButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent and nothing attached.
     */
    @NonNull
    public static AccountLoginEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountLoginEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate is told not to attach, so it returns the root itself instead of the parent, and
        // the parent, when given, only supplies layout params; attaching is done by addView.
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.account_login_entrance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups do not depend on one another, so their order does not matter; each searches
     * rootView and every view under it and takes the first view with the id. The root must be a
     * LinearLayout, or the cast in the last step throws ClassCastException.
     */
    @NonNull
    public static AccountLoginEntranceBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        TextView accountText = rootView.findViewById(R.id.accountText);
        Button loginButton = rootView.findViewById(R.id.loginButton);
        Button otherAccountButton = rootView.findViewById(R.id.otherAccountButton);
        Button registerButton = rootView.findViewById(R.id.registerButton);
        Button wechatButton = rootView.findViewById(R.id.wechatButton);
        return new AccountLoginEntranceBinding((LinearLayout) rootView, titleBar, accountText, loginButton, otherAccountButton, registerButton, wechatButton);
    }
}

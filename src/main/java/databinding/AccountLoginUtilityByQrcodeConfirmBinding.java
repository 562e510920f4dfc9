/*
 * Holds the account_login_utility_by_qrcode_confirm root and the views its screen drives: the
 * title bar and the cancel-login and cancel-url buttons. Each is looked up by id under the root
 * when a binding is made, by inflating the layout or by wrapping a view already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_login_utility_by_qrcode_confirm: its root and the views its callers use.
 */
public final class AccountLoginUtilityByQrcodeConfirmBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final Button cancelLoginButton;

    @NonNull
    public final Button cancelUrlButton;

    private AccountLoginUtilityByQrcodeConfirmBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull Button cancelLoginButton, @NonNull Button cancelUrlButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.cancelLoginButton = cancelLoginButton;
        this.cancelUrlButton = cancelUrlButton;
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
    public static AccountLoginUtilityByQrcodeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the root instead of the parent, and a given parent
        // still supplies its layout params; addView then attaches it if asked. attachToParent true
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.account_login_utility_by_qrcode_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById searches rootView and every view under it, so each field gets the first view
     * with its id. A root that is not a LinearLayout makes the cast throw ClassCastException.
     */
    @NonNull
    public static AccountLoginUtilityByQrcodeConfirmBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        Button cancelLoginButton = rootView.findViewById(R.id.cancelLoginButton);
        Button cancelUrlButton = rootView.findViewById(R.id.cancelUrlButton);
        return new AccountLoginUtilityByQrcodeConfirmBinding((LinearLayout) rootView, titleBar, cancelLoginButton, cancelUrlButton);
    }
}

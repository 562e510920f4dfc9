/*
 * Inflates the security_tester_add_success_tip layout, or wraps a root already inflated, and
 * requires one child Button with id securitytester_add_success_confirm_btn. A missing button
 * raises a NullPointerException with the id's resource name. A root that is not a LinearLayout
 * raises ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for security_tester_add_success_tip (a tester added): its confirm button.
 */
public final class SecurityTesterAddSuccessTipBinding implements ViewBinding {
    /**
     * Private, unlike the button field; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button confirmBtn;

    private SecurityTesterAddSuccessTipBinding(@NonNull LinearLayout rootView, @NonNull Button confirmBtn) {
        this.rootView = rootView;
        this.confirmBtn = confirmBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityTesterAddSuccessTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SecurityTesterAddSuccessTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.security_tester_add_success_tip, parent, false);
        // With attachToParent true, parent must be non-null; inflate above was given false, so it
        // returned the new root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecurityTesterAddSuccessTipBinding bind(@NonNull View rootView) {
        // The id is used directly rather than through a held variable, since only one view is
        // looked up.
        Button confirmBtn = ViewBindings.findChildViewById(rootView, R.id.securitytester_add_success_confirm_btn);
        if (confirmBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.securitytester_add_success_confirm_btn));
        }
        return new SecurityTesterAddSuccessTipBinding((LinearLayout) rootView, confirmBtn);
    }
}

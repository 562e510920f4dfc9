/*
 * Holds the FrameLayout root of account_login_utility_by_qrcode_activity, made by inflating the
 * layout or by wrapping a view already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_login_utility_by_qrcode_activity: its root and the views its callers use.
 */
public final class AccountLoginUtilityByQrcodeActivityBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    private AccountLoginUtilityByQrcodeActivityBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent.
     */
    @NonNull
    public static AccountLoginUtilityByQrcodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching during inflate makes it return the root rather than the parent, while a
        // given parent still supplies layout params; addView attaches it afterwards on request.
        // attachToParent true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.account_login_utility_by_qrcode_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeActivityBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException when rootView is not a FrameLayout.
        return new AccountLoginUtilityByQrcodeActivityBinding((FrameLayout) rootView);
    }
}

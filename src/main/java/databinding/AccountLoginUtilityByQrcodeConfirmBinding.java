package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_login_utility_by_qrcode_confirm: its root and the views its callers use, all required.
 */
public final class AccountLoginUtilityByQrcodeConfirmBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;


    private AccountLoginUtilityByQrcodeConfirmBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_login_utility_by_qrcode_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeConfirmBinding bind(@NonNull View rootView) {
        return new AccountLoginUtilityByQrcodeConfirmBinding((LinearLayout) rootView);
    }
}

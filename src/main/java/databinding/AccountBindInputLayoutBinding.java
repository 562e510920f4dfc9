/*
 * Holds the LinearLayout root of account_bind_input_layout, built by inflating the layout or by
 * wrapping a view already inflated.
 */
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
 * Binding for account_bind_input_layout: its root and the views its callers use, all required.
 */
public final class AccountBindInputLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;


    private AccountBindInputLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating detached, with no parent.
     */
    @NonNull
    public static AccountBindInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountBindInputLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach stays false so the call returns the inflated root instead of the parent; the
        // parent, when given, only supplies layout params, and addView does the attaching. Passing
        // attachToParent true without a parent throws NullPointerException.
        View root = inflater.inflate(R.layout.account_bind_input_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountBindInputLayoutBinding bind(@NonNull View rootView) {
        // ClassCastException results when rootView is not a LinearLayout.
        return new AccountBindInputLayoutBinding((LinearLayout) rootView);
    }
}

/*
 * Holds the root LinearLayout of the inflated fragment_account_register_verify layout and nothing
 * else. inflate builds the view without attaching it, optionally adds it to the parent, and then
 * delegates to bind. bind only casts the root, and getRoot returns it.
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
 * Binding for fragment_account_register_verify: its root and the views its callers use, all required.
 */
public final class FragmentAccountRegisterVerifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;


    private FragmentAccountRegisterVerifyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAccountRegisterVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAccountRegisterVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater keeps the decision to attach here; with attachToParent
        // true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_account_register_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAccountRegisterVerifyBinding bind(@NonNull View rootView) {
        // bind checks no child ids, so it succeeds for any LinearLayout root and throws
        // ClassCastException for other root types.
        return new FragmentAccountRegisterVerifyBinding((LinearLayout) rootView);
    }
}

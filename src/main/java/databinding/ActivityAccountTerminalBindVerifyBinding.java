/*
 * Wraps the activity_account_terminal_bind_verify layout in a view binding that holds only its
 * LinearLayout root; callers either inflate it, optionally adding it to a parent, or bind a view
 * they already inflated, and both paths build the binding in bind.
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
 * Binding for activity_account_terminal_bind_verify: its root and the views its callers use, all required.
 */
public final class ActivityAccountTerminalBindVerifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;


    private ActivityAccountTerminalBindVerifyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountTerminalBindVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountTerminalBindVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding afterwards means root is the layout's top view, not
        // parent, which is what bind needs to cast.
        View root = inflater.inflate(R.layout.activity_account_terminal_bind_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountTerminalBindVerifyBinding bind(@NonNull View rootView) {
        // rootView must be the layout's root LinearLayout or the cast throws.
        return new ActivityAccountTerminalBindVerifyBinding((LinearLayout) rootView);
    }
}

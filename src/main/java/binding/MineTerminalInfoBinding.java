/*
 * Inflates mine_terminal_info and wraps its LinearLayout root. The inflate overloads hand the root
 * to bind, which casts it and makes no lookups of child views.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for mine_terminal_info: its root and the views its callers use, all required.
 */
public final class MineTerminalInfoBinding implements ViewBinding {
    /**
     * Public and final; assigned once in the private constructor.
     */
    @NonNull
    public final LinearLayout rootView;


    private MineTerminalInfoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineTerminalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root keeps default layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineTerminalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes layout params here. It is attached below only on
        // request, which fails with NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.mine_terminal_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineTerminalInfoBinding bind(@NonNull View rootView) {
        // ClassCastException results if the inflated or given root is not a LinearLayout.
        return new MineTerminalInfoBinding((LinearLayout) rootView);
    }
}

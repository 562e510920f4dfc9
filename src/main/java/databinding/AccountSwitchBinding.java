/*
 * Binds the account_switch layout, holding its LinearLayout root, a TitleBar and a RecyclerView.
 * Both inflate overloads inflate the layout and hand the root to bind, which finds the two views
 * by id and stores them for callers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_switch: its root and the views its callers use.
 */
public final class AccountSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView accountList;

    private AccountSwitchBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView accountList) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.accountList = accountList;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; attachToRoot is false, so the view joins the
        // parent only through addView below.
        View root = inflater.inflate(R.layout.account_switch, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountSwitchBinding bind(@NonNull View rootView) {
        // Plain View.findViewById is used here, which checks the root itself as well as its
        // descendants, and returns the first view with a matching id.
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        RecyclerView accountList = rootView.findViewById(R.id.accountList);
        // Both found views are passed through as returned; bind does no null check of its own
        // before building the binding.
        return new AccountSwitchBinding((LinearLayout) rootView, titleBar, accountList);
    }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
    public final ListView accountList;

    @NonNull
    public final Button addAccountButton;

    private AccountSwitchBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ListView accountList, @NonNull Button addAccountButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.accountList = accountList;
        this.addAccountButton = addAccountButton;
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
        View root = inflater.inflate(R.layout.account_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountSwitchBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        ListView accountList = rootView.findViewById(R.id.accountList);
        Button addAccountButton = rootView.findViewById(R.id.addAccountButton);
        return new AccountSwitchBinding((LinearLayout) rootView, titleBar, accountList, addAccountButton);
    }
}

/*
 * Holds the account_login_utility_by_qrcode root and the views its screen drives: the title bar,
 * the retry and setting buttons, the scan frame, the network tip text and three constraint Groups,
 * each of which sets the visibility of the views it references together. All are found by id under
 * the root when a binding is made, by inflating the layout or by wrapping a view already inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.jaltatia.uifoundation.view.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for account_login_utility_by_qrcode: its root and the views its callers use.
 */
public final class AccountLoginUtilityByQrcodeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final Button settingButton;

    @NonNull
    public final FrameLayout scanFrame;

    @NonNull
    public final TextView networkTipView;

    @NonNull
    public final Group errorGroup;

    @NonNull
    public final Group contentGroup;

    @NonNull
    public final Group hintGroup;

    private AccountLoginUtilityByQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar, @NonNull Button retryButton, @NonNull Button settingButton, @NonNull FrameLayout scanFrame, @NonNull TextView networkTipView, @NonNull Group errorGroup, @NonNull Group contentGroup, @NonNull Group hintGroup) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.retryButton = retryButton;
        this.settingButton = settingButton;
        this.scanFrame = scanFrame;
        this.networkTipView = networkTipView;
        this.errorGroup = errorGroup;
        this.contentGroup = contentGroup;
        this.hintGroup = hintGroup;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent.
     */
    @NonNull
    public static AccountLoginUtilityByQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountLoginUtilityByQrcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so inflate returns the root and not the parent; the parent, if given,
        // only supplies layout params, and addView does the attaching. attachToParent true with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.account_login_utility_by_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches rootView and its descendants and keeps the first view with the id; the
     * lookups are independent, so their order does not matter. The root must be a
     * ConstraintLayout, unlike the LinearLayout roots of the other account bindings, or the cast
     * throws ClassCastException.
     */
    @NonNull
    public static AccountLoginUtilityByQrcodeBinding bind(@NonNull View rootView) {
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        Button retryButton = rootView.findViewById(R.id.retryButton);
        Button settingButton = rootView.findViewById(R.id.settingButton);
        FrameLayout scanFrame = rootView.findViewById(R.id.scanFrame);
        TextView networkTipView = rootView.findViewById(R.id.networkTipView);
        Group errorGroup = rootView.findViewById(R.id.errorGroup);
        Group contentGroup = rootView.findViewById(R.id.contentGroup);
        Group hintGroup = rootView.findViewById(R.id.hintGroup);
        return new AccountLoginUtilityByQrcodeBinding((ConstraintLayout) rootView, titleBar, retryButton, settingButton, scanFrame, networkTipView, errorGroup, contentGroup, hintGroup);
    }
}

/*
 * Binds the setting_ipc_warning_mode layout by inflating it or taking its root LinearLayout, then
 * finding three text rows and three check images by resource id and keeping them in final fields.
 * Both inflate overloads end in bind, which is the only path that checks each required view exists
 * before the private constructor runs. A missing view stops binding with a NullPointerException
 * that names that view's resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_ipc_warning_mode: the three warning modes, each with its check mark.
 */
public final class SettingIPCWarningModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvClickOne;

    @NonNull
    public final ImageView ivCheckOne;

    @NonNull
    public final TextView tvClickTwo;

    @NonNull
    public final ImageView ivCheckTwo;

    @NonNull
    public final TextView tvClickThree;

    @NonNull
    public final ImageView ivCheckThree;

    /**
     * Private, so instances come only from bind and every field has been found non-null first.
     */
    private SettingIPCWarningModeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvClickOne, @NonNull ImageView ivCheckOne, @NonNull TextView tvClickTwo, @NonNull ImageView ivCheckTwo, @NonNull TextView tvClickThree, @NonNull ImageView ivCheckThree) {
        this.rootView = rootView;
        this.tvClickOne = tvClickOne;
        this.ivCheckOne = ivCheckOne;
        this.tvClickTwo = tvClickTwo;
        this.ivCheckTwo = ivCheckTwo;
        this.tvClickThree = tvClickThree;
        this.ivCheckThree = ivCheckThree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingIPCWarningModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingIPCWarningModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the parent only supplies layout params; with
        // attachToParent true the parent must be non-null, since addView is then called on it.
        View root = inflater.inflate(R.layout.setting_ipc_warning_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingIPCWarningModeBinding bind(@NonNull View rootView) {
        int id;
        // Views are looked up in a fixed order and id always holds the one last tried; any null
        // result breaks out of this block, and only a full set of six reaches the return inside
        // it.
        missingId:
        {
            id = R.id.warning_mode_one_layout;
            TextView tvClickOne = ViewBindings.findChildViewById(rootView, id);
            if (tvClickOne == null) {
                break missingId;
            }
            id = R.id.ivCheckOne;
            ImageView ivCheckOne = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckOne == null) {
                break missingId;
            }
            id = R.id.warning_mode_two_layout;
            TextView tvClickTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvClickTwo == null) {
                break missingId;
            }
            id = R.id.ivCheckTwo;
            ImageView ivCheckTwo = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckTwo == null) {
                break missingId;
            }
            id = R.id.warning_mode_three_layout;
            TextView tvClickThree = ViewBindings.findChildViewById(rootView, id);
            if (tvClickThree == null) {
                break missingId;
            }
            id = R.id.ivCheckThree;
            ImageView ivCheckThree = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckThree == null) {
                break missingId;
            }
            return new SettingIPCWarningModeBinding((LinearLayout) rootView, tvClickOne, ivCheckOne, tvClickTwo, ivCheckTwo, tvClickThree, ivCheckThree);
        }
        // Reached only after a break, so id names the first missing view in order; for example, if
        // ivCheckTwo is absent, the three lookups before it pass, id is R.id.ivCheckTwo, and the
        // last two are never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the screen's title bar, two combined edit-text fields for a new password
 * and its confirmation, and the save and skip buttons. inflate builds the tree and passes it to
 * bind. bind searches for the five ids from top to bottom and, once all are found, wraps them with
 * the LinearLayout root in a final instance. The binding holds references only and has no logic
 * for the fields or buttons.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout tprobot_change_password: the views its callers use. */
public final class TprobotChangePasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TPCommonEditTextCombine robotPasswordSetNewPwdEtc;

    @NonNull
    public final TPCommonEditTextCombine robotPasswordSetConfirmPwdEtc;

    /**
     * Save and skip are both plain Buttons found by id. The binding attaches no listeners to them.
     */
    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button skipButton;

    private TprobotChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TPCommonEditTextCombine robotPasswordSetNewPwdEtc, @NonNull TPCommonEditTextCombine robotPasswordSetConfirmPwdEtc, @NonNull Button saveButton, @NonNull Button skipButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.robotPasswordSetNewPwdEtc = robotPasswordSetNewPwdEtc;
        this.robotPasswordSetConfirmPwdEtc = robotPasswordSetConfirmPwdEtc;
        this.saveButton = saveButton;
        this.skipButton = skipButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TprobotChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TprobotChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root. The manual addView
        // then attaches when asked, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.tprobot_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TprobotChangePasswordBinding bind(@NonNull View rootView) {
        // Keeps the id being searched, so on a break it is the first absent one. For example, with
        // title_bar present and robot_password_set_new_pwd_etc absent, the message names that id
        // and the last three ids are never searched.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.robot_password_set_new_pwd_etc;
            TPCommonEditTextCombine robotPasswordSetNewPwdEtc = ViewBindings.findChildViewById(rootView, id);
            if (robotPasswordSetNewPwdEtc == null) {
                break missingId;
            }
            id = R.id.robot_password_set_confirm_pwd_etc;
            TPCommonEditTextCombine robotPasswordSetConfirmPwdEtc = ViewBindings.findChildViewById(rootView, id);
            if (robotPasswordSetConfirmPwdEtc == null) {
                break missingId;
            }
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.skip_button;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }
            // The cast requires a LinearLayout root.
            return new TprobotChangePasswordBinding((LinearLayout) rootView, titleBar, robotPasswordSetNewPwdEtc, robotPasswordSetConfirmPwdEtc, saveButton, skipButton);
        }
        // getResourceName turns the int id into its full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

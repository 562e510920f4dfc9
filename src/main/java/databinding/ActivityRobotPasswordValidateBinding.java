/*
 * Wraps layout activity_robot_password_validate so callers get its confirm button, password input
 * combine, back button and action button without doing their own lookups. inflate creates the tree
 * and hands it to bind. bind checks the four ids in a fixed order and constructs an instance only
 * when every one resolves. The instance only holds references; it keeps no other state and leaves
 * the views as inflated.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/** View binding of layout activity_robot_password_validate: the views its callers use. */
public final class ActivityRobotPasswordValidateBinding implements ViewBinding {
    /**
     * Kept private; callers reach the root through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final TPCommonEditTextCombine robotPasswordValidatePwdEtc;

    @NonNull
    public final Button backButton;

    @NonNull
    public final Button actionButton;

    /**
     * Reached only from bind after all four lookups have returned non-null views.
     */
    private ActivityRobotPasswordValidateBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton, @NonNull TPCommonEditTextCombine robotPasswordValidatePwdEtc, @NonNull Button backButton, @NonNull Button actionButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.robotPasswordValidatePwdEtc = robotPasswordValidatePwdEtc;
        this.backButton = backButton;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRobotPasswordValidateBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the tree is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRobotPasswordValidateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater; the explicit addView does it. A null parent
        // with attachToParent true throws there, before bind runs.
        View root = inflater.inflate(R.layout.activity_robot_password_validate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRobotPasswordValidateBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks out with id set to the id being checked. For example, if
        // confirm_button is found but robot_password_validate_pwd_etc is not, the message names
        // robot_password_validate_pwd_etc and the two buttons after it are never looked up.
        missingId:
        {
            id = R.id.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.robot_password_validate_pwd_etc;
            TPCommonEditTextCombine robotPasswordValidatePwdEtc = ViewBindings.findChildViewById(rootView, id);
            if (robotPasswordValidatePwdEtc == null) {
                break missingId;
            }
            id = R.id.back_button;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            // This cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityRobotPasswordValidateBinding((LinearLayout) rootView, confirmButton, robotPasswordValidatePwdEtc, backButton, actionButton);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // A layout that drops or renames one of these ids fails here, when bind runs, rather than
        // at a later use of the field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

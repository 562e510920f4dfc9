/*
 * Gives typed access to the views of the password-check layout and its LinearLayout root. inflate
 * builds the tree and passes the root to bind. bind resolves each ID in turn and throws
 * NullPointerException naming the first one missing, so a binding it returns has all five
 * references set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_batch_modify_pwd_verify: the batch password change asking for the devices' current password.
 */
public final class ActivityBatchModifyPwdVerifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView batchModifyPwdVerifyHint;

    /**
     * A combined edit-text widget from the UI library, looked up and stored like any plain view;
     * bind only checks that a view with this ID exists.
     */
    @NonNull
    public final TPCommonEditTextCombine batchModifyPwdVerifyEtc;

    @NonNull
    public final TextView notSupportVerifyTv;

    /**
     * Called only by bind, after every lookup has returned a view.
     */
    private ActivityBatchModifyPwdVerifyBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView batchModifyPwdVerifyHint, @NonNull TPCommonEditTextCombine batchModifyPwdVerifyEtc, @NonNull TextView notSupportVerifyTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.batchModifyPwdVerifyHint = batchModifyPwdVerifyHint;
        this.batchModifyPwdVerifyEtc = batchModifyPwdVerifyEtc;
        this.notSupportVerifyTv = notSupportVerifyTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatchModifyPwdVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached tree; the caller is responsible for attaching getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // from parent without adding it; attaching happens only in the addView step.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_verify, parent, false);
        // parent may be null only when attachToParent is false; otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdVerifyBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so the code after the block can report which one
        // failed.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.batch_modify_pwd_verify_hint;
            TextView batchModifyPwdVerifyHint = ViewBindings.findChildViewById(rootView, id);
            if (batchModifyPwdVerifyHint == null) {
                break missingId;
            }
            id = R.id.batch_modify_pwd_verify_etc;
            TPCommonEditTextCombine batchModifyPwdVerifyEtc = ViewBindings.findChildViewById(rootView, id);
            if (batchModifyPwdVerifyEtc == null) {
                break missingId;
            }
            id = R.id.not_support_verify_tv;
            TextView notSupportVerifyTv = ViewBindings.findChildViewById(rootView, id);
            if (notSupportVerifyTv == null) {
                break missingId;
            }
            // All four lookups succeeded; rootView must be this layout's LinearLayout root, or the
            // cast throws ClassCastException.
            return new ActivityBatchModifyPwdVerifyBinding((LinearLayout) rootView, titleBar, batchModifyPwdVerifyHint, batchModifyPwdVerifyEtc, notSupportVerifyTv);
        }
        // Reached only by a break. For example, if the hint text view is absent, id is
        // R.id.batch_modify_pwd_verify_hint and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

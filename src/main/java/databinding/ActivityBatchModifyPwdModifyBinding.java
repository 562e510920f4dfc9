/*
 * Binds activity_batch_modify_pwd_modify, keeping its LinearLayout root, a TitleBar and two
 * TPCommonEditTextCombine fields. Both inflate overloads inflate the layout and pass the root to
 * bind. bind finds the three child views in a fixed order and, at the first absent one, breaks out
 * of a labelled block to throw an exception naming that id. A binding therefore comes back only
 * with all three views found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for the layout activity_batch_modify_pwd_modify: the batch password change's new password, typed twice.
 */
public final class ActivityBatchModifyPwdModifyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TPCommonEditTextCombine batchModifyPwdModifyEtc;

    @NonNull
    public final TPCommonEditTextCombine batchModifyPwdNewPwdAffirmEtc;

    private ActivityBatchModifyPwdModifyBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TPCommonEditTextCombine batchModifyPwdModifyEtc, @NonNull TPCommonEditTextCombine batchModifyPwdNewPwdAffirmEtc) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.batchModifyPwdModifyEtc = batchModifyPwdModifyEtc;
        this.batchModifyPwdNewPwdAffirmEtc = batchModifyPwdNewPwdAffirmEtc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatchModifyPwdModifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attachToRoot false holds back attaching until
        // the check below.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_modify, parent, false);
        if (attachToParent) {
            // When attachToParent is true, the parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdModifyBinding bind(@NonNull View rootView) {
        // Stores the id under check so the throw after the block can report which view was not
        // found.
        int id;
        // Breaking out of this block skips the return and goes to the throw below it.
        missingId:
        {
            id = R.id.title_bar;
            // The lookup searches the root's descendants, not the root view itself.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.batch_modify_pwd_modify_etc;
            TPCommonEditTextCombine batchModifyPwdModifyEtc = ViewBindings.findChildViewById(rootView, id);
            if (batchModifyPwdModifyEtc == null) {
                break missingId;
            }
            id = R.id.batch_modify_pwd_new_pwd_affirm_etc;
            TPCommonEditTextCombine batchModifyPwdNewPwdAffirmEtc = ViewBindings.findChildViewById(rootView, id);
            if (batchModifyPwdNewPwdAffirmEtc == null) {
                break missingId;
            }
            // Reached only once all three lookups have succeeded; a root that is not a
            // LinearLayout makes the cast throw a ClassCastException.
            return new ActivityBatchModifyPwdModifyBinding((LinearLayout) rootView, titleBar, batchModifyPwdModifyEtc, batchModifyPwdNewPwdAffirmEtc);
        }
        // If batch_modify_pwd_modify_etc is missing, id holds that value here and the affirm field
        // is never looked up, so the message names only the first gap.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

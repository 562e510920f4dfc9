/*
 * Binds activity_batch_modify_pwd_by_verify_code, keeping its LinearLayout root and seven child
 * views for callers. These are a TitleBar, two TextViews, three TPCommonEditTextCombine fields and
 * a LinearLayout. Both inflate overloads inflate the layout and pass the root to bind. bind looks
 * each child up in a fixed order, keeps the id it is checking in a local, and leaves a labelled
 * block at the first view that is absent. After that block it throws one exception naming the id,
 * so no binding is built with a view absent.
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
 * Binding for the layout activity_batch_modify_pwd_by_verify_code: the batch password change verified with a code sent to the account.
 */
public final class ActivityBatchModifyPwdByVerifyCodeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView byCodeHintTv;

    @NonNull
    public final TPCommonEditTextCombine verifyCodeEtc;

    @NonNull
    public final TextView sendCodeTv;

    @NonNull
    public final LinearLayout newPwdLayout;

    @NonNull
    public final TPCommonEditTextCombine newPwdEtc;

    @NonNull
    public final TPCommonEditTextCombine newPwdAffirmEtc;

    private ActivityBatchModifyPwdByVerifyCodeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView byCodeHintTv, @NonNull TPCommonEditTextCombine verifyCodeEtc, @NonNull TextView sendCodeTv, @NonNull LinearLayout newPwdLayout, @NonNull TPCommonEditTextCombine newPwdEtc, @NonNull TPCommonEditTextCombine newPwdAffirmEtc) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.byCodeHintTv = byCodeHintTv;
        this.verifyCodeEtc = verifyCodeEtc;
        this.sendCodeTv = sendCodeTv;
        this.newPwdLayout = newPwdLayout;
        this.newPwdEtc = newPwdEtc;
        this.newPwdAffirmEtc = newPwdAffirmEtc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBatchModifyPwdByVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBatchModifyPwdByVerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from the parent
        // without attaching it yet.
        View root = inflater.inflate(R.layout.activity_batch_modify_pwd_by_verify_code, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent; with a null parent this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBatchModifyPwdByVerifyCodeBinding bind(@NonNull View rootView) {
        // id always holds the id being checked, so that after a break it names the view that was
        // absent.
        int id;
        // The return at the end of this block is the only way out without an exception; each
        // failed lookup jumps past it.
        missingId:
        {
            id = R.id.title_bar;
            // ViewBindings.findChildViewById searches the root's descendants only, never the root
            // itself.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.by_code_hint_tv;
            TextView byCodeHintTv = ViewBindings.findChildViewById(rootView, id);
            if (byCodeHintTv == null) {
                break missingId;
            }
            id = R.id.verify_code_etc;
            TPCommonEditTextCombine verifyCodeEtc = ViewBindings.findChildViewById(rootView, id);
            if (verifyCodeEtc == null) {
                break missingId;
            }
            id = R.id.send_code_tv;
            TextView sendCodeTv = ViewBindings.findChildViewById(rootView, id);
            if (sendCodeTv == null) {
                break missingId;
            }
            // newPwdLayout is itself a LinearLayout that must be present, even though the two
            // password fields are found on their own below.
            id = R.id.new_pwd_layout;
            LinearLayout newPwdLayout = ViewBindings.findChildViewById(rootView, id);
            if (newPwdLayout == null) {
                break missingId;
            }
            id = R.id.new_pwd_etc;
            TPCommonEditTextCombine newPwdEtc = ViewBindings.findChildViewById(rootView, id);
            if (newPwdEtc == null) {
                break missingId;
            }
            id = R.id.new_pwd_affirm_etc;
            TPCommonEditTextCombine newPwdAffirmEtc = ViewBindings.findChildViewById(rootView, id);
            if (newPwdAffirmEtc == null) {
                break missingId;
            }
            // Only reached when all seven lookups returned a view; the root is cast to
            // LinearLayout, which throws a ClassCastException for any other view type.
            return new ActivityBatchModifyPwdByVerifyCodeBinding((LinearLayout) rootView, titleBar, byCodeHintTv, verifyCodeEtc, sendCodeTv, newPwdLayout, newPwdEtc, newPwdAffirmEtc);
        }
        // getResourceName gives the full package:type/name of the id, and throws
        // Resources.NotFoundException if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if send_code_tv and new_pwd_etc are both missing, the checks stop at
        // send_code_tv, so only that id appears in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the root LinearLayout of activity_forget_pwd_help and six child views found in it, one
 * final non-null field each. The inflate overloads create the tree and pass it to bind, and bind
 * also accepts a tree inflated elsewhere. Lookups run in declaration order and each one throws at
 * once when its view is missing, so a binding exists only when all six were found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_forget_pwd_help (help when the device's password is forgotten): the title bar, the first step, the second step's block and its text, the text for a device that can't be reset, and the contact-support button.
 */
public final class ActivityForgetPwdHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar vTitleBar;

    @NonNull
    public final TextView tvResetGuideStep0;

    @NonNull
    public final LinearLayout titleNo2;

    @NonNull
    public final TextView tvResetGuide;

    @NonNull
    public final TextView tvCannotReset;

    @NonNull
    public final Button viewPhoneContact;

    private ActivityForgetPwdHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar vTitleBar, @NonNull TextView tvResetGuideStep0, @NonNull LinearLayout titleNo2, @NonNull TextView tvResetGuide, @NonNull TextView tvCannotReset, @NonNull Button viewPhoneContact) {
        this.rootView = rootView;
        this.vTitleBar = vTitleBar;
        this.tvResetGuideStep0 = tvResetGuideStep0;
        this.titleNo2 = titleNo2;
        this.tvResetGuide = tvResetGuide;
        this.tvCannotReset = tvCannotReset;
        this.viewPhoneContact = viewPhoneContact;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgetPwdHelpBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater builds no layout params for the root, and the caller decides
        // where to attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgetPwdHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; attaching is done by addView below so both cases go through
        // the same bind path, and a null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.activity_forget_pwd_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForgetPwdHelpBinding bind(@NonNull View rootView) {
        // findChildViewById searches only below rootView, not rootView itself, and its result is
        // cast to the local's type on assignment, so a view with this id but another class throws
        // ClassCastException.
        TitleBar vTitleBar = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_title_bar);
        if (vTitleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_title_bar));
        }
        // Reached only when the title bar exists; a missing view here throws before the later four
        // are looked up, so the message always names the earliest absent id in this order.
        TextView tvResetGuideStep0 = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_step_one_tv);
        if (tvResetGuideStep0 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_step_one_tv));
        }
        LinearLayout titleNo2 = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_step_two_layout);
        if (titleNo2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_step_two_layout));
        }
        TextView tvResetGuide = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_step_two_tv);
        if (tvResetGuide == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_step_two_tv));
        }
        TextView tvCannotReset = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_cannot_reset_tv);
        if (tvCannotReset == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_cannot_reset_tv));
        }
        Button viewPhoneContact = ViewBindings.findChildViewById(rootView, R.id.forget_pwd_help_contact_btn);
        if (viewPhoneContact == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.forget_pwd_help_contact_btn));
        }
        // The cast assumes the layout's root is a LinearLayout; any other root type throws
        // ClassCastException, even after all six lookups succeed.
        return new ActivityForgetPwdHelpBinding((LinearLayout) rootView, vTitleBar, tvResetGuideStep0, titleNo2, tvResetGuide, tvCannotReset, viewPhoneContact);
    }
}

/*
 * Wraps the edit_form layout in a view binding holding its title bar, three labels, hint text,
 * form block and three TPCommonEditTextCombine inputs for the old password, the new password and
 * its confirmation. inflate creates the layout, optionally adds it to a parent, and hands the root
 * to bind. bind looks up each required child in a fixed order and either builds the binding or
 * throws, naming the first view it could not find. Every field is final and non-null once
 * construction succeeds.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;

import com.melsaro.ipc.R;

public final class EditFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final LinearLayout formBlock;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TPCommonEditTextCombine oldPwdEdt;

    @NonNull
    public final TPCommonEditTextCombine newPwdEdt;

    @NonNull
    public final TPCommonEditTextCombine newPwdAffirmEdt;

    @NonNull
    public final TitleBar titleBar;

    public EditFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelOne,
                            @NonNull TextView labelTwo, @NonNull TextView labelThree,
                            @NonNull LinearLayout formBlock,
                            @NonNull TextView hintText,
                            @NonNull TPCommonEditTextCombine oldPwdEdt,
                            @NonNull TPCommonEditTextCombine newPwdEdt,
                            @NonNull TPCommonEditTextCombine newPwdAffirmEdt,
                            @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.formBlock = formBlock;
        this.hintText = hintText;
        this.oldPwdEdt = oldPwdEdt;
        this.newPwdEdt = newPwdEdt;
        this.newPwdAffirmEdt = newPwdAffirmEdt;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent, so the root gets no parent-derived layout parameters
        // and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout root rather than the parent; parent
        // only supplies layout parameters here.
        View root = inflater.inflate(R.layout.edit_form, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Delegating to bind means freshly inflated and pre-existing views go through the same
        // lookup and the same failure message.
        return bind(root);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // id always holds the identifier of the lookup in progress, so the code after the nested
        // ifs reports exactly the one that failed. For example, if label_one and label_two are
        // found but label_three is not, id is R.id.label_three at the throw.
        int id = R.id.label_one;
        // A null result means no matching view exists under rootView, and that is what each nested
        // if tests.
        TextView labelOne = ViewBindings.findChildViewById(rootView, id);
        if (labelOne != null) {
            id = R.id.label_two;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo != null) {
                id = R.id.label_three;
                TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                if (labelThree != null) {
                    id = R.id.form_block;
                    LinearLayout formBlock = ViewBindings.findChildViewById(rootView, id);
                    if (formBlock != null) {
                        id = R.id.hint_text;
                        TextView hintText = ViewBindings.findChildViewById(rootView, id);
                        if (hintText != null) {
                            id = R.id.old_pwd_edt;
                            TPCommonEditTextCombine oldPwdEdt = ViewBindings.findChildViewById(rootView, id);
                            if (oldPwdEdt != null) {
                                id = R.id.new_pwd_edt;
                                TPCommonEditTextCombine newPwdEdt = ViewBindings.findChildViewById(rootView, id);
                                if (newPwdEdt != null) {
                                    id = R.id.new_pwd_affirm_edt;
                                    TPCommonEditTextCombine newPwdAffirmEdt = ViewBindings.findChildViewById(rootView, id);
                                    if (newPwdAffirmEdt != null) {
                                        id = R.id.title_bar;
                                        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
                                        if (titleBar != null) {
                                            // Reached only when all nine lookups succeed; the cast
                                            // requires the layout root itself to be a
                                            // ConstraintLayout and throws ClassCastException
                                            // otherwise.
                                            return new EditFormBinding((ConstraintLayout) rootView, labelOne,
                                                    labelTwo, labelThree, formBlock, hintText,
                                                    oldPwdEdt, newPwdEdt, newPwdAffirmEdt, titleBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing integer id into its full package:type/entry name, so
        // the message ends in id/title_bar when only the title bar is absent.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

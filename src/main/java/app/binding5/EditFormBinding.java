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

import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;

/**
 * Binding for the edit form. All nine child views are required, and each is looked up once in
 * bind.
 */
public final class EditFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView etPhoneHint;

    @NonNull
    public final TextView etNameInput;

    @NonNull
    public final TextView etNameHint;

    @NonNull
    public final LinearLayout etPhoneInput;

    @NonNull
    public final TextView etNameContainer;

    @NonNull
    public final TPCommonEditTextCombine etEmailHint;

    @NonNull
    public final TPCommonEditTextCombine etEmailLabel;

    @NonNull
    public final TPCommonEditTextCombine etEmailInput;

    @NonNull
    public final TitleBar headerBar;

    /**
     * Arguments are stored by position. Keep this parameter order in step with the constructor
     * call in bind, because several arguments share a type and a swap would still compile.
     */
    public EditFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView etPhoneHint,
                            @NonNull TextView etNameInput, @NonNull TextView etNameHint,
                            @NonNull LinearLayout etPhoneInput,
                            @NonNull TextView etNameContainer,
                            @NonNull TPCommonEditTextCombine etEmailHint,
                            @NonNull TPCommonEditTextCombine etPhoneLabel,
                            @NonNull TPCommonEditTextCombine etEmailInput,
                            @NonNull TitleBar headerBar) {
        this.rootView = rootView;
        this.etPhoneHint = etPhoneHint;
        this.etNameInput = etNameInput;
        this.etNameHint = etNameHint;
        this.etPhoneInput = etPhoneInput;
        this.etNameContainer = etNameContainer;
        this.etEmailHint = etEmailHint;
        this.etEmailLabel = etPhoneLabel;
        this.etEmailInput = etEmailInput;
        this.headerBar = headerBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so nothing is attached, and the root's layout_ attributes are not turned
     * into LayoutParams.
     */
    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the inflated root, which bind needs.
        View root = inflater.inflate(LayoutRes.edit_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so it names the first missing view when the chain
        // stops.
        int id = IdRes.et_phone_hint;
        TextView etPhoneHint = ViewBindings.findChildViewById(rootView, id);
        if (etPhoneHint != null) {
            id = IdRes.et_name_input;
            TextView etNameInput = ViewBindings.findChildViewById(rootView, id);
            if (etNameInput != null) {
                id = IdRes.et_name_hint;
                TextView etNameHint = ViewBindings.findChildViewById(rootView, id);
                if (etNameHint != null) {
                    id = IdRes.et_phone_input;
                    LinearLayout etPhoneInput = ViewBindings.findChildViewById(rootView, id);
                    if (etPhoneInput != null) {
                        id = IdRes.et_name_container;
                        TextView etNameContainer = ViewBindings.findChildViewById(rootView, id);
                        if (etNameContainer != null) {
                            id = IdRes.et_email_hint;
                            TPCommonEditTextCombine etEmailHint = ViewBindings.findChildViewById(rootView, id);
                            if (etEmailHint != null) {
                                id = IdRes.et_email_label;
                                TPCommonEditTextCombine etEmailLabel = ViewBindings.findChildViewById(rootView, id);
                                if (etEmailLabel != null) {
                                    id = IdRes.et_email_input;
                                    TPCommonEditTextCombine etEmailInput = ViewBindings.findChildViewById(rootView, id);
                                    if (etEmailInput != null) {
                                        id = IdRes.header_bar;
                                        TitleBar headerBar = ViewBindings.findChildViewById(rootView, id);
                                        if (headerBar != null) {
                                            // The cast holds only while the layout's root element
                                            // is a ConstraintLayout.
                                            return new EditFormBinding((ConstraintLayout) rootView, etPhoneHint,
                                                    etNameInput, etNameHint, etPhoneInput, etNameContainer,
                                                    etEmailHint, etEmailLabel, etEmailInput, headerBar);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name comes from the id left in
        // place by the last attempted lookup.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

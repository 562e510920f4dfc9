/*
 * Binds the account registration layout: title bar, combined edit-text fields named for phone and
 * verification code, a get-code control and a submit button. inflate creates the layout detached,
 * optionally attaches it, then calls bind, which resolves every child once and throws
 * NullPointerException on any missing id. The binding also carries a mutable model field that bind
 * leaves null, so it holds a value only after code assigns it.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_register_account.xml.
 */
public final class ActivityRegisterAccountBinding implements ViewBinding {
    public final LinearLayout rootview;
    /** The screen's view model, set by the screen; the layout binds nothing from it. */
    public app.mirario.MiraRioRegisterAccountViewModel model;
    public final TitleBar titleBar;
    public final TPCommonEditTextCombineEx registerAccountTelEt;
    public final TPCommonEditTextCombineEx registerAccountVerifyEt;
    /**
     * Typed as TextView rather than Button, so the layout may declare a plain TextView here; a
     * Button would also cast, since Button extends TextView.
     */
    public final TextView getCodeBtn;
    public final Button submitBtn;

    /**
     * model is not a constructor parameter, so every new binding starts with model null until it
     * is assigned.
     */
    public ActivityRegisterAccountBinding(LinearLayout rootview, TitleBar titleBar, TPCommonEditTextCombineEx registerAccountTelEt, TPCommonEditTextCombineEx registerAccountVerifyEt, TextView getCodeBtn, Button submitBtn) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.registerAccountTelEt = registerAccountTelEt;
        this.registerAccountVerifyEt = registerAccountVerifyEt;
        this.getCodeBtn = getCodeBtn;
        this.submitBtn = submitBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityRegisterAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach true needs a non-null container for addView; the inflater gets the container only for
     * layout params.
     */
    public static ActivityRegisterAccountBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_register_account, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Five children are resolved in field order and must all exist; the root is then cast to
     * LinearLayout, throwing ClassCastException if it is another type.
     */
    public static ActivityRegisterAccountBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.registerAccountTelEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx registerAccountTelEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.registerAccountVerifyEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx registerAccountVerifyEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.getCodeBtn;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView getCodeBtn = (TextView) child;
        id_id = R.id.submitBtn;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // submitBtn must be a Button in the layout; any other class fails with ClassCastException
        // here, before the binding is constructed.
        Button submitBtn = (Button) child;
        return new ActivityRegisterAccountBinding((LinearLayout) view, titleBar, registerAccountTelEt, registerAccountVerifyEt, getCodeBtn, submitBtn);
    }
}

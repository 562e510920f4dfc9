/*
 * Binds the password reset layout, exposing the title bar, two combined edit-text fields named for
 * the phone number and safe code, a confirm button, and two text views named for a guide and a
 * disclaimer. inflate produces the view tree and passes its root to bind, which finds all six
 * children by id in a single ordered pass. Any missing child aborts with a NullPointerException
 * naming the id, so a binding object only exists when the whole form is present.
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
 * Binding for activity_mira_rio_reset_pwd.xml.
 */
public final class ActivityMiraRioResetPwdBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    /**
     * phoneField and resetPwdSafeCodeEt share the same class, so swapped ids in the layout would
     * still cast and bind without error; only the id tells them apart.
     */
    public final TPCommonEditTextCombineEx phoneField;
    public final TPCommonEditTextCombineEx resetPwdSafeCodeEt;
    public final Button confirmBtn;
    public final TextView findPwdGuideTv;
    public final TextView disclaimerTv;

    public ActivityMiraRioResetPwdBinding(LinearLayout rootview, TitleBar titleBar, TPCommonEditTextCombineEx phoneField, TPCommonEditTextCombineEx resetPwdSafeCodeEt, Button confirmBtn, TextView findPwdGuideTv, TextView disclaimerTv) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.phoneField = phoneField;
        this.resetPwdSafeCodeEt = resetPwdSafeCodeEt;
        this.confirmBtn = confirmBtn;
        this.findPwdGuideTv = findPwdGuideTv;
        this.disclaimerTv = disclaimerTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityMiraRioResetPwdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * container is used only for the inflater's layout params and, when attach is true, for
     * addView, which then requires it to be non-null.
     */
    public static ActivityMiraRioResetPwdBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_mira_rio_reset_pwd, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Lookup order is titleBar, phoneField, resetPwdSafeCodeEt, confirmBtn, findPwdGuideTv,
     * disclaimerTv, and the first one missing determines the exception message.
     */
    public static ActivityMiraRioResetPwdBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.phoneField;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx phoneField = (TPCommonEditTextCombineEx) child;
        id_id = R.id.resetPwdSafeCodeEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx resetPwdSafeCodeEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.confirmBtn;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The view with id confirmBtn must be a Button or subclass; a plain TextView there would
        // throw ClassCastException at this cast.
        Button confirmBtn = (Button) child;
        id_id = R.id.findPwdGuideTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView findPwdGuideTv = (TextView) child;
        id_id = R.id.disclaimerTv;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView disclaimerTv = (TextView) child;
        // The root is cast last, so a non-LinearLayout root is reported only after all six
        // children were found.
        return new ActivityMiraRioResetPwdBinding((LinearLayout) view, titleBar, phoneField, resetPwdSafeCodeEt, confirmBtn, findPwdGuideTv, disclaimerTv);
    }
}

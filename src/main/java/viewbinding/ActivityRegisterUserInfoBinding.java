/*
 * Wraps the inflated register-user-info screen, a LinearLayout holding a title bar, three combined
 * text fields, an autocomplete view, a list and a submit button, so callers reach each view
 * through a final field instead of repeated id lookups. Both inflate overloads funnel into bind,
 * which looks up every required child by id in a fixed order and fails on the first one that is
 * absent. The constructor only stores what bind found.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombineEx;
import com.jaltatia.uifoundation.view.AutoCompleteView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_register_user_info.xml.
 */
public final class ActivityRegisterUserInfoBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to LinearLayout, so a root of another
     * type fails there with a ClassCastException.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TPCommonEditTextCombineEx registerUserInfoNameEt;
    public final TPCommonEditTextCombineEx registerUserInfoCompanyEt;
    public final TPCommonEditTextCombineEx registerUserInfoAddressEt;
    public final AutoCompleteView registerUserInfoAutoCompleteView;
    public final ListView registerUserInfoTypeList;
    public final Button submitBtn;

    /**
     * Stores the views as given with no checks; bind is the path that ensures each one is non-null
     * and of the declared type.
     */
    public ActivityRegisterUserInfoBinding(LinearLayout rootview, TitleBar titleBar, TPCommonEditTextCombineEx registerUserInfoNameEt, TPCommonEditTextCombineEx registerUserInfoCompanyEt, TPCommonEditTextCombineEx registerUserInfoAddressEt, AutoCompleteView registerUserInfoAutoCompleteView, ListView registerUserInfoTypeList, Button submitBtn) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.registerUserInfoNameEt = registerUserInfoNameEt;
        this.registerUserInfoCompanyEt = registerUserInfoCompanyEt;
        this.registerUserInfoAddressEt = registerUserInfoAddressEt;
        this.registerUserInfoAutoCompleteView = registerUserInfoAutoCompleteView;
        this.registerUserInfoTypeList = registerUserInfoTypeList;
        this.submitBtn = submitBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no parent-derived layout params;
     * the three-argument form is needed when a container is at hand.
     */
    public static ActivityRegisterUserInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The container is handed to LayoutInflater with attachToRoot false, so it supplies layout
     * params without adding the view; attaching is done here by addView instead, which means
     * attach true needs a non-null container.
     */
    public static ActivityRegisterUserInfoBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View inflaterView = inflater.inflate(R.layout.activity_register_user_info, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Checks the seven children in declaration order and throws NullPointerException naming the
     * resource of the first id not found. For example, if both the company field and the submit
     * button are absent, only registerUserInfoCompanyEt is reported. A found view of the wrong
     * class fails at its cast with ClassCastException.
     */
    public static ActivityRegisterUserInfoBinding bind(View view) {
        int id_id;
        View child;
        // id_id and child are reused for each lookup, so the error message names the id that was
        // just searched.
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.registerUserInfoNameEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx registerUserInfoNameEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.registerUserInfoCompanyEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx registerUserInfoCompanyEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.registerUserInfoAddressEt;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TPCommonEditTextCombineEx registerUserInfoAddressEt = (TPCommonEditTextCombineEx) child;
        id_id = R.id.registerUserInfoAutoCompleteView;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        AutoCompleteView registerUserInfoAutoCompleteView = (AutoCompleteView) child;
        id_id = R.id.registerUserInfoTypeList;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ListView registerUserInfoTypeList = (ListView) child;
        id_id = R.id.submitBtn;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        Button submitBtn = (Button) child;
        // The root cast comes last, after all the children were found.
        return new ActivityRegisterUserInfoBinding((LinearLayout) view, titleBar, registerUserInfoNameEt, registerUserInfoCompanyEt, registerUserInfoAddressEt, registerUserInfoAutoCompleteView, registerUserInfoTypeList, submitBtn);
    }
}

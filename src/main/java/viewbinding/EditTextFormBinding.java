/*
 * Gives direct field access to a form layout's ConstraintLayout root and five child views. inflate
 * creates R.layout.editTextForm and hands the view to bind, which finds each child by id, throws
 * NullPointerException naming the first absent one, and only then builds the binding. getRoot
 * returns the root for a caller to display.
 */
package viewbinding;

import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;


public final class EditTextFormBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout.
     */
    public final ConstraintLayout rootview;
    public final TPCommonEditTextCombine editTextCombine;
    public final TextView firstTextView;
    public final TextView secondTextView;
    public final AppCompatEditText appCompatEditText;
    public final TitleBar titleBar;

    /**
     * Children arrive in the order bind finds them: the edit-text combine, both text views, the
     * edit text, then the title bar.
     */
    public EditTextFormBinding(
        ConstraintLayout rootview,
        TPCommonEditTextCombine editTextCombine,
        TextView firstTextView,
        TextView secondTextView,
        AppCompatEditText appCompatEditText,
        TitleBar titleBar) {
        this.rootview = rootview;
        this.editTextCombine = editTextCombine;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.appCompatEditText = appCompatEditText;
        this.titleBar = titleBar;
    }
    @Override
    public ConstraintLayout getRoot() {
        return rootview;
    }
    /**
     * No container and no attach, so the root is inflated without parent layout params.
     */
    public static EditTextFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    /**
     * container is given to the inflater with attach off so it can supply layout params. The view
     * is added by hand only when attach is true, and addView then throws NullPointerException if
     * container is null.
     */
    public static EditTextFormBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        int inflaterId = R.layout.editTextForm;
        View inflaterView = inflater.inflate(inflaterId, container, false);
        if(attach){
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }
    public static EditTextFormBinding bind(View view) {
        String view_children_name;
        // Ids are checked in this order. The first null result from findChildViewById aborts with a
        // NullPointerException naming that id, so later ids go unchecked.
        int id_id = R.id.formEditTextCombine;
        View child = ViewBindings.findChildViewById(view, id_id);
        // The cast runs before the null check: a null passes through it, but a found view of
        // another type throws ClassCastException here, with a message that does not name the id.
        TPCommonEditTextCombine editTextCombine = (TPCommonEditTextCombine) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = R.id.formFirstTextView;
        child = ViewBindings.findChildViewById(view, id_id);
        TextView firstTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = R.id.formSecondTextView;
        child = ViewBindings.findChildViewById(view, id_id);
        TextView secondTextView = (TextView) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = R.id.formEditText;
        child = ViewBindings.findChildViewById(view, id_id);
        // This cast requires an AppCompatEditText or a subclass, not just any EditText.
        AppCompatEditText appCompatEditText = (AppCompatEditText) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        id_id = R.id.formTitleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        TitleBar titleBar = (TitleBar) child;
        if(child == null){
            view_children_name = view.getResources().getResourceName(id_id);
            throw new NullPointerException("Missing required view with ID: " + view_children_name);
        }
        // The root cast means bind only accepts a ConstraintLayout; any other root throws
        // ClassCastException after all five children were found.
        return new EditTextFormBinding(
            (ConstraintLayout) view,
            editTextCombine,
            firstTextView,
            secondTextView,
            appCompatEditText,
            titleBar
        );
    }
}

/*
 * Binds the share_edit_friend_name layout, which has a ConstraintLayout root. bind finds four
 * required children, casts each to its expected widget type and stores it in a final field. The
 * field names do not match the IDs: titleText comes from tpLinkIdView, subtitleText from
 * bottomButton, and editText from nameEditor. Any missing child makes bind throw a
 * NullPointerException that names the missing resource.
 */
package app.ui.binding3;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;


import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * TitleBar with two TextViews and an editable TPCommonEditTextCombine.
 */
public final class EditTextBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TPCommonEditTextCombine editText;

    public EditTextBinding(@NonNull ConstraintLayout root,
                           @NonNull TextView titleText,
                           @NonNull TextView subtitleText,
                           @NonNull TitleBar titleBar,
                           @NonNull TPCommonEditTextCombine editText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.titleBar = titleBar;
        this.editText = editText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditTextBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attachToParent false, so the result is
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditTextBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and attaches only on request; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.share_edit_friend_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditTextBinding bind(@NonNull View rootView) {
        int id;
        // The view at tpLinkIdView becomes titleText and must be a TextView, or the cast throws
        // ClassCastException.
        id = R.id.tpLinkIdView;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // subtitleText comes from the bottomButton ID, so the view at that ID must be a TextView
        // or subclass.
        id = R.id.bottomButton;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The view at nameEditor must be a TPCommonEditTextCombine. It is exposed as editText.
        id = R.id.nameEditor;
        TPCommonEditTextCombine editText = (TPCommonEditTextCombine) ViewBindings.findChildViewById(rootView, id);
        if (editText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root must be a ConstraintLayout. Arguments follow the constructor order, which
        // matches the field order here.
        return new EditTextBinding((ConstraintLayout) rootView,
                titleText,
                subtitleText,
                titleBar,
                editText);
    }
}

/*
 * Inflates the nvr_add_camera_set_pwd layout, or wraps a root already inflated, and looks up five
 * child views by id into public final fields. Both inflate overloads end in bind. bind throws a
 * NullPointerException naming the first id it cannot find, so an instance it builds holds no null
 * field. The root must be a LinearLayout, or the cast in bind throws ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for nvr_add_camera_set_pwd (the password for the cameras added to a recorder, typed twice), with the views its screen uses.
 */
public final class NvrAddCameraSetPwdBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Bound to the view with id nvr_add_camera_set_pwd_title; e, c, b and d hold the views bind
     * finds next, in that order.
     */
    @NonNull
    public final TitleBar h;

    @NonNull
    public final TPCommonEditTextCombine e;

    @NonNull
    public final TPCommonEditTextCombine c;

    @NonNull
    public final LinearLayout b;

    @NonNull
    public final Button d;

    /**
     * Private, so bind is the only way in, and each field is set once from a lookup that already
     * passed its null check.
     */
    private NvrAddCameraSetPwdBinding(@NonNull LinearLayout rootView, @NonNull TitleBar h, @NonNull TPCommonEditTextCombine e, @NonNull TPCommonEditTextCombine c, @NonNull LinearLayout b, @NonNull Button d) {
        this.rootView = rootView;
        this.h = h;
        this.e = e;
        this.c = c;
        this.b = b;
        this.d = d;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, because with true inflate returns the parent rather
        // than the new root, and bind would search the wrong view; the parent still supplies the
        // root's layout params.
        View root = inflater.inflate(R.layout.nvr_add_camera_set_pwd, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrAddCameraSetPwdBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still holding the id that failed, so
        // the message below names the first missing view and later ones are not tried.
        missingId: {
            id = R.id.nvr_add_camera_set_pwd_title;
            TitleBar h = ViewBindings.findChildViewById(rootView, id);
            if (h == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_set_pwd_etcombine;
            TPCommonEditTextCombine e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_affirm_pwd_etcombine;
            TPCommonEditTextCombine c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_use_previous_pwd_layout;
            LinearLayout b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.nvr_add_camera_set_pwd_confirm;
            Button d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            return new NvrAddCameraSetPwdBinding((LinearLayout) rootView, h, e, c, b, d);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the inflated modify_pwd layout, whose root is a LinearLayout, as a ViewBinding; inflate
 * creates the view tree and bind wraps a tree that already exists.
 */
package nc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the password change screen (modify_pwd); its views are looked up by the screen.
 */
public final class ModifyPwdBinding implements ViewBinding {
    public final LinearLayout rootView;

    public ModifyPwdBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ModifyPwdBinding bind(View rootView) {
        // Throws ClassCastException when the given root is not a LinearLayout.
        return new ModifyPwdBinding((LinearLayout) rootView);
    }

    public static ModifyPwdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ModifyPwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets its layout parameters; attaching is done by
        // addView below, and only when asked.
        View root = inflater.inflate(R.layout.modify_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Holds only the root of layout share_social_pwd. bind casts the given view to LinearLayout and
 * wraps it, and both inflate overloads end in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the layout share_social_pwd (the link password screen); its callers look their views up by id, so it holds the root.
 */
public final class ActivityShareSettingSocialPwdBinding implements ViewBinding {
    /**
     * Public, so callers may read it directly or through getRoot.
     */
    public final LinearLayout rootView;

    public ActivityShareSettingSocialPwdBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Does no lookup, so any view tree is accepted as long as its root is a LinearLayout;
     * otherwise the cast throws ClassCastException.
     */
    public static ActivityShareSettingSocialPwdBinding bind(View rootView) {
        return new ActivityShareSettingSocialPwdBinding((LinearLayout) rootView);
    }

    public static ActivityShareSettingSocialPwdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityShareSettingSocialPwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is given false, so the addView below is the only attach. attachToParent
        // true with a null parent throws there.
        View root = inflater.inflate(R.layout.share_social_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

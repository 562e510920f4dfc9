/*
 * Wraps the inflated ringtone_list layout so a page can hold its LinearLayout root. The static
 * inflate methods create the view tree and pass it to bind, which only casts the root and stores
 * it, leaving child lookups to the caller.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the ringtone list page (ringtone_list); its views are looked up by the page.
 */
public final class RingtoneListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public RingtoneListBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws ClassCastException when the given root is not a LinearLayout; no child view is
     * checked here.
     */
    public static RingtoneListBinding bind(View rootView) {
        return new RingtoneListBinding((LinearLayout) rootView);
    }

    public static RingtoneListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RingtoneListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ringtone_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

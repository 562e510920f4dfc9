package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the repeat date page (repeat_date); its views are looked up by the page.
 */
public final class RepeatDateBinding implements ViewBinding {
    public final LinearLayout rootView;

    public RepeatDateBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RepeatDateBinding bind(View rootView) {
        return new RepeatDateBinding((LinearLayout) rootView);
    }

    public static RepeatDateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RepeatDateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.repeat_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Wraps the repeat_date layout: a LinearLayout root and one ListView found under
 * repeat_date_listview. Both inflate overloads end in bind, which returns a binding only when that
 * ListView is present.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for the reboot repeat-day page: its list.
 */
public final class RepeatDateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListView listView;

    public RepeatDateBinding(
            @NonNull LinearLayout rootView,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RepeatDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RepeatDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. addView below attaches the root and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.repeat_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RepeatDateBinding bind(@NonNull View view) {
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // The ListView is the only lookup, so any break leaves id set to
            // R.id.repeat_date_listview, and the error names it.
            id = R.id.repeat_date_listview;
            ListView listView = ViewBindings.findChildViewById(view, id);
            if (listView == null) {
                break missingId;
            }

            // The root must be a LinearLayout; another type throws ClassCastException here.
            return new RepeatDateBinding((LinearLayout) view, listView);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

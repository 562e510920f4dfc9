/*
 * Wraps the cloudsvc_repeat_date view tree and exposes its root, title bar and list as final
 * fields. Both inflate overloads end in bind, which looks up each required child by id and throws
 * if one is absent, so a returned binding never holds a null view.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binds cloudsvc_repeat_date, the reminder plan's repeat days: title bar and the days' list.
 */
public final class RepeatDateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ListView listView;

    /**
     * Private, so only bind creates instances, after both lookups succeed.
     */
    private RepeatDateBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ListView listView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.listView = listView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RepeatDateBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id just tried, so
        // the exception names the first missing view; with the title bar found but no list, it
        // names repeat_date_list.
        missingId:
        {
            id = R.id.repeat_date_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.repeat_date_list;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }
            return new RepeatDateBinding((LinearLayout) rootView, titleBar, listView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RepeatDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RepeatDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params here; adding happens below, so
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.cloudsvc_repeat_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

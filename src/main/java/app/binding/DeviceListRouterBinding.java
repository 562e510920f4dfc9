/*
 * Binds the router list screen, exposing its title bar and RecyclerView alongside the LinearLayout
 * root. The inflate overloads produce a view and pass it to bind, which fills the three final
 * fields in one constructor call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_device_list_router (a list of routers): the title bar and the list.
 */
public final class DeviceListRouterBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    private DeviceListRouterBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceListRouterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceListRouterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, contributes only layout parameters. Attaching happens after
        // inflation through addView.
        View root = inflater.inflate(R.layout.activity_device_list_router, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceListRouterBinding bind(@NonNull View rootView) {
        // These lookups use View.findViewById, which also checks the root itself and returns null
        // for an absent id. No check or exception follows, so a layout without one of these ids
        // leaves the matching field null. Argument order must match the constructor: title bar
        // first, then the list.
        return new DeviceListRouterBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title_bar),
                rootView.findViewById(R.id.device_list_router_rv));
    }
}

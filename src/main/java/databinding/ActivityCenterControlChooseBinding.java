/*
 * Keeps the choice layout's root, title bar and device list as final fields. inflate creates the
 * views and calls bind. bind looks up the title bar and the list with findViewById and builds the
 * binding without checking that either was found.
 */
package databinding;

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
 * Binding for activity_center_control_choose: its root and the views its callers use.
 */
public final class ActivityCenterControlChooseBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RecyclerView deviceListRv;

    private ActivityCenterControlChooseBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull RecyclerView deviceListRv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.deviceListRv = deviceListRv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCenterControlChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCenterControlChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params; attaching is done by addView below, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_center_control_choose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCenterControlChooseBinding bind(@NonNull View rootView) {
        // No null check follows. If the layout lacks titleBar or deviceListRv, that field is
        // simply null, and trouble appears at first use rather than here.
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        RecyclerView deviceListRv = rootView.findViewById(R.id.deviceListRv);
        // The cast expects a LinearLayout root and throws ClassCastException for any other view
        // type.
        return new ActivityCenterControlChooseBinding((LinearLayout) rootView, titleBar, deviceListRv);
    }
}

/*
 * Inflates or wraps the doorbell connection layout and holds typed references to its root and four
 * child views. Both inflate overloads end in bind. bind looks the children up one after another in
 * nested checks. It throws when any is absent, so every binding it builds has all four views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_connect_doorbell (a newly added doorbell waiting to be initialized): the
 * title bar, the title asking for initialization, the initialize button and the keep-scanning link.
 */
public final class ActivityConnectDoorbellBinding implements ViewBinding {
    /**
     * Private, unlike the child views; callers reach the root through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar vTitleBar;

    @NonNull
    public final TextView tvTitleReset;

    @NonNull
    public final TextView btnBeginInitialize;

    @NonNull
    public final TextView tvKeepScanning;

    /**
     * Private, so a binding exists only after bind has found all four views.
     */
    private ActivityConnectDoorbellBinding(@NonNull LinearLayout rootView, @NonNull TitleBar vTitleBar, @NonNull TextView tvTitleReset,
                                           @NonNull TextView btnBeginInitialize, @NonNull TextView tvKeepScanning) {
        this.rootView = rootView;
        this.vTitleBar = vTitleBar;
        this.tvTitleReset = tvTitleReset;
        this.btnBeginInitialize = btnBeginInitialize;
        this.tvKeepScanning = tvKeepScanning;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConnectDoorbellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConnectDoorbellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand; a non-null parent is needed when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.activity_connect_doorbell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConnectDoorbellBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a nested check fails it still names the
        // view that was missing.
        int id = R.id.connect_doorbell_title_bar;
        // findChildViewById searches the root's descendants and returns null when no view has the
        // id.
        TitleBar vTitleBar = ViewBindings.findChildViewById(rootView, id);
        if (vTitleBar != null) {
            id = R.id.connect_doorbell_title_tv;
            TextView tvTitleReset = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleReset != null) {
                id = R.id.btn_begin_initialize;
                TextView btnBeginInitialize = ViewBindings.findChildViewById(rootView, id);
                if (btnBeginInitialize != null) {
                    id = R.id.tv_keepScanning;
                    TextView tvKeepScanning = ViewBindings.findChildViewById(rootView, id);
                    if (tvKeepScanning != null) {
                        // Reached only when all four lookups returned non-null views.
                        return new ActivityConnectDoorbellBinding((LinearLayout) rootView, vTitleBar, tvTitleReset, btnBeginInitialize, tvKeepScanning);
                    }
                }
            }
        }
        // Example: if the title bar is found but connect_doorbell_title_tv is not, id still holds
        // that title id, and the message carries its full resource name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

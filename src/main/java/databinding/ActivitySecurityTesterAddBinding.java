/*
 * Binds layout security_tester_add, whose root must be a LinearLayout. It exposes the view with id
 * security_tester_add_title as includeTitle and the one with id
 * security_tester_add_wifi_direct_header as headerCommonDeviceAdd. inflate passes the new tree to
 * bind, which checks the title first and the header second.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for security_tester_add (installer mode's add screen): the title bar, the Wi-Fi direct header and the container of the discovery page.
 */
public final class ActivitySecurityTesterAddBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar includeTitle;

    @NonNull
    public final LinearLayout headerCommonDeviceAdd;

    /**
     * Called only from bind, after both views were found.
     */
    private ActivitySecurityTesterAddBinding(@NonNull LinearLayout rootView, @NonNull TitleBar includeTitle, @NonNull LinearLayout headerCommonDeviceAdd) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.headerCommonDeviceAdd = headerCommonDeviceAdd;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecurityTesterAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySecurityTesterAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given false, so the explicit addView is the only attach; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.security_tester_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySecurityTesterAddBinding bind(@NonNull View rootView) {
        // Each lookup throws at once instead of breaking out of a labeled block. If both views are
        // absent, only security_tester_add_title is reported.
        TitleBar includeTitle = ViewBindings.findChildViewById(rootView, R.id.security_tester_add_title);
        if (includeTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.security_tester_add_title));
        }
        LinearLayout headerCommonDeviceAdd = ViewBindings.findChildViewById(rootView, R.id.security_tester_add_wifi_direct_header);
        if (headerCommonDeviceAdd == null) {
            // The header is checked only after the title was found. The message names this header
            // id.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.security_tester_add_wifi_direct_header));
        }
        // This cast throws ClassCastException if the root is not a LinearLayout.
        return new ActivitySecurityTesterAddBinding((LinearLayout) rootView, includeTitle, headerCommonDeviceAdd);
    }
}

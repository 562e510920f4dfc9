/*
 * Binds device_to_smb_cloud_web, whose LinearLayout root holds one required WebView. inflate
 * creates the tree, and bind finds that view by the id smb_cloud_web_view, which differs from the
 * field name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for device_to_smb_cloud_web (the web page a device transfer or share QR code opens): its web view.
 */
public final class DeviceToSmbCloudWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final WebView webView;

    private DeviceToSmbCloudWebBinding(@NonNull LinearLayout rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceToSmbCloudWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceToSmbCloudWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached at inflate so the returned view is this layout's root; parent must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.device_to_smb_cloud_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceToSmbCloudWebBinding bind(@NonNull View rootView) {
        // With one view to check there is no labeled block: a found view returns at once, and
        // falling through means the lookup returned null.
        int id = R.id.smb_cloud_web_view;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView != null) {
            return new DeviceToSmbCloudWebBinding((LinearLayout) rootView, webView);
        }
        // Names the missing id by its full resource name, as the other bindings in this package
        // do.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

/*
 * Inflates device_add_wifi_qr_code_config and wraps its root. Both inflate overloads end in bind,
 * which casts the root to ScrollView and stores it, so the layout's top view must be a ScrollView.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_wifi_qr_code_config (the Wi-Fi as a QR code for the camera to scan): its root; the fragment looks up its views by id.
 */
public final class QrCodeConfigBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    private QrCodeConfigBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static QrCodeConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrCodeConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params,
        // while the actual add below follows the caller's flag; attachToParent true with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.device_add_wifi_qr_code_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrCodeConfigBinding bind(@NonNull View rootView) {
        return new QrCodeConfigBinding((ScrollView) rootView);
    }
}

/*
 * Inflates device_add_wifi_qr_code_tip and holds its LinearLayout root. The one-argument inflate
 * passes a null parent and false, and every path ends in bind, whose cast fails with
 * ClassCastException if the root is any other view type.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.melsaro.ipc.R;

/**
 * Binding for device_add_wifi_qr_code_tip (how the camera scans the QR code): its root; the fragment looks up its button by id.
 */
public final class QrCodeTipBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    private QrCodeTipBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QrCodeTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrCodeTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is attached only through addView, and only when the caller asks, so a null
        // parent must come with attachToParent false.
        View root = inflater.inflate(R.layout.device_add_wifi_qr_code_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrCodeTipBinding bind(@NonNull View rootView) {
        return new QrCodeTipBinding((LinearLayout) rootView);
    }
}

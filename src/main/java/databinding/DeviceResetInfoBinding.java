/*
 * Wraps device_reset_info from an already inflated root and exposes its two required text views.
 * bind looks up the first, then the second, and throws on the first one absent, naming its id.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;

/**
 * Binding for device_reset_info (the reset page's two steps for a device reset by holding its buttons).
 */
public final class DeviceResetInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by the id device_reset_info_one_tv, whose name differs from the field's.
     */
    @NonNull
    public final TextView tvOne;

    /**
     * Found by the id device_reset_info_two_tv.
     */
    @NonNull
    public final TextView tvTwo;

    private DeviceResetInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOne, @NonNull TextView tvTwo) {
        this.rootView = rootView;
        this.tvOne = tvOne;
        this.tvTwo = tvTwo;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceResetInfoBinding bind(@NonNull View rootView) {
        TextView tvOne = ViewBindings.findChildViewById(rootView, R.id.device_reset_info_one_tv);
        if (tvOne == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_info_one_tv));
        }
        TextView tvTwo = ViewBindings.findChildViewById(rootView, R.id.device_reset_info_two_tv);
        if (tvTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_info_two_tv));
        }
        // Reached only when both views exist; the root must be a LinearLayout or the cast throws.
        return new DeviceResetInfoBinding((LinearLayout) rootView, tvOne, tvTwo);
    }
}

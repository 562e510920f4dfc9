/*
 * Binds the device_reset layout. bind finds six required views under the LinearLayout root in a
 * fixed order, throwing at the first one absent, and then wraps two of them, the info view and the
 * ensure-content layout, in their own bindings. Those nested bindings are built only after all six
 * lookups pass, while the constructor arguments are evaluated, and DeviceResetInfoBinding.bind can
 * still throw for its own two text views at that point. inflate creates the tree and hands it to
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for device_reset (how to reset the device being added): the title bar, the device's picture, the steps of a device reset by holding its buttons, the description, the base station's note and the button once it is reset.
 */
public final class DeviceResetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar deviceResetTitleBar;

    @NonNull
    public final ImageView deviceResetIconIv;

    /**
     * Typed access to the included info layout and its two text views.
     */
    @NonNull
    public final DeviceResetInfoBinding deviceResetInfoView;

    @NonNull
    public final TextView deviceResetDescTv;

    /**
     * Wraps the included layout's root only; it exposes no children.
     */
    @NonNull
    public final DeviceResetEnsureContentBinding deviceResetEnsureContentLayout;

    @NonNull
    public final Button deviceResetConfirmBtn;

    /**
     * Private, so instances come only from bind.
     */
    private DeviceResetBinding(@NonNull LinearLayout rootView, @NonNull TitleBar deviceResetTitleBar, @NonNull ImageView deviceResetIconIv, @NonNull DeviceResetInfoBinding deviceResetInfoView, @NonNull TextView deviceResetDescTv, @NonNull DeviceResetEnsureContentBinding deviceResetEnsureContentLayout, @NonNull Button deviceResetConfirmBtn) {
        this.rootView = rootView;
        this.deviceResetTitleBar = deviceResetTitleBar;
        this.deviceResetIconIv = deviceResetIconIv;
        this.deviceResetInfoView = deviceResetInfoView;
        this.deviceResetDescTv = deviceResetDescTv;
        this.deviceResetEnsureContentLayout = deviceResetEnsureContentLayout;
        this.deviceResetConfirmBtn = deviceResetConfirmBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceResetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceResetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached at inflate time, so the inflated root, not the parent, is returned; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.device_reset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceResetBinding bind(@NonNull View rootView) {
        // Each lookup throws directly with its own id instead of using a labeled block, so the
        // order of these checks decides which missing view is reported when several are absent.
        TitleBar deviceResetTitleBar = ViewBindings.findChildViewById(rootView, R.id.device_reset_title_bar);
        if (deviceResetTitleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_title_bar));
        }
        ImageView deviceResetIconIv = ViewBindings.findChildViewById(rootView, R.id.device_reset_icon_iv);
        if (deviceResetIconIv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_icon_iv));
        }
        // Kept as a plain View; its type is checked only by the cast inside
        // DeviceResetInfoBinding.bind.
        View deviceResetInfoView = ViewBindings.findChildViewById(rootView, R.id.device_reset_info_view);
        if (deviceResetInfoView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_info_view));
        }
        TextView deviceResetDescTv = ViewBindings.findChildViewById(rootView, R.id.device_reset_desc_tv);
        if (deviceResetDescTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_desc_tv));
        }
        View deviceResetEnsureContentLayout = ViewBindings.findChildViewById(rootView, R.id.device_reset_ensure_content_layout);
        if (deviceResetEnsureContentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_ensure_content_layout));
        }
        Button deviceResetConfirmBtn = ViewBindings.findChildViewById(rootView, R.id.device_reset_confirm_btn);
        if (deviceResetConfirmBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.device_reset_confirm_btn));
        }
        // Arguments are evaluated left to right, so the info binding is built, and may throw,
        // before the ensure-content binding.
        return new DeviceResetBinding((LinearLayout) rootView, deviceResetTitleBar, deviceResetIconIv, DeviceResetInfoBinding.bind(deviceResetInfoView),
                deviceResetDescTv, DeviceResetEnsureContentBinding.bind(deviceResetEnsureContentLayout), deviceResetConfirmBtn);
    }
}

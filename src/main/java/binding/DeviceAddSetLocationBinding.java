/*
 * Binds device_add_set_location, requiring six views under a LinearLayout root and storing them in
 * public fields. inflate builds the tree and defers to bind, which nests one check per lookup and
 * either returns a full binding or throws naming the missing view. ivLocate is typed as a
 * TextView, while ivLocateSetting and ivLoading are ImageViews.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for device_add_set_location (the device's location page of the add flow): the title bar,
 * the address, the locate button with its state icon and loading spinner, and the confirm button.
 */
public final class DeviceAddSetLocationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvAddress;
    /**
     * Typed TextView: it holds the view found by set_location_locate_btn.
     */
    @NonNull
    public final TextView ivLocate;
    @NonNull
    public final ImageView ivLocateSetting;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final TextView btnConfirm;

    private DeviceAddSetLocationBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvAddress,
            @NonNull TextView ivLocate, @NonNull ImageView ivLocateSetting, @NonNull ImageView ivLoading, @NonNull TextView btnConfirm) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvAddress = tvAddress;
        this.ivLocate = ivLocate;
        this.ivLocateSetting = ivLocateSetting;
        this.ivLoading = ivLoading;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddSetLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddSetLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root its layout params; attaching
        // is done below only if requested, and then parent must be non-null.
        View root = inflater.inflate(R.layout.device_add_set_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddSetLocationBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress; each nested if advances it only after a success, so
        // when one fails id still names that view; e.g. a missing set_location_state_iv leaves id
        // there and falls through to the throw.
        int id = R.id.set_location_title_bar;
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
        if (titleBar != null) {
            id = R.id.set_location_address_tv;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress != null) {
                id = R.id.set_location_locate_btn;
                TextView ivLocate = ViewBindings.findChildViewById(rootView, id);
                if (ivLocate != null) {
                    id = R.id.set_location_state_iv;
                    ImageView ivLocateSetting = ViewBindings.findChildViewById(rootView, id);
                    if (ivLocateSetting != null) {
                        id = R.id.set_location_loading_iv;
                        ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
                        if (ivLoading != null) {
                            id = R.id.set_location_confirm_btn;
                            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
                            if (btnConfirm != null) {
                                // Reached only when all six lookups returned a view; the root must
                                // be a LinearLayout for the cast.
                                return new DeviceAddSetLocationBinding((LinearLayout) rootView, titleBar, tvAddress, ivLocate,
                                        ivLocateSetting, ivLoading, btnConfirm);
                            }
                        }
                    }
                }
            }
        }
        // The numeric id becomes its resource name so the message says which of the six views the
        // layout lacks.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}

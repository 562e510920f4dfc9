/*
 * Gives typed access to the views of the NVR PoE port layout devset_power_nvr_poe_port. These are
 * three supply mode rows each with an indicator image, priority and maximum power rows, a reboot
 * button, a reboot success view and a reboot time label. inflate builds that layout and hands the
 * root to bind. bind resolves eleven children in a fixed order and throws on the first one
 * missing, naming its id. The fields are public and final, so callers read the views straight from
 * the binding and a binding never swaps a view.
 */
package databinding;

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

import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for an NVR PoE port's page: its supply modes, priority, maximum power and the port reboot.
 */
public final class HeaderItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout poeFull100Layout;

    @NonNull
    public final ImageView poeFull100Iv;

    @NonNull
    public final LinearLayout poeFull10Layout;

    @NonNull
    public final ImageView poeFull10Iv;

    @NonNull
    public final LinearLayout poeOffLayout;

    @NonNull
    public final ImageView poeOffIv;

    @NonNull
    public final SettingItemView priorityItem;

    @NonNull
    public final SettingItemView maxPowerItem;

    @NonNull
    public final ProgressButton rebootBtn;

    @NonNull
    public final View rebootSuccessView;

    @NonNull
    public final TextView rebootTimeTv;

    /**
     * Public and unchecked, so any caller may pass views directly; bind is the path that checks
     * each one exists.
     */
    public HeaderItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout poeFull100Layout,
            @NonNull ImageView poeFull100Iv,
            @NonNull LinearLayout poeFull10Layout,
            @NonNull ImageView poeFull10Iv,
            @NonNull LinearLayout poeOffLayout,
            @NonNull ImageView poeOffIv,
            @NonNull SettingItemView priorityItem,
            @NonNull SettingItemView maxPowerItem,
            @NonNull ProgressButton rebootBtn,
            @NonNull View rebootSuccessView,
            @NonNull TextView rebootTimeTv) {
        this.rootView = rootView;
        this.poeFull100Layout = poeFull100Layout;
        this.poeFull100Iv = poeFull100Iv;
        this.poeFull10Layout = poeFull10Layout;
        this.poeFull10Iv = poeFull10Iv;
        this.poeOffLayout = poeOffLayout;
        this.poeOffIv = poeOffIv;
        this.priorityItem = priorityItem;
        this.maxPowerItem = maxPowerItem;
        this.rebootBtn = rebootBtn;
        this.rebootSuccessView = rebootSuccessView;
        this.rebootTimeTv = rebootTimeTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach; the caller must place getRoot() in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout root, which bind needs. attachToParent true
        // requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.devset_power_nvr_poe_port, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderItemBinding bind(@NonNull View view) {
        // Kept outside the block so the error path can read the id that failed.
        int id;
        // A missing required view leaves the block and is reported below.
        missingId:
        {
            // Each mode row is looked up before its image. A layout missing both
            // poe_full_100_layout and power_poe_full100_iv therefore reports the row.
            id = R.id.poe_full_100_layout;
            LinearLayout poeFull100Layout = ViewBindings.findChildViewById(view, id);
            if (poeFull100Layout == null) {
                break missingId;
            }

            id = R.id.power_poe_full100_iv;
            ImageView poeFull100Iv = ViewBindings.findChildViewById(view, id);
            if (poeFull100Iv == null) {
                break missingId;
            }

            id = R.id.poe_full_10_layout;
            LinearLayout poeFull10Layout = ViewBindings.findChildViewById(view, id);
            if (poeFull10Layout == null) {
                break missingId;
            }

            id = R.id.power_poe_full10_iv;
            ImageView poeFull10Iv = ViewBindings.findChildViewById(view, id);
            if (poeFull10Iv == null) {
                break missingId;
            }

            id = R.id.poe_off_layout;
            LinearLayout poeOffLayout = ViewBindings.findChildViewById(view, id);
            if (poeOffLayout == null) {
                break missingId;
            }

            id = R.id.power_poe_off_iv;
            ImageView poeOffIv = ViewBindings.findChildViewById(view, id);
            if (poeOffIv == null) {
                break missingId;
            }

            id = R.id.priority_item;
            SettingItemView priorityItem = ViewBindings.findChildViewById(view, id);
            if (priorityItem == null) {
                break missingId;
            }

            id = R.id.max_power_item;
            SettingItemView maxPowerItem = ViewBindings.findChildViewById(view, id);
            if (maxPowerItem == null) {
                break missingId;
            }

            id = R.id.reboot_btn;
            // If a view with this id exists but is not a ProgressButton, the assignment throws
            // ClassCastException rather than the missing-view error.
            ProgressButton rebootBtn = ViewBindings.findChildViewById(view, id);
            if (rebootBtn == null) {
                break missingId;
            }

            // Typed as plain View, so a view of any type with this id passes.
            id = R.id.power_poe_reboot_success_view;
            View rebootSuccessView = ViewBindings.findChildViewById(view, id);
            if (rebootSuccessView == null) {
                break missingId;
            }

            id = R.id.power_poe_reboot_time_tv;
            TextView rebootTimeTv = ViewBindings.findChildViewById(view, id);
            if (rebootTimeTv == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all eleven lookups pass.
            return new HeaderItemBinding((LinearLayout) view, poeFull100Layout, poeFull100Iv, poeFull10Layout, poeFull10Iv, poeOffLayout, poeOffIv, priorityItem, maxPowerItem, rebootBtn, rebootSuccessView, rebootTimeTv);
        }
        // getResourceName turns the id into package:id/name form, for example ending in
        // id/power_poe_reboot_time_tv.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

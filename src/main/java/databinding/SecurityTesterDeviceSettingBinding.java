/*
 * Maps the security_tester_device_setting layout onto final, typed fields so its screen can fill
 * and wire the views without repeated lookups. inflate builds the tree and passes it to bind, and
 * bind can also wrap a tree the caller already holds. bind looks up seven views in a fixed order,
 * from the title bar down to the remove button. It breaks out at the first missing view and throws
 * a NullPointerException naming it. Only when every lookup succeeds does it call the private
 * constructor, so each public field of a returned instance is non-null.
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
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout security_tester_device_setting (the installer tester's settings: its name, advanced settings and removal).
 */
public final class SecurityTesterDeviceSettingBinding implements ViewBinding {
    /**
     * The root is private, and getRoot is the only way to reach it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar securityTesterSettingTitleBar;

    @NonNull
    public final LinearLayout securityTesterSettingNameLayout;

    @NonNull
    public final TextView securityTesterSettingAliasTv;

    @NonNull
    public final TextView securityTesterSettingSerialTv;

    @NonNull
    public final ImageView securityTesterSettingNameArrow;

    @NonNull
    public final SettingItemView securityTesterSettingAdvancedItem;

    @NonNull
    public final TextView securityTesterSettingRemoveBtn;

    /**
     * The argument order matches the field order. Three of the parameters are TextViews and two
     * are LinearLayouts, so swapping same-typed arguments here or in bind would still compile but
     * bind the wrong views.
     */
    private SecurityTesterDeviceSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar securityTesterSettingTitleBar, @NonNull LinearLayout securityTesterSettingNameLayout, @NonNull TextView securityTesterSettingAliasTv, @NonNull TextView securityTesterSettingSerialTv, @NonNull ImageView securityTesterSettingNameArrow, @NonNull SettingItemView securityTesterSettingAdvancedItem, @NonNull TextView securityTesterSettingRemoveBtn) {
        this.rootView = rootView;
        this.securityTesterSettingTitleBar = securityTesterSettingTitleBar;
        this.securityTesterSettingNameLayout = securityTesterSettingNameLayout;
        this.securityTesterSettingAliasTv = securityTesterSettingAliasTv;
        this.securityTesterSettingSerialTv = securityTesterSettingSerialTv;
        this.securityTesterSettingNameArrow = securityTesterSettingNameArrow;
        this.securityTesterSettingAdvancedItem = securityTesterSettingAdvancedItem;
        this.securityTesterSettingRemoveBtn = securityTesterSettingRemoveBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SecurityTesterDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SecurityTesterDeviceSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only for layout parameters. Attaching happens in the
        // addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.security_tester_device_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SecurityTesterDeviceSettingBinding bind(@NonNull View rootView) {
        int id;
        // Every step assigns id before its lookup, so a break out of this block leaves id set to
        // the view that was not found. The code after the block turns that id into the error
        // message.
        missingId:
        {
            id = R.id.security_tester_setting_title_bar;
            TitleBar securityTesterSettingTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingTitleBar == null) {
                break missingId;
            }

            // The name row is a LinearLayout. The alias, serial and arrow views below are found
            // separately from the root, whether or not they sit inside this row.
            id = R.id.security_tester_setting_name_layout;
            LinearLayout securityTesterSettingNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingNameLayout == null) {
                break missingId;
            }

            id = R.id.security_tester_setting_alias_tv;
            TextView securityTesterSettingAliasTv = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingAliasTv == null) {
                break missingId;
            }

            id = R.id.security_tester_setting_serial_tv;
            TextView securityTesterSettingSerialTv = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingSerialTv == null) {
                break missingId;
            }

            // The arrow is looked up as an ImageView. A view with this id of another type would
            // not pass the generic cast.
            id = R.id.security_tester_setting_name_arrow;
            ImageView securityTesterSettingNameArrow = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingNameArrow == null) {
                break missingId;
            }

            id = R.id.security_tester_setting_advanced_item;
            // SettingItemView comes from the uifoundation view package and is looked up like any
            // other view by its id.
            SettingItemView securityTesterSettingAdvancedItem = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingAdvancedItem == null) {
                break missingId;
            }

            // This is the last lookup. If only the remove button is absent, every earlier check
            // passes and the message names security_tester_setting_remove_btn.
            id = R.id.security_tester_setting_remove_btn;
            TextView securityTesterSettingRemoveBtn = ViewBindings.findChildViewById(rootView, id);
            if (securityTesterSettingRemoveBtn == null) {
                break missingId;
            }

            // This line is reached only after all seven lookups succeed. The root cast throws
            // ClassCastException if the tree's top view is not a LinearLayout.
            return new SecurityTesterDeviceSettingBinding((LinearLayout) rootView, securityTesterSettingTitleBar, securityTesterSettingNameLayout, securityTesterSettingAliasTv, securityTesterSettingSerialTv, securityTesterSettingNameArrow, securityTesterSettingAdvancedItem, securityTesterSettingRemoveBtn);
        }
        // Converts the failing id into a full resource name, of the form package:id/entry, for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

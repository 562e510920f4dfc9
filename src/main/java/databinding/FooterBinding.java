/*
 * Inflates or wraps the footer layout and exposes eight of its views as final fields. Six are
 * SettingItemView rows, one is a group view and one is its title text. Both inflate overloads
 * build the tree detached and hand the root to bind. bind searches for the eight views in a fixed
 * order. It returns a binding only when all are present and otherwise throws naming the first
 * missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout footer: the views its callers use. */
public final class FooterBinding implements ViewBinding {
    /**
     * Private; callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView rewashItem;

    @NonNull
    public final SettingItemView hotWaterItem;

    @NonNull
    public final SettingItemView dryStandardItem;

    @NonNull
    public final SettingItemView dryQuickItem;

    @NonNull
    public final SettingItemView dryDeepItem;

    /**
     * A separate row from hotWaterItem, with its own id hot_water_sub_item; bind looks the two up
     * and checks them independently.
     */
    @NonNull
    public final SettingItemView hotWaterSubItem;

    /**
     * Typed as plain View, so bind accepts any view class under dry_mode_group. Only the other
     * seven views carry a type that can fail with ClassCastException.
     */
    @NonNull
    public final View dryModeGroup;

    /**
     * Must be a TextView; a view of another class under dry_mode_title fails its assignment in
     * bind.
     */
    @NonNull
    public final TextView dryModeTitle;

    private FooterBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView rewashItem, @NonNull SettingItemView hotWaterItem, @NonNull SettingItemView dryStandardItem, @NonNull SettingItemView dryQuickItem, @NonNull SettingItemView dryDeepItem, @NonNull SettingItemView hotWaterSubItem, @NonNull View dryModeGroup, @NonNull TextView dryModeTitle) {
        this.rootView = rootView;
        this.rewashItem = rewashItem;
        this.hotWaterItem = hotWaterItem;
        this.dryStandardItem = dryStandardItem;
        this.dryQuickItem = dryQuickItem;
        this.dryDeepItem = dryDeepItem;
        this.hotWaterSubItem = hotWaterSubItem;
        this.dryModeGroup = dryModeGroup;
        this.dryModeTitle = dryModeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's root for bind, with the parent
        // only supplying layout params. A non-null parent is needed when attachToParent is true.
        View root = inflater.inflate(R.layout.footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FooterBinding bind(@NonNull View rootView) {
        int id;
        // Before each search id takes the next id: rewash, hot water, standard, quick and deep
        // dry, hot water sub item, dry mode group, dry mode title. A break therefore leaves id
        // holding the first view not found. With both the rewash row and the title missing, the
        // message names rewash_item.
        missingId:
        {
            id = R.id.rewash_item;
            // findChildViewById returns null for an absent id, which triggers the break. A present
            // view of another class throws ClassCastException at this assignment.
            SettingItemView rewashItem = ViewBindings.findChildViewById(rootView, id);
            if (rewashItem == null) {
                break missingId;
            }
            id = R.id.hot_water_item;
            SettingItemView hotWaterItem = ViewBindings.findChildViewById(rootView, id);
            if (hotWaterItem == null) {
                break missingId;
            }
            id = R.id.dry_standard_item;
            SettingItemView dryStandardItem = ViewBindings.findChildViewById(rootView, id);
            if (dryStandardItem == null) {
                break missingId;
            }
            id = R.id.dry_quick_item;
            SettingItemView dryQuickItem = ViewBindings.findChildViewById(rootView, id);
            if (dryQuickItem == null) {
                break missingId;
            }
            id = R.id.dry_deep_item;
            SettingItemView dryDeepItem = ViewBindings.findChildViewById(rootView, id);
            if (dryDeepItem == null) {
                break missingId;
            }
            id = R.id.hot_water_sub_item;
            SettingItemView hotWaterSubItem = ViewBindings.findChildViewById(rootView, id);
            if (hotWaterSubItem == null) {
                break missingId;
            }
            id = R.id.dry_mode_group;
            View dryModeGroup = ViewBindings.findChildViewById(rootView, id);
            if (dryModeGroup == null) {
                break missingId;
            }
            id = R.id.dry_mode_title;
            TextView dryModeTitle = ViewBindings.findChildViewById(rootView, id);
            if (dryModeTitle == null) {
                break missingId;
            }
            // Reached only after all eight lookups succeed; the root itself must be a LinearLayout
            // or this cast throws.
            return new FooterBinding((LinearLayout) rootView, rewashItem, hotWaterItem, dryStandardItem, dryQuickItem, dryDeepItem, hotWaterSubItem, dryModeGroup, dryModeTitle);
        }
        // getResourceName turns the stored int id into package:type/entry form, so the message
        // says which of the eight views is absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

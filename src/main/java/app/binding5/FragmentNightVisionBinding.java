/*
 * Holds the views of the fragment_night_vision layout so the page reaches them through fields
 * instead of repeated id lookups. A binding comes from either inflate overload, which inflates the
 * layout and then calls bind, or from calling bind directly on a root that is already inflated.
 * bind looks up twenty-one ids under the root in a fixed order and throws at the first one it does
 * not find, so a binding that bind returns never has a null view field. Every field is final and
 * set once in the constructor, so the binding keeps the views that were found when it was built.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for fragment_night_vision: the night vision modes, their lamp items and the mode group.
 */
public final class FragmentNightVisionBinding implements ViewBinding {
    /**
     * The view given to bind, cast to LinearLayout; getRoot returns it, and bind found every other
     * field under this view.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Found by the switch_mode_item id. findChildViewById is generic, so the assignment adds a
     * cast: a view of another class under this id makes bind fail with a ClassCastException rather
     * than return null.
     */
    @NonNull
    public final SettingItemView switchModeItem;

    /**
     * Typed only as View, so bind accepts a view of any class under switch_mode_divider.
     */
    @NonNull
    public final View switchModeDivider;

    @NonNull
    public final SettingItemView nightVisionSwitchItem;

    @NonNull
    public final SettingItemView scheduleTimeItem;

    @NonNull
    public final SettingItemView overexposureItem;

    @NonNull
    public final SettingItemView smartWtlValueItem;

    /**
     * The field name follows the id floodling_operating_time_divider. If that id is renamed in the
     * layout but not in bind, bind throws at this lookup.
     */
    @NonNull
    public final View floodlingOperatingTimeDivider;

    @NonNull
    public final TextView nightVisionTitle;

    @NonNull
    public final LinearLayout nightVisionSection;

    /**
     * Each of the three RelativeLayout rows (Inf, SmartWtl, Wtl) is paired with the ImageView
     * field after it, and bind looks up each row just before its image.
     */
    @NonNull
    public final RelativeLayout nightVisionInfLayout;

    @NonNull
    public final ImageView nightVisionInfSelectedIv;

    @NonNull
    public final RelativeLayout nightVisionSmartWtlLayout;

    @NonNull
    public final ImageView nightVisionSmartWtlSelectedIv;

    @NonNull
    public final RelativeLayout nightVisionWtlLayout;

    @NonNull
    public final ImageView nightVisionWtlSelectedIv;

    @NonNull
    public final SettingItemView fullColorPeopleItem;

    @NonNull
    public final TextView modeGroupTitle;

    @NonNull
    public final LinearLayout modeGroupLayout;

    /**
     * modeItem0 to modeItem2 come from three separate ids, mode_item_0 to mode_item_2, and are not
     * held as a list. A fourth item in the layout needs its own field, constructor parameter and
     * lookup.
     */
    @NonNull
    public final SettingItemView modeItem0;

    @NonNull
    public final SettingItemView modeItem1;

    @NonNull
    public final SettingItemView modeItem2;

    /**
     * Public, and it does no checks of its own, so only bind ensures each view was found. The
     * argument order must match the field order that bind passes in, and many neighbouring
     * parameters share a type, so a swap still compiles.
     */
    public FragmentNightVisionBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView switchModeItem,
            @NonNull View switchModeDivider,
            @NonNull SettingItemView nightVisionSwitchItem,
            @NonNull SettingItemView scheduleTimeItem,
            @NonNull SettingItemView overexposureItem,
            @NonNull SettingItemView smartWtlValueItem,
            @NonNull View floodlingOperatingTimeDivider,
            @NonNull TextView nightVisionTitle,
            @NonNull LinearLayout nightVisionSection,
            @NonNull RelativeLayout nightVisionInfLayout,
            @NonNull ImageView nightVisionInfSelectedIv,
            @NonNull RelativeLayout nightVisionSmartWtlLayout,
            @NonNull ImageView nightVisionSmartWtlSelectedIv,
            @NonNull RelativeLayout nightVisionWtlLayout,
            @NonNull ImageView nightVisionWtlSelectedIv,
            @NonNull SettingItemView fullColorPeopleItem,
            @NonNull TextView modeGroupTitle,
            @NonNull LinearLayout modeGroupLayout,
            @NonNull SettingItemView modeItem0,
            @NonNull SettingItemView modeItem1,
            @NonNull SettingItemView modeItem2
    ) {
        this.rootView = rootView;
        this.switchModeItem = switchModeItem;
        this.switchModeDivider = switchModeDivider;
        this.nightVisionSwitchItem = nightVisionSwitchItem;
        this.scheduleTimeItem = scheduleTimeItem;
        this.overexposureItem = overexposureItem;
        this.smartWtlValueItem = smartWtlValueItem;
        this.floodlingOperatingTimeDivider = floodlingOperatingTimeDivider;
        this.nightVisionTitle = nightVisionTitle;
        this.nightVisionSection = nightVisionSection;
        this.nightVisionInfLayout = nightVisionInfLayout;
        this.nightVisionInfSelectedIv = nightVisionInfSelectedIv;
        this.nightVisionSmartWtlLayout = nightVisionSmartWtlLayout;
        this.nightVisionSmartWtlSelectedIv = nightVisionSmartWtlSelectedIv;
        this.nightVisionWtlLayout = nightVisionWtlLayout;
        this.nightVisionWtlSelectedIv = nightVisionWtlSelectedIv;
        this.fullColorPeopleItem = fullColorPeopleItem;
        this.modeGroupTitle = modeGroupTitle;
        this.modeGroupLayout = modeGroupLayout;
        this.modeItem0 = modeItem0;
        this.modeItem1 = modeItem1;
        this.modeItem2 = modeItem2;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout on every call and never inflates again.
        return rootView;
    }

    @NonNull
    public static FragmentNightVisionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached; the caller adds it where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNightVisionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent so the inflater can build the root's layout params from it, but always
        // asks not to attach. Attaching is done by hand below, so bind gets the inflated root and
        // not parent, which the inflater would return when attaching.
        View root = inflater.inflate(R.layout.fragment_night_vision, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A failed lookup in bind surfaces here as its NullPointerException, which can come after
        // the root has already been added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentNightVisionBinding bind(@NonNull View rootView) {
        // Every lookup follows the same pattern: find the id under rootView and throw at once on
        // null. So the first missing id in this order is the one reported; if both
        // night_vision_title and mode_group_title are absent, the message names
        // night_vision_title.
        SettingItemView switchModeItem = ViewBindings.findChildViewById(rootView, R.id.switch_mode_item);
        if (switchModeItem == null) {
            throw missingId(rootView, R.id.switch_mode_item);
        }
        View switchModeDivider = ViewBindings.findChildViewById(rootView, R.id.switch_mode_divider);
        if (switchModeDivider == null) {
            throw missingId(rootView, R.id.switch_mode_divider);
        }
        SettingItemView nightVisionSwitchItem = ViewBindings.findChildViewById(rootView, R.id.night_vision_switch_item);
        if (nightVisionSwitchItem == null) {
            throw missingId(rootView, R.id.night_vision_switch_item);
        }
        SettingItemView scheduleTimeItem = ViewBindings.findChildViewById(rootView, R.id.schedule_time_item);
        if (scheduleTimeItem == null) {
            throw missingId(rootView, R.id.schedule_time_item);
        }
        SettingItemView overexposureItem = ViewBindings.findChildViewById(rootView, R.id.overexposure_item);
        if (overexposureItem == null) {
            throw missingId(rootView, R.id.overexposure_item);
        }
        SettingItemView smartWtlValueItem = ViewBindings.findChildViewById(rootView, R.id.smart_wtl_value_item);
        if (smartWtlValueItem == null) {
            throw missingId(rootView, R.id.smart_wtl_value_item);
        }
        View floodlingOperatingTimeDivider = ViewBindings.findChildViewById(rootView, R.id.floodling_operating_time_divider);
        if (floodlingOperatingTimeDivider == null) {
            throw missingId(rootView, R.id.floodling_operating_time_divider);
        }
        TextView nightVisionTitle = ViewBindings.findChildViewById(rootView, R.id.night_vision_title);
        if (nightVisionTitle == null) {
            throw missingId(rootView, R.id.night_vision_title);
        }
        LinearLayout nightVisionSection = ViewBindings.findChildViewById(rootView, R.id.night_vision_section);
        if (nightVisionSection == null) {
            throw missingId(rootView, R.id.night_vision_section);
        }
        RelativeLayout nightVisionInfLayout = ViewBindings.findChildViewById(rootView, R.id.night_vision_inf_layout);
        if (nightVisionInfLayout == null) {
            throw missingId(rootView, R.id.night_vision_inf_layout);
        }
        ImageView nightVisionInfSelectedIv = ViewBindings.findChildViewById(rootView, R.id.night_vision_inf_selected_iv);
        if (nightVisionInfSelectedIv == null) {
            throw missingId(rootView, R.id.night_vision_inf_selected_iv);
        }
        RelativeLayout nightVisionSmartWtlLayout = ViewBindings.findChildViewById(rootView, R.id.night_vision_smart_wtl_layout);
        if (nightVisionSmartWtlLayout == null) {
            throw missingId(rootView, R.id.night_vision_smart_wtl_layout);
        }
        ImageView nightVisionSmartWtlSelectedIv = ViewBindings.findChildViewById(rootView, R.id.night_vision_smart_wtl_selected_iv);
        if (nightVisionSmartWtlSelectedIv == null) {
            throw missingId(rootView, R.id.night_vision_smart_wtl_selected_iv);
        }
        RelativeLayout nightVisionWtlLayout = ViewBindings.findChildViewById(rootView, R.id.night_vision_wtl_layout);
        if (nightVisionWtlLayout == null) {
            throw missingId(rootView, R.id.night_vision_wtl_layout);
        }
        ImageView nightVisionWtlSelectedIv = ViewBindings.findChildViewById(rootView, R.id.night_vision_wtl_selected_iv);
        if (nightVisionWtlSelectedIv == null) {
            throw missingId(rootView, R.id.night_vision_wtl_selected_iv);
        }
        SettingItemView fullColorPeopleItem = ViewBindings.findChildViewById(rootView, R.id.full_color_people_item);
        if (fullColorPeopleItem == null) {
            throw missingId(rootView, R.id.full_color_people_item);
        }
        TextView modeGroupTitle = ViewBindings.findChildViewById(rootView, R.id.mode_group_title);
        if (modeGroupTitle == null) {
            throw missingId(rootView, R.id.mode_group_title);
        }
        LinearLayout modeGroupLayout = ViewBindings.findChildViewById(rootView, R.id.mode_group_layout);
        if (modeGroupLayout == null) {
            throw missingId(rootView, R.id.mode_group_layout);
        }
        SettingItemView modeItem0 = ViewBindings.findChildViewById(rootView, R.id.mode_item_0);
        if (modeItem0 == null) {
            throw missingId(rootView, R.id.mode_item_0);
        }
        SettingItemView modeItem1 = ViewBindings.findChildViewById(rootView, R.id.mode_item_1);
        if (modeItem1 == null) {
            throw missingId(rootView, R.id.mode_item_1);
        }
        SettingItemView modeItem2 = ViewBindings.findChildViewById(rootView, R.id.mode_item_2);
        if (modeItem2 == null) {
            throw missingId(rootView, R.id.mode_item_2);
        }
        // The root is cast last, after every lookup has succeeded, and the cast throws
        // ClassCastException if the root is not a LinearLayout.
        return new FragmentNightVisionBinding((LinearLayout) rootView, switchModeItem, switchModeDivider, nightVisionSwitchItem, scheduleTimeItem, overexposureItem, smartWtlValueItem, floodlingOperatingTimeDivider, nightVisionTitle, nightVisionSection, nightVisionInfLayout, nightVisionInfSelectedIv, nightVisionSmartWtlLayout, nightVisionSmartWtlSelectedIv, nightVisionWtlLayout, nightVisionWtlSelectedIv, fullColorPeopleItem, modeGroupTitle, modeGroupLayout, modeItem0, modeItem1, modeItem2);
    }

    /**
     * Builds the error for a missing view but does not throw it. Each caller throws the result, so
     * the compiler sees bind end there. getResourceName puts the id's full resource name in the
     * message, and it throws Resources.NotFoundException itself if the root's resources do not
     * know the id.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

/*
 * Binds a settings screen whose root is a LinearLayout holding a title bar, four SettingItemView
 * rows, two LinearLayout containers and a text view. inflate creates the view from
 * R.layout.settings_page and always ends in bind. bind walks the eight children in a set order,
 * with each lookup nested inside the success of the one before. The first missing child stops the
 * walk with a NullPointerException that names it. Otherwise all eight are passed to the
 * constructor in the order of its parameters.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

public final class SettingsPageBinding implements ViewBinding {
    /**
     * This root is a LinearLayout, while the other bindings in this package use ConstraintLayout.
     * getRoot returns that type, and bind casts the view to it.
     */
    public final LinearLayout root;
    public final TitleBar titleBar;
    public final SettingItemView firstSetting;
    public final LinearLayout settingsContainer;
    public final TextView sectionText;
    public final SettingItemView secondSetting;
    public final LinearLayout thirdContainer;
    public final SettingItemView fourthSetting;
    public final SettingItemView fifthSetting;

    public SettingsPageBinding(
            final LinearLayout root, final TitleBar titleBar, final SettingItemView firstSetting, final LinearLayout settingsContainer,
            final TextView sectionText, final SettingItemView secondSetting, final LinearLayout thirdContainer,
            final SettingItemView fourthSetting, final SettingItemView fifthSetting
    ) {
        this.root = root;
        this.titleBar = titleBar;
        this.firstSetting = firstSetting;
        this.settingsContainer = settingsContainer;
        this.sectionText = sectionText;
        this.secondSetting = secondSetting;
        this.thirdContainer = thirdContainer;
        this.fourthSetting = fourthSetting;
        this.fifthSetting = fifthSetting;
    }

    public static SettingsPageBinding bind(final View view) {
        // Ids and field names differ. firstSetting comes from cruise_preset_item and sectionText
        // from cruise_summary_tv. secondSetting comes from cruise_stay_time_item and
        // thirdContainer from cruise_park_layout. fourthSetting and fifthSetting come from
        // cruise_park_switch_item and cruise_park_time_item.
        int id = R.id.title_bar;
        final TitleBar titleBar = ViewBindings.findChildViewById(view, id);
        if (titleBar != null) {
            id = R.id.cruise_preset_item;
            final SettingItemView firstSetting = ViewBindings.findChildViewById(view, id);
            if (firstSetting != null) {
                id = R.id.settings_container;
                final LinearLayout settingsContainer = ViewBindings.findChildViewById(view, id);
                if (settingsContainer != null) {
                    id = R.id.cruise_summary_tv;
                    final TextView sectionText = ViewBindings.findChildViewById(view, id);
                    if (sectionText != null) {
                        id = R.id.cruise_stay_time_item;
                        final SettingItemView secondSetting = ViewBindings.findChildViewById(view, id);
                        if (secondSetting != null) {
                            id = R.id.cruise_park_layout;
                            final LinearLayout thirdContainer = ViewBindings.findChildViewById(view, id);
                            if (thirdContainer != null) {
                                id = R.id.cruise_park_switch_item;
                                final SettingItemView fourthSetting = ViewBindings.findChildViewById(view, id);
                                if (fourthSetting != null) {
                                    id = R.id.cruise_park_time_item;
                                    final SettingItemView fifthSetting = ViewBindings.findChildViewById(view, id);
                                    if (fifthSetting != null) {
                                        // Only reachable when every one of the eight lookups
                                        // succeeded, so no field of a binding built here is null.
                                        return new SettingsPageBinding((LinearLayout) view, titleBar, firstSetting, settingsContainer, sectionText, secondSetting, thirdContainer, fourthSetting, fifthSetting);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any lookup returns null, and id still holds that lookup's id. If only
        // the last row is absent, the message resolves cruise_park_time_item, even though seven
        // views were found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SettingsPageBinding inflate(final LayoutInflater layoutInflater) {
        // Passes no parent, so the page is inflated without parent layout params and never
        // attached.
        return inflate(layoutInflater, null, false);
    }

    public static SettingsPageBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        // The parent is given to the inflater only for layout params. Attaching happens separately
        // through addView when attachToParent is true, which requires viewGroup to be non-null.
        final View inflate = layoutInflater.inflate(R.layout.settings_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}

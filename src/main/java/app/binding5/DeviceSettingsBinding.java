package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;

import com.melsaro.ipc.R;

/**
 * Holds the views of the device_settings layout so callers look each one up only once. Built
 * through bind or inflate, every field is non-null and points into the same view tree as rootView.
 */
public final class DeviceSettingsBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final TextView headerText;

    public final LinearLayout contentLayout;

    public final RelativeLayout firstOptionLayout;

    public final ImageView firstOptionIcon;

    public final RelativeLayout secondOptionLayout;

    public final ImageView secondOptionIcon;

    public final SettingItemView firstSettingItem;

    public final TextView footerText;

    public final RelativeLayout thirdOptionLayout;

    public final ImageView thirdOptionIcon;

    public final SettingItemView secondSettingItem;

    /**
     * Stores the references as given, with no null checks; only bind guarantees that each one is
     * present. Neighbouring parameters share types, so swapping two of them still compiles but
     * binds the wrong view.
     */
    public DeviceSettingsBinding(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, RelativeLayout relativeLayout, ImageView imageView, RelativeLayout relativeLayout2, ImageView imageView2, SettingItemView settingItemView, TextView textView2, RelativeLayout relativeLayout3, ImageView imageView3, SettingItemView settingItemView2) {
        this.rootView = linearLayout;
        this.headerText = textView;
        this.contentLayout = linearLayout2;
        this.firstOptionLayout = relativeLayout;
        this.firstOptionIcon = imageView;
        this.secondOptionLayout = relativeLayout2;
        this.secondOptionIcon = imageView2;
        this.firstSettingItem = settingItemView;
        this.footerText = textView2;
        this.thirdOptionLayout = relativeLayout3;
        this.thirdOptionIcon = imageView3;
        this.secondSettingItem = settingItemView2;
    }

    /**
     * Checks all eleven child views in a fixed order and stops at the first one that is missing,
     * so later ids are never looked up.
     */
    public static DeviceSettingsBinding bind(View view) {
        // id is reassigned before each lookup, so on failure it holds the first missing id, not
        // the last one in the chain.
        int id = R.id.device_settings_header_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.device_settings_content_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (linearLayout != null) {
                id = R.id.device_settings_first_option_layout;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (relativeLayout != null) {
                    id = R.id.device_settings_first_option_icon;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.device_settings_second_option_layout;
                        RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (relativeLayout2 != null) {
                            id = R.id.device_settings_second_option_icon;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView2 != null) {
                                id = R.id.device_settings_first_setting_item;
                                SettingItemView settingItemView = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                if (settingItemView != null) {
                                    id = R.id.device_settings_footer_text;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView2 != null) {
                                        id = R.id.device_settings_third_option_layout;
                                        RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                        if (relativeLayout3 != null) {
                                            id = R.id.device_settings_third_option_icon;
                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (imageView3 != null) {
                                                id = R.id.device_settings_second_setting_item;
                                                SettingItemView settingItemView2 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                if (settingItemView2 != null) {
                                                    // The root itself is cast, so a layout whose top
                                                    // element is not a LinearLayout fails here with
                                                    // ClassCastException even when every child exists.
                                                    return new DeviceSettingsBinding((LinearLayout) view, textView, linearLayout, relativeLayout, imageView, relativeLayout2, imageView2, settingItemView, textView2, relativeLayout3, imageView3, settingItemView2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message carries the full resource name of
        // the failing id, so a missing header text is reported by its own name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DeviceSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With a parent and attachToRoot false, the parent supplies layout params but the view is
        // not added yet. It is added below only when z is true, and then viewGroup must not be
        // null.
        View inflate = layoutInflater.inflate(R.layout.device_settings, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

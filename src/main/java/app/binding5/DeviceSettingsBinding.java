/*
 * Gives typed access to the eleven required children of the device_settings layout under a
 * LinearLayout root. inflate builds the tree from R.layout.device_settings, adds it to a parent
 * only on request and passes the root to bind. bind looks the ids up one after another and builds
 * the binding only when every one is present; otherwise it throws, naming the first absent id. All
 * fields are final, so a binding stays tied to the tree it was built from.
 */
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
     * Assigns the arguments without checking them. Only bind guarantees that all twelve references
     * are non-null.
     */
    public DeviceSettingsBinding(LinearLayout rootView, TextView headerText, LinearLayout contentLayout, RelativeLayout firstOptionLayout, ImageView firstOptionIcon, RelativeLayout secondOptionLayout, ImageView secondOptionIcon, SettingItemView firstSettingItem, TextView footerText, RelativeLayout thirdOptionLayout, ImageView thirdOptionIcon, SettingItemView secondSettingItem) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.contentLayout = contentLayout;
        this.firstOptionLayout = firstOptionLayout;
        this.firstOptionIcon = firstOptionIcon;
        this.secondOptionLayout = secondOptionLayout;
        this.secondOptionIcon = secondOptionIcon;
        this.firstSettingItem = firstSettingItem;
        this.footerText = footerText;
        this.thirdOptionLayout = thirdOptionLayout;
        this.thirdOptionIcon = thirdOptionIcon;
        this.secondSettingItem = secondSettingItem;
    }

    /**
     * Lookups search the children of view. If view is not a ViewGroup, the first lookup returns
     * null and the exception names device_settings_header_text.
     */
    public static DeviceSettingsBinding bind(View view) {
        int id = R.id.device_settings_header_text;
        TextView headerText = (TextView) ViewBindings.findChildViewById(view, id);
        if (headerText != null) {
            id = R.id.device_settings_content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                id = R.id.device_settings_first_option_layout;
                RelativeLayout firstOptionLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (firstOptionLayout != null) {
                    id = R.id.device_settings_first_option_icon;
                    ImageView firstOptionIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (firstOptionIcon != null) {
                        id = R.id.device_settings_second_option_layout;
                        RelativeLayout secondOptionLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (secondOptionLayout != null) {
                            id = R.id.device_settings_second_option_icon;
                            ImageView secondOptionIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (secondOptionIcon != null) {
                                id = R.id.device_settings_first_setting_item;
                                // The cast requires the view with this id to be a SettingItemView
                                // or a subclass. Any other class raises a ClassCastException here
                                // rather than the NullPointerException below.
                                SettingItemView firstSettingItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                if (firstSettingItem != null) {
                                    id = R.id.device_settings_footer_text;
                                    TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (footerText != null) {
                                        id = R.id.device_settings_third_option_layout;
                                        RelativeLayout thirdOptionLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                        if (thirdOptionLayout != null) {
                                            id = R.id.device_settings_third_option_icon;
                                            ImageView thirdOptionIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (thirdOptionIcon != null) {
                                                id = R.id.device_settings_second_setting_item;
                                                SettingItemView secondSettingItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                                                if (secondSettingItem != null) {
                                                    // Reached only after all eleven lookups succeed. The
                                                    // root cast to LinearLayout is the last check, so a
                                                    // differently typed root fails only at this point.
                                                    return new DeviceSettingsBinding((LinearLayout) view, headerText, contentLayout, firstOptionLayout, firstOptionIcon, secondOptionLayout, secondOptionIcon, firstSettingItem, footerText, thirdOptionLayout, thirdOptionIcon, secondSettingItem);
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
        // id holds the first lookup that returned null. For example, if both the footer text and
        // the third option layout are missing, the message names device_settings_footer_text,
        // because it is the eighth lookup and ends the chain before the ninth.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DeviceSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // With a parent and attachToRoot false, the parent supplies layout params but the view is
        // not added yet. It is added below only when attachToParent is true, and then viewGroup must not be
        // null.
        View inflate = layoutInflater.inflate(R.layout.device_settings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView. If it throws while attachToParent is true, the view has
        // already been added to viewGroup.
        return bind(inflate);
    }

    /**
     * Returns the concrete LinearLayout rather than View, so callers need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

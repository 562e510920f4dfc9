/*
 * Binds the scroll_setting layout, whose root is a NestedScrollView: inflate builds the tree and
 * passes it to bind. bind looks up ten required children by id and keeps them with the root in
 * final fields. Lookups stop at the first missing id, which is then named in a
 * NullPointerException, so a returned binding always has every field set. getRoot returns the
 * scroll view so callers can place the whole page.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.uifoundation.view.SettingItemView;

public final class ScrollSettingBinding implements ViewBinding {
    /**
     * The scroll container itself, cast from rootView in bind. A NestedScrollView holds one direct
     * child, so the bound views sit deeper in the tree; findChildViewById reaches them because it
     * searches all descendants.
     */
    public final NestedScrollView rootLayout;
    /**
     * Four SettingItemView rows, first through fourth, are bound separately; settingItemLayout is
     * looked up between the first and the second of them.
     */
    @NonNull public final SettingItemView firstSettingItem;
    @NonNull public final LinearLayout settingItemLayout;
    @NonNull public final SettingItemView secondSettingItem;
    @NonNull public final SettingItemView thirdSettingItem;
    @NonNull public final SettingItemView fourthSettingItem;
    /**
     * Two LinearLayouts found by scroll_setting_first_layout and scroll_setting_second_layout,
     * checked sixth and seventh, after all four setting items.
     */
    @NonNull public final LinearLayout firstLayout;
    @NonNull public final LinearLayout secondLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView descriptionText;
    @NonNull public final ImageView iconImage;

    /**
     * Checks the ten ids in field order, first setting item through icon image, with one nested if
     * each; a null from any lookup exits every if and reaches the throw. For example, with the
     * fourth item missing, the first four lookups succeed, id is left at
     * scroll_setting_fourth_item, and the message names it.
     */
    public static ScrollSettingBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.scroll_setting_first_item;
        SettingItemView firstSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
        if (firstSettingItem != null) {
            id = R.id.scroll_setting_item_layout;
            LinearLayout settingItemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingItemLayout != null) {
                id = R.id.scroll_setting_second_item;
                SettingItemView secondSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                if (secondSettingItem != null) {
                    id = R.id.scroll_setting_third_item;
                    SettingItemView thirdSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                    if (thirdSettingItem != null) {
                        id = R.id.scroll_setting_fourth_item;
                        SettingItemView fourthSettingItem = (SettingItemView) ViewBindings.findChildViewById(rootView, id);
                        if (fourthSettingItem != null) {
                            id = R.id.scroll_setting_first_layout;
                            LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (firstLayout != null) {
                                id = R.id.scroll_setting_second_layout;
                                LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (secondLayout != null) {
                                    id = R.id.scroll_setting_title_text;
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (titleText != null) {
                                        id = R.id.scroll_setting_description_text;
                                        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (descriptionText != null) {
                                            id = R.id.scroll_setting_icon_image;
                                            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (iconImage != null) {
                                                // Reached only with all ten views found. rootView
                                                // must be a NestedScrollView or the cast throws
                                                // ClassCastException, and the arguments follow the
                                                // constructor's order, which is the lookup order.
                                                return new ScrollSettingBinding((NestedScrollView) rootView, firstSettingItem,
                                                        settingItemLayout, secondSettingItem, thirdSettingItem,
                                                        fourthSettingItem, firstLayout, secondLayout, titleText,
                                                        descriptionText, iconImage);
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
        // A required child view is missing; report it by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the full resource name of the first missing id, in the form
        // package:id/entry.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ScrollSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the inflated scroll view itself; parent, if given, only supplies
        // its LayoutParams until the addView below.
        View root = inflater.inflate(R.layout.scroll_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on every inflate, so a layout edit that drops one of the ten ids fails here,
        // at inflation time.
        return bind(root);
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return rootLayout;
    }

    /**
     * No checks are made; callers other than bind must pass the root and the ten views in this
     * order.
     */
    public ScrollSettingBinding(@NonNull NestedScrollView rootLayout,
                                @NonNull SettingItemView firstSettingItem,
                                @NonNull LinearLayout settingItemLayout,
                                @NonNull SettingItemView secondSettingItem,
                                @NonNull SettingItemView thirdSettingItem,
                                @NonNull SettingItemView fourthSettingItem,
                                @NonNull LinearLayout firstLayout,
                                @NonNull LinearLayout secondLayout,
                                @NonNull TextView titleText,
                                @NonNull TextView descriptionText,
                                @NonNull ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.firstSettingItem = firstSettingItem;
        this.settingItemLayout = settingItemLayout;
        this.secondSettingItem = secondSettingItem;
        this.thirdSettingItem = thirdSettingItem;
        this.fourthSettingItem = fourthSettingItem;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.iconImage = iconImage;
    }
}

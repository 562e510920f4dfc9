package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;

import com.melsaro.ipc.R;

/**
 * Binding for the setting_items layout: a header text, four SettingItemViews and a footer text
 * under a LinearLayout root.
 */
public final class SettingItemsBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final TextView headerText;

    public final SettingItemView firstItem;

    public final SettingItemView secondItem;

    public final SettingItemView thirdItem;

    public final SettingItemView fourthItem;

    public final TextView footerText;

    /**
     * The four SettingItemView parameters share a type, so their order is the only thing tying
     * each field to its id. A swap compiles but binds the wrong item.
     */
    public SettingItemsBinding(LinearLayout linearLayout, TextView textView, SettingItemView settingItemView, SettingItemView settingItemView2, SettingItemView settingItemView3, SettingItemView settingItemView4, TextView textView2) {
        this.rootView = linearLayout;
        this.headerText = textView;
        this.firstItem = settingItemView;
        this.secondItem = settingItemView2;
        this.thirdItem = settingItemView3;
        this.fourthItem = settingItemView4;
        this.footerText = textView2;
    }

    /**
     * Requires all six children. id tracks the lookup in progress, so a failure names the first
     * missing one, and later ids are not checked.
     */
    public static SettingItemsBinding bind(View view) {
        int id = R.id.setting_items_header_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.setting_items_first_item;
            SettingItemView settingItemView = (SettingItemView) ViewBindings.findChildViewById(view, id);
            if (settingItemView != null) {
                id = R.id.setting_items_second_item;
                SettingItemView settingItemView2 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                if (settingItemView2 != null) {
                    id = R.id.setting_items_third_item;
                    SettingItemView settingItemView3 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                    if (settingItemView3 != null) {
                        id = R.id.setting_items_fourth_item;
                        SettingItemView settingItemView4 = (SettingItemView) ViewBindings.findChildViewById(view, id);
                        if (settingItemView4 != null) {
                            id = R.id.setting_items_footer_text;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView2 != null) {
                                // The root is cast to LinearLayout; a different root type throws
                                // ClassCastException.
                                return new SettingItemsBinding((LinearLayout) view, textView, settingItemView, settingItemView2, settingItemView3, settingItemView4, textView2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SettingItemsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.setting_items, viewGroup, false);
        // The parent only supplies layout params during inflation. The view is added to it only
        // when z is true, and viewGroup must then be non-null.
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

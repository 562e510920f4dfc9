/*
 * Gives typed access to a LinearLayout root that holds a header text, four SettingItemView rows
 * and a footer text from the setting_items layout. inflate builds the tree, adds it to a parent
 * only on request and passes the root to bind. bind resolves the six ids in order and throws on
 * the first absent one. getRoot returns the root without a cast.
 */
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

public final class SettingItemsBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final TextView headerText;

    public final SettingItemView firstItem;

    public final SettingItemView secondItem;

    public final SettingItemView thirdItem;

    public final SettingItemView fourthItem;

    public final TextView footerText;

    /**
     * Assigns the arguments without checks. Non-null values are guaranteed only when the binding
     * comes from bind.
     */
    public SettingItemsBinding(LinearLayout rootView, TextView headerText, SettingItemView firstItem, SettingItemView secondItem, SettingItemView thirdItem, SettingItemView fourthItem, TextView footerText) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.footerText = footerText;
    }

    /**
     * Lookups search the children of view only. The chain stops at the first null, and the root
     * must be a LinearLayout for the final cast to pass.
     */
    public static SettingItemsBinding bind(View view) {
        int id = R.id.setting_items_header_text;
        TextView headerText = (TextView) ViewBindings.findChildViewById(view, id);
        if (headerText != null) {
            id = R.id.setting_items_first_item;
            SettingItemView firstItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
            if (firstItem != null) {
                id = R.id.setting_items_second_item;
                SettingItemView secondItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                if (secondItem != null) {
                    id = R.id.setting_items_third_item;
                    SettingItemView thirdItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                    if (thirdItem != null) {
                        id = R.id.setting_items_fourth_item;
                        SettingItemView fourthItem = (SettingItemView) ViewBindings.findChildViewById(view, id);
                        if (fourthItem != null) {
                            id = R.id.setting_items_footer_text;
                            TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (footerText != null) {
                                return new SettingItemsBinding((LinearLayout) view, headerText, firstItem, secondItem, thirdItem, fourthItem, footerText);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup. For example, if the third item is missing, the message
        // names setting_items_third_item, and the fourth item and footer are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SettingItemsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.setting_items, viewGroup, false);
        // The parent only supplies layout params during inflation. The view is added to it only
        // when attachToParent is true, and viewGroup must then be non-null.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView, so a failure while attachToParent is true leaves the view
        // already added to viewGroup.
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

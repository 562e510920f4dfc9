/*
 * Ties the cloud space service layout to typed view fields so the screen can reach each view
 * without its own lookups. Either inflate overload creates the layout's root and hands it to bind.
 * bind looks up the ten required child views in turn. It builds the binding from all of them or
 * throws on the first one absent. The fields are final and set once in the constructor, so a
 * binding always holds every view or is never made.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Binds cloudsvc_dalrania_service, the cloud space service page: title bar, the plan (name, space used, days until clearing, buy or upgrade), the plans held, the plan's details, the settings entry and the load error text.
 */
public final class DalraNiaServiceBinding implements ViewBinding {
    /**
     * The same object getRoot returns, cast from the view passed to bind.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView productText;

    @NonNull
    public final TextView usageText;

    @NonNull
    public final TextView clearText;

    @NonNull
    public final Button buyButton;

    @NonNull
    public final SettingItemView plansItem;

    @NonNull
    public final SettingItemView detailsItem;

    @NonNull
    public final SettingItemView settingItem;

    @NonNull
    public final TextView errorText;

    /**
     * Private, so instances come only from bind, which passes views it has already checked to be
     * non-null.
     */
    private DalraNiaServiceBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LinearLayout contentLayout, @NonNull TextView productText, @NonNull TextView usageText, @NonNull TextView clearText, @NonNull Button buyButton, @NonNull SettingItemView plansItem, @NonNull SettingItemView detailsItem, @NonNull SettingItemView settingItem, @NonNull TextView errorText) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.contentLayout = contentLayout;
        this.productText = productText;
        this.usageText = usageText;
        this.clearText = clearText;
        this.buyButton = buyButton;
        this.plansItem = plansItem;
        this.detailsItem = detailsItem;
        this.settingItem = settingItem;
        this.errorText = errorText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root must be a LinearLayout, otherwise the cast in the return throws ClassCastException
     * even when every child view is present.
     */
    @NonNull
    public static DalraNiaServiceBinding bind(@NonNull View rootView) {
        // id holds the id of the lookup in progress, so after any break it names the first view
        // that was not found and the message below can report it.
        int id;
        // Each failed lookup leaves this labeled block through break, which skips the return;
        // control then reaches the throw after the block.
        missingId:
        {
            id = R.id.dalrania_service_title_bar;
            // ViewBindings.findChildViewById searches below rootView without matching rootView
            // itself, and the result type is inferred from the local variable.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.dalrania_service_content;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.dalrania_service_product_text;
            TextView productText = ViewBindings.findChildViewById(rootView, id);
            if (productText == null) {
                break missingId;
            }
            id = R.id.dalrania_service_usage_text;
            TextView usageText = ViewBindings.findChildViewById(rootView, id);
            if (usageText == null) {
                break missingId;
            }
            id = R.id.dalrania_service_clear_text;
            TextView clearText = ViewBindings.findChildViewById(rootView, id);
            if (clearText == null) {
                break missingId;
            }
            id = R.id.dalrania_service_buy_button;
            Button buyButton = ViewBindings.findChildViewById(rootView, id);
            if (buyButton == null) {
                break missingId;
            }
            id = R.id.dalrania_service_plans_item;
            SettingItemView plansItem = ViewBindings.findChildViewById(rootView, id);
            if (plansItem == null) {
                break missingId;
            }
            id = R.id.dalrania_service_details_item;
            SettingItemView detailsItem = ViewBindings.findChildViewById(rootView, id);
            if (detailsItem == null) {
                break missingId;
            }
            id = R.id.dalrania_service_setting_item;
            SettingItemView settingItem = ViewBindings.findChildViewById(rootView, id);
            if (settingItem == null) {
                break missingId;
            }
            id = R.id.dalrania_service_error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            // Reached only when all ten lookups found a view.
            return new DalraNiaServiceBinding((LinearLayout) rootView, titleBar, contentLayout, productText, usageText, clearText, buyButton, plansItem, detailsItem, settingItem, errorText);
        }
        // Example: if the title bar and content exist but the product text does not, id is
        // R.id.dalrania_service_product_text here and the message ends with that view's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning a partly filled binding means callers never see a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Same as the three-argument form with no parent, so the root gets no layout parameters from a
     * container and is not attached.
     */
    @NonNull
    public static DalraNiaServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DalraNiaServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent, and a non-null parent only supplies layout parameters.
        View root = inflater.inflate(R.layout.cloudsvc_dalrania_service, parent, false);
        // parent must be non-null when attachToParent is true, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

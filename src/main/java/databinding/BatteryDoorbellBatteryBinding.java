/*
 * Binds the battery_doorbell_battery layout. bind looks up twenty-two required views under the
 * root, wraps two of them in their own bindings, and stores everything in final public fields.
 * inflate creates the view tree and defers to bind, so both entry points fail the same way when a
 * view is absent: a NullPointerException naming the first missing id. The nested load and cells
 * bindings give access to the views inside those sublayouts.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;
import databinding.BatteryDoorbellBatteryCellsBinding;
import databinding.BatteryDoorbellBatteryLoadBinding;

/**
 * Binding for the layout battery_doorbell_battery: the battery doorbell's battery page (the load and retry views, the remaining charge as a bar or as cells, the charging state and the tips).
 */
public final class BatteryDoorbellBatteryBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Found under the id bat_title_bar; the field name spells the prefix with a double t.
     */
    @NonNull
    public final TitleBar battTitleBar;

    @NonNull
    public final LinearLayout batOffLine;

    /**
     * Found under bat_offline_bg_image; the field name drops the bat prefix.
     */
    @NonNull
    public final ImageView offlineBgImage;

    @NonNull
    public final LinearLayout batContentLayout;

    @NonNull
    public final LinearLayout batStatusLayoutNormal;

    @NonNull
    public final ProgressBar batProgressBar;

    @NonNull
    public final TextView batPercentValue;

    @NonNull
    public final ImageView batDisplayTips;

    @NonNull
    public final TextView batDisplayValue;

    @NonNull
    public final LinearLayout batCharging4s1;

    @NonNull
    public final TextView batCharging4s1Value;

    @NonNull
    public final LinearLayout batChargeValue;

    @NonNull
    public final TextView batCharging;

    @NonNull
    public final LinearLayout batTipsLayout;

    @NonNull
    public final TextView batTips;

    @NonNull
    public final TextView batTipsPower;

    @NonNull
    public final TextView batTipsLowPower;

    @NonNull
    public final TextView batTipsDoorbellMore;

    @NonNull
    public final TextView batBatXHint;

    @NonNull
    public final TextView batLowPowerPrompt;

    /**
     * Wraps the view with id bat_progress_layout. Its binding only casts that view to FrameLayout,
     * so the sublayout's children are reached through its root.
     */
    @NonNull
    public final BatteryDoorbellBatteryLoadBinding batProgressLayout;

    /**
     * Wraps the view with id bat_battery_cell_layout. Binding it looks up seven more views, so a
     * missing cell view also makes this class's bind throw.
     */
    @NonNull
    public final BatteryDoorbellBatteryCellsBinding batteryCellLayout;

    private BatteryDoorbellBatteryBinding(@NonNull LinearLayout rootView, @NonNull TitleBar battTitleBar, @NonNull LinearLayout batOffLine, @NonNull ImageView offlineBgImage, @NonNull LinearLayout batContentLayout, @NonNull LinearLayout batStatusLayoutNormal, @NonNull ProgressBar batProgressBar, @NonNull TextView batPercentValue, @NonNull ImageView batDisplayTips, @NonNull TextView batDisplayValue, @NonNull LinearLayout batCharging4s1, @NonNull TextView batCharging4s1Value, @NonNull LinearLayout batChargeValue, @NonNull TextView batCharging, @NonNull LinearLayout batTipsLayout, @NonNull TextView batTips, @NonNull TextView batTipsPower, @NonNull TextView batTipsLowPower, @NonNull TextView batTipsDoorbellMore, @NonNull TextView batBatXHint, @NonNull TextView batLowPowerPrompt, @NonNull BatteryDoorbellBatteryLoadBinding batProgressLayout, @NonNull BatteryDoorbellBatteryCellsBinding batteryCellLayout) {
        this.rootView = rootView;
        this.battTitleBar = battTitleBar;
        this.batOffLine = batOffLine;
        this.offlineBgImage = offlineBgImage;
        this.batContentLayout = batContentLayout;
        this.batStatusLayoutNormal = batStatusLayoutNormal;
        this.batProgressBar = batProgressBar;
        this.batPercentValue = batPercentValue;
        this.batDisplayTips = batDisplayTips;
        this.batDisplayValue = batDisplayValue;
        this.batCharging4s1 = batCharging4s1;
        this.batCharging4s1Value = batCharging4s1Value;
        this.batChargeValue = batChargeValue;
        this.batCharging = batCharging;
        this.batTipsLayout = batTipsLayout;
        this.batTips = batTips;
        this.batTipsPower = batTipsPower;
        this.batTipsLowPower = batTipsLowPower;
        this.batTipsDoorbellMore = batTipsDoorbellMore;
        this.batBatXHint = batBatXHint;
        this.batLowPowerPrompt = batLowPowerPrompt;
        this.batProgressLayout = batProgressLayout;
        this.batteryCellLayout = batteryCellLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryDoorbellBatteryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryDoorbellBatteryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only provides layout parameters. The root is added
        // manually when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.battery_doorbell_battery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDoorbellBatteryBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. It is set before each lookup so that when one fails, the
        // code after the labeled block knows which view was missing.
        int id;
        // The labeled block is a single exit for failures. Any null lookup breaks out of it, while
        // success returns from inside, so the lines after it run only when a view is missing.
        missingId:
        {
            // Lookups run in the order written and stop at the first miss, so only one missing id
            // is reported even when several are absent.
            id = R.id.bat_title_bar;
            TitleBar battTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (battTitleBar == null) {
                break missingId;
            }
            id = R.id.bat_off_line;
            LinearLayout batOffLine = ViewBindings.findChildViewById(rootView, id);
            if (batOffLine == null) {
                break missingId;
            }
            id = R.id.bat_offline_bg_image;
            ImageView offlineBgImage = ViewBindings.findChildViewById(rootView, id);
            if (offlineBgImage == null) {
                break missingId;
            }
            id = R.id.bat_content_layout;
            LinearLayout batContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (batContentLayout == null) {
                break missingId;
            }
            id = R.id.bat_status_layout_normal;
            LinearLayout batStatusLayoutNormal = ViewBindings.findChildViewById(rootView, id);
            if (batStatusLayoutNormal == null) {
                break missingId;
            }
            id = R.id.bat_progress_bar;
            ProgressBar batProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (batProgressBar == null) {
                break missingId;
            }
            id = R.id.bat_percent_value;
            TextView batPercentValue = ViewBindings.findChildViewById(rootView, id);
            if (batPercentValue == null) {
                break missingId;
            }
            id = R.id.bat_display_tips;
            ImageView batDisplayTips = ViewBindings.findChildViewById(rootView, id);
            if (batDisplayTips == null) {
                break missingId;
            }
            id = R.id.bat_display_value;
            TextView batDisplayValue = ViewBindings.findChildViewById(rootView, id);
            if (batDisplayValue == null) {
                break missingId;
            }
            id = R.id.bat_charging_4s1;
            LinearLayout batCharging4s1 = ViewBindings.findChildViewById(rootView, id);
            if (batCharging4s1 == null) {
                break missingId;
            }
            id = R.id.bat_charging_4s1_value;
            TextView batCharging4s1Value = ViewBindings.findChildViewById(rootView, id);
            if (batCharging4s1Value == null) {
                break missingId;
            }
            id = R.id.bat_charge_value;
            LinearLayout batChargeValue = ViewBindings.findChildViewById(rootView, id);
            if (batChargeValue == null) {
                break missingId;
            }
            id = R.id.bat_charging;
            TextView batCharging = ViewBindings.findChildViewById(rootView, id);
            if (batCharging == null) {
                break missingId;
            }
            id = R.id.bat_tips_layout;
            LinearLayout batTipsLayout = ViewBindings.findChildViewById(rootView, id);
            if (batTipsLayout == null) {
                break missingId;
            }
            id = R.id.bat_tips;
            TextView batTips = ViewBindings.findChildViewById(rootView, id);
            if (batTips == null) {
                break missingId;
            }
            id = R.id.bat_tips_power;
            TextView batTipsPower = ViewBindings.findChildViewById(rootView, id);
            if (batTipsPower == null) {
                break missingId;
            }
            id = R.id.bat_tips_low_power;
            TextView batTipsLowPower = ViewBindings.findChildViewById(rootView, id);
            if (batTipsLowPower == null) {
                break missingId;
            }
            id = R.id.bat_tips_doorbell_more;
            TextView batTipsDoorbellMore = ViewBindings.findChildViewById(rootView, id);
            if (batTipsDoorbellMore == null) {
                break missingId;
            }
            id = R.id.bat_bat_x_hint;
            TextView batBatXHint = ViewBindings.findChildViewById(rootView, id);
            if (batBatXHint == null) {
                break missingId;
            }
            id = R.id.bat_low_power_prompt;
            TextView batLowPowerPrompt = ViewBindings.findChildViewById(rootView, id);
            if (batLowPowerPrompt == null) {
                break missingId;
            }
            id = R.id.bat_progress_layout;
            // Looked up as a plain View because the nested binding does its own cast to
            // FrameLayout.
            View batProgressLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (batProgressLayoutView == null) {
                break missingId;
            }
            // Bound right after its lookup, before the cell layout is searched. The load binding's
            // cast throws ClassCastException if this view is not a FrameLayout.
            BatteryDoorbellBatteryLoadBinding batProgressLayout = BatteryDoorbellBatteryLoadBinding.bind(batProgressLayoutView);
            id = R.id.bat_battery_cell_layout;
            View batteryCellLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (batteryCellLayoutView == null) {
                break missingId;
            }
            // BatteryDoorbellBatteryCellsBinding.bind may throw its own NullPointerException
            // naming a missing cell view; nothing here catches it, so it leaves this method as is.
            BatteryDoorbellBatteryCellsBinding batteryCellLayout = BatteryDoorbellBatteryCellsBinding.bind(batteryCellLayoutView);
            // The root is cast only here, after all lookups, so a root that is not a LinearLayout
            // throws ClassCastException even when every child was found.
            return new BatteryDoorbellBatteryBinding((LinearLayout) rootView, battTitleBar, batOffLine, offlineBgImage, batContentLayout, batStatusLayoutNormal, batProgressBar, batPercentValue, batDisplayTips, batDisplayValue, batCharging4s1, batCharging4s1Value, batChargeValue, batCharging, batTipsLayout, batTips, batTipsPower, batTipsLowPower, batTipsDoorbellMore, batBatXHint, batLowPowerPrompt, batProgressLayout, batteryCellLayout);
        }
        // getResourceName turns the numeric id into its package:type/entry name. It throws
        // Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if bat_tips_power is absent, the fifteen lookups before it succeed and the
        // break leaves id at bat_tips_power. The message ends with that name, and later views are
        // not searched.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

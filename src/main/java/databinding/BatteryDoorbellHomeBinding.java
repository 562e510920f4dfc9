/*
 * Binds the battery_doorbell_home layout. bind finds eight required views under the LinearLayout
 * root, among them a TitleBar and a WarningBanner, and stores them in final public fields. inflate
 * builds the tree and passes it to bind, so a layout lacking any of these ids fails right at
 * inflation with a NullPointerException naming the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.uifoundation.view.WarningBanner;
import com.melsaro.ipc.R;

/**
 * Binding for the layout battery_doorbell_home: the battery doorbell's home screen (title bar, the weak Wi-Fi banner, the cloud card's place, the live view, playback and battery entries).
 */
public final class BatteryDoorbellHomeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final WarningBanner warningBanner;

    /**
     * Holds the view found under battery_home_live_entry.
     */
    @NonNull
    public final LinearLayout livePreviewEntryView;

    /**
     * Field name and id differ: this holds the view found under battery_home_playback_entry.
     */
    @NonNull
    public final LinearLayout settingEntryView;

    @NonNull
    public final LinearLayout batteryEntryView;

    @NonNull
    public final ImageView batteryIconView;

    /**
     * Found under battery_home_battery_level.
     */
    @NonNull
    public final TextView batteryLevelText;

    /**
     * Found under battery_home_low_battery_tip.
     */
    @NonNull
    public final TextView lowBatteryTipView;

    /**
     * Private, so only bind constructs it, after each of the eight views has been found.
     */
    private BatteryDoorbellHomeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull WarningBanner warningBanner, @NonNull LinearLayout livePreviewEntryView, @NonNull LinearLayout settingEntryView, @NonNull LinearLayout batteryEntryView, @NonNull ImageView batteryIconView, @NonNull TextView batteryLevelText, @NonNull TextView lowBatteryTipView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.warningBanner = warningBanner;
        this.livePreviewEntryView = livePreviewEntryView;
        this.settingEntryView = settingEntryView;
        this.batteryEntryView = batteryEntryView;
        this.batteryIconView = batteryIconView;
        this.batteryLevelText = batteryLevelText;
        this.lowBatteryTipView = lowBatteryTipView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatteryDoorbellHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatteryDoorbellHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.battery_doorbell_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatteryDoorbellHomeBinding bind(@NonNull View rootView) {
        // Rewritten before each lookup, so when the block is left by a break it still holds the id
        // whose lookup returned null.
        int id;
        missingId:
        {
            // Eight checks in this order, and the first null ends the search. For example, with no
            // battery icon the five views before it are found and the message names
            // battery_home_battery_icon.
            id = R.id.battery_home_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.battery_home_warning_banner;
            WarningBanner warningBanner = ViewBindings.findChildViewById(rootView, id);
            if (warningBanner == null) {
                break missingId;
            }
            id = R.id.battery_home_live_entry;
            LinearLayout livePreviewEntryView = ViewBindings.findChildViewById(rootView, id);
            if (livePreviewEntryView == null) {
                break missingId;
            }
            id = R.id.battery_home_playback_entry;
            LinearLayout settingEntryView = ViewBindings.findChildViewById(rootView, id);
            if (settingEntryView == null) {
                break missingId;
            }
            id = R.id.battery_home_battery_entry;
            LinearLayout batteryEntryView = ViewBindings.findChildViewById(rootView, id);
            if (batteryEntryView == null) {
                break missingId;
            }
            id = R.id.battery_home_battery_icon;
            ImageView batteryIconView = ViewBindings.findChildViewById(rootView, id);
            if (batteryIconView == null) {
                break missingId;
            }
            id = R.id.battery_home_battery_level;
            TextView batteryLevelText = ViewBindings.findChildViewById(rootView, id);
            if (batteryLevelText == null) {
                break missingId;
            }
            id = R.id.battery_home_low_battery_tip;
            TextView lowBatteryTipView = ViewBindings.findChildViewById(rootView, id);
            if (lowBatteryTipView == null) {
                break missingId;
            }
            // The root cast happens last, so a root that is not a LinearLayout throws
            // ClassCastException only after all eight children were found.
            return new BatteryDoorbellHomeBinding((LinearLayout) rootView, titleBar, warningBanner, livePreviewEntryView, settingEntryView, batteryEntryView, batteryIconView, batteryLevelText, lowBatteryTipView);
        }
        // Resolves the id to its package:type/entry resource name so the exception message shows
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

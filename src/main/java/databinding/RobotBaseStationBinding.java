/*
 * Binds the robot_base_station layout, which has a LinearLayout root with a title bar and
 * twenty-seven further buttons, icons, texts and groups, each held in a final public field.
 * inflate builds the view tree and hands it to bind. bind looks up all twenty-eight children in a
 * fixed order and only then calls the constructor. The first lookup that returns null ends the
 * search, and bind throws NullPointerException naming the resource of that id. Ids after it are
 * not checked, so restoring one missing view can reveal the next.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/** View binding of layout robot_base_station: the views its callers use. */
public final class RobotBaseStationBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * First id that bind looks up, so a layout without light_button fails before any other view is
     * checked.
     */
    @NonNull
    public final Button lightButton;

    /**
     * Title bar view from the UI library. The same id name is looked up by RobotMapCoverBinding,
     * but each search is confined to the root passed to its own bind.
     */
    @NonNull
    public final TitleBar titleBar;

    /**
     * Group fields such as this one must be declared as LinearLayout or a subclass in the layout,
     * since bind assigns the lookup result to a LinearLayout variable.
     */
    @NonNull
    public final LinearLayout collectDustGroup;

    @NonNull
    public final ImageView collectDustIcon;

    @NonNull
    public final LinearLayout washMopGroup;

    /**
     * A separate view from washMopIcon, which bind looks up much later under wash_mop_icon; both
     * ids must exist.
     */
    @NonNull
    public final ImageView washMopSpinIcon;

    /**
     * The dry mop group and its enable and disable buttons are three independent lookups; the
     * binding links none of them to another.
     */
    @NonNull
    public final LinearLayout dryMopEnableGroup;

    @NonNull
    public final Button dryMopDisableButton;

    @NonNull
    public final ImageView dryMopIcon;

    @NonNull
    public final Button dryMopEnableButton;

    @NonNull
    public final LinearLayout pumpWaterGroup;

    @NonNull
    public final ImageView pumpWaterIcon;

    @NonNull
    public final ImageView lightIcon;

    /**
     * Typed as plain View, so any view class carrying wash_tank_need_clean_view satisfies bind.
     */
    @NonNull
    public final View washTankNeedCleanView;

    @NonNull
    public final TextView waterBoxText;

    @NonNull
    public final ImageView waterBoxIcon;

    /**
     * bind checks only that this TextView exists, not what it shows.
     */
    @NonNull
    public final TextView countdownText;

    @NonNull
    public final ImageView washMopIcon;

    /**
     * The nine Button fields from here to cleanSinkButton are found by consecutive lookups in
     * bind, so a missing one among them is reported before any of the on, off and hint views is
     * checked.
     */
    @NonNull
    public final Button cleanButton;

    @NonNull
    public final Button waterBoxButton;

    @NonNull
    public final Button collectDustButton;

    @NonNull
    public final Button washMopButton;

    @NonNull
    public final Button pumpWaterButton;

    @NonNull
    public final Button suggestionButton;

    @NonNull
    public final Button cleanSinkButton;

    /**
     * The on and off groups are two separate lookups. Both must exist in the layout whatever their
     * visibility, since findViewById also finds hidden views.
     */
    @NonNull
    public final LinearLayout washMopOnGroup;

    @NonNull
    public final LinearLayout washMopOffGroup;

    @NonNull
    public final TextView washMopHint;

    /**
     * Called only from bind, after every lookup succeeded. It copies the references and sets no
     * listeners, text or visibility on them.
     */
    private RobotBaseStationBinding(@NonNull LinearLayout rootView, @NonNull Button lightButton, @NonNull TitleBar titleBar, @NonNull LinearLayout collectDustGroup, @NonNull ImageView collectDustIcon, @NonNull LinearLayout washMopGroup, @NonNull ImageView washMopSpinIcon, @NonNull LinearLayout dryMopEnableGroup, @NonNull Button dryMopDisableButton, @NonNull ImageView dryMopIcon, @NonNull Button dryMopEnableButton, @NonNull LinearLayout pumpWaterGroup, @NonNull ImageView pumpWaterIcon, @NonNull ImageView lightIcon, @NonNull View washTankNeedCleanView, @NonNull TextView waterBoxText, @NonNull ImageView waterBoxIcon, @NonNull TextView countdownText, @NonNull ImageView washMopIcon, @NonNull Button cleanButton, @NonNull Button waterBoxButton, @NonNull Button collectDustButton, @NonNull Button washMopButton, @NonNull Button pumpWaterButton, @NonNull Button suggestionButton, @NonNull Button cleanSinkButton, @NonNull LinearLayout washMopOnGroup, @NonNull LinearLayout washMopOffGroup, @NonNull TextView washMopHint) {
        this.rootView = rootView;
        this.lightButton = lightButton;
        this.titleBar = titleBar;
        this.collectDustGroup = collectDustGroup;
        this.collectDustIcon = collectDustIcon;
        this.washMopGroup = washMopGroup;
        this.washMopSpinIcon = washMopSpinIcon;
        this.dryMopEnableGroup = dryMopEnableGroup;
        this.dryMopDisableButton = dryMopDisableButton;
        this.dryMopIcon = dryMopIcon;
        this.dryMopEnableButton = dryMopEnableButton;
        this.pumpWaterGroup = pumpWaterGroup;
        this.pumpWaterIcon = pumpWaterIcon;
        this.lightIcon = lightIcon;
        this.washTankNeedCleanView = washTankNeedCleanView;
        this.waterBoxText = waterBoxText;
        this.waterBoxIcon = waterBoxIcon;
        this.countdownText = countdownText;
        this.washMopIcon = washMopIcon;
        this.cleanButton = cleanButton;
        this.waterBoxButton = waterBoxButton;
        this.collectDustButton = collectDustButton;
        this.washMopButton = washMopButton;
        this.pumpWaterButton = pumpWaterButton;
        this.suggestionButton = suggestionButton;
        this.cleanSinkButton = cleanSinkButton;
        this.washMopOnGroup = washMopOnGroup;
        this.washMopOffGroup = washMopOffGroup;
        this.washMopHint = washMopHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotBaseStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RobotBaseStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater from attaching, so the parent only provides layout params;
        // addView then attaches the new root when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.robot_base_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotBaseStationBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched, so that after a break it names the view that was
        // not found.
        int id;
        // Any break jumps past the return to the throw below; falling off the end of the block
        // never happens because the block ends with a return.
        missingId:
        {
            id = R.id.light_button;
            // Lookups run in the order written here. For example, if only wash_mop_hint is
            // missing, all twenty-seven earlier lookups run and succeed before the break.
            Button lightButton = ViewBindings.findChildViewById(rootView, id);
            if (lightButton == null) {
                break missingId;
            }
            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.collect_dust_group;
            LinearLayout collectDustGroup = ViewBindings.findChildViewById(rootView, id);
            if (collectDustGroup == null) {
                break missingId;
            }
            id = R.id.collect_dust_icon;
            ImageView collectDustIcon = ViewBindings.findChildViewById(rootView, id);
            if (collectDustIcon == null) {
                break missingId;
            }
            id = R.id.wash_mop_group;
            LinearLayout washMopGroup = ViewBindings.findChildViewById(rootView, id);
            if (washMopGroup == null) {
                break missingId;
            }
            id = R.id.wash_mop_spin_icon;
            ImageView washMopSpinIcon = ViewBindings.findChildViewById(rootView, id);
            if (washMopSpinIcon == null) {
                break missingId;
            }
            id = R.id.dry_mop_enable_group;
            LinearLayout dryMopEnableGroup = ViewBindings.findChildViewById(rootView, id);
            if (dryMopEnableGroup == null) {
                break missingId;
            }
            id = R.id.dry_mop_disable_button;
            Button dryMopDisableButton = ViewBindings.findChildViewById(rootView, id);
            if (dryMopDisableButton == null) {
                break missingId;
            }
            id = R.id.dry_mop_icon;
            ImageView dryMopIcon = ViewBindings.findChildViewById(rootView, id);
            if (dryMopIcon == null) {
                break missingId;
            }
            id = R.id.dry_mop_enable_button;
            Button dryMopEnableButton = ViewBindings.findChildViewById(rootView, id);
            if (dryMopEnableButton == null) {
                break missingId;
            }
            id = R.id.pump_water_group;
            LinearLayout pumpWaterGroup = ViewBindings.findChildViewById(rootView, id);
            if (pumpWaterGroup == null) {
                break missingId;
            }
            id = R.id.pump_water_icon;
            ImageView pumpWaterIcon = ViewBindings.findChildViewById(rootView, id);
            if (pumpWaterIcon == null) {
                break missingId;
            }
            id = R.id.light_icon;
            ImageView lightIcon = ViewBindings.findChildViewById(rootView, id);
            if (lightIcon == null) {
                break missingId;
            }
            id = R.id.wash_tank_need_clean_view;
            // Assigned to a View variable, so no cast can fail for this lookup; only its absence
            // ends the search.
            View washTankNeedCleanView = ViewBindings.findChildViewById(rootView, id);
            if (washTankNeedCleanView == null) {
                break missingId;
            }
            id = R.id.water_box_text;
            TextView waterBoxText = ViewBindings.findChildViewById(rootView, id);
            if (waterBoxText == null) {
                break missingId;
            }
            id = R.id.water_box_icon;
            ImageView waterBoxIcon = ViewBindings.findChildViewById(rootView, id);
            if (waterBoxIcon == null) {
                break missingId;
            }
            id = R.id.countdown_text;
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }
            id = R.id.wash_mop_icon;
            ImageView washMopIcon = ViewBindings.findChildViewById(rootView, id);
            if (washMopIcon == null) {
                break missingId;
            }
            id = R.id.clean_button;
            Button cleanButton = ViewBindings.findChildViewById(rootView, id);
            if (cleanButton == null) {
                break missingId;
            }
            id = R.id.water_box_button;
            Button waterBoxButton = ViewBindings.findChildViewById(rootView, id);
            if (waterBoxButton == null) {
                break missingId;
            }
            id = R.id.collect_dust_button;
            Button collectDustButton = ViewBindings.findChildViewById(rootView, id);
            if (collectDustButton == null) {
                break missingId;
            }
            id = R.id.wash_mop_button;
            Button washMopButton = ViewBindings.findChildViewById(rootView, id);
            if (washMopButton == null) {
                break missingId;
            }
            id = R.id.pump_water_button;
            Button pumpWaterButton = ViewBindings.findChildViewById(rootView, id);
            if (pumpWaterButton == null) {
                break missingId;
            }
            id = R.id.suggestion_button;
            Button suggestionButton = ViewBindings.findChildViewById(rootView, id);
            if (suggestionButton == null) {
                break missingId;
            }
            id = R.id.clean_sink_button;
            Button cleanSinkButton = ViewBindings.findChildViewById(rootView, id);
            if (cleanSinkButton == null) {
                break missingId;
            }
            id = R.id.wash_mop_on_group;
            LinearLayout washMopOnGroup = ViewBindings.findChildViewById(rootView, id);
            if (washMopOnGroup == null) {
                break missingId;
            }
            id = R.id.wash_mop_off_group;
            LinearLayout washMopOffGroup = ViewBindings.findChildViewById(rootView, id);
            if (washMopOffGroup == null) {
                break missingId;
            }
            id = R.id.wash_mop_hint;
            // Last lookup: once it succeeds, the block proceeds to the return.
            TextView washMopHint = ViewBindings.findChildViewById(rootView, id);
            if (washMopHint == null) {
                break missingId;
            }
            // Casts rootView to LinearLayout. A root of another type throws ClassCastException,
            // and only after all twenty-eight lookups have succeeded.
            return new RobotBaseStationBinding((LinearLayout) rootView, lightButton, titleBar, collectDustGroup, collectDustIcon, washMopGroup, washMopSpinIcon, dryMopEnableGroup, dryMopDisableButton, dryMopIcon, dryMopEnableButton, pumpWaterGroup, pumpWaterIcon, lightIcon, washTankNeedCleanView, waterBoxText, waterBoxIcon, countdownText, washMopIcon, cleanButton, waterBoxButton, collectDustButton, washMopButton, pumpWaterButton, suggestionButton, cleanSinkButton, washMopOnGroup, washMopOffGroup, washMopHint);
        }
        // The message carries the full resource name of the last id tried, which is the first one
        // not found.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

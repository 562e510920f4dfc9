/*
 * Holds typed references to the views of the robot_setting_intelligent_clean layout, so callers
 * need no id lookups of their own. Either inflate overload creates the layout and passes its root
 * to bind. bind looks up each of nine required child views by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Every field is final and set once in
 * the private constructor, which only bind calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_intelligent_clean: the views its callers use. */
public final class RobotSettingIntelligentCleanBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts the view it receives to LinearLayout, so the layout's top
     * element must be one, or the cast throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCornerClean;

    @NonNull
    public final SettingItemView settivCornerDetail;

    @NonNull
    public final SettingItemView settivIntelligentResweep;

    @NonNull
    public final SettingItemView settivDustDetect;

    @NonNull
    public final TextView tvCarpetMode;

    @NonNull
    public final CardView cardCarpetMode;

    @NonNull
    public final SettingItemView settivCarpetAvoid;

    @NonNull
    public final SettingItemView robotSettingCarpetPressurizeItem;

    @NonNull
    public final SettingItemView robotSettingCarpetMopRaiseItem;

    /**
     * Arguments are positional: six of the nine views are SettingItemViews and two are TextViews.
     * Swapping two of the same type in the call in bind still compiles but binds the wrong view to
     * a field.
     */
    private RobotSettingIntelligentCleanBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCornerClean, @NonNull SettingItemView settivCornerDetail, @NonNull SettingItemView settivIntelligentResweep, @NonNull SettingItemView settivDustDetect, @NonNull TextView tvCarpetMode, @NonNull CardView cardCarpetMode, @NonNull SettingItemView settivCarpetAvoid, @NonNull SettingItemView robotSettingCarpetPressurizeItem, @NonNull SettingItemView robotSettingCarpetMopRaiseItem) {
        this.rootView = rootView;
        this.tvCornerClean = tvCornerClean;
        this.settivCornerDetail = settivCornerDetail;
        this.settivIntelligentResweep = settivIntelligentResweep;
        this.settivDustDetect = settivDustDetect;
        this.tvCarpetMode = tvCarpetMode;
        this.cardCarpetMode = cardCarpetMode;
        this.settivCarpetAvoid = settivCarpetAvoid;
        this.robotSettingCarpetPressurizeItem = robotSettingCarpetPressurizeItem;
        this.robotSettingCarpetMopRaiseItem = robotSettingCarpetMopRaiseItem;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout and returns the same instance that bind
     * received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static RobotSettingIntelligentCleanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attaching, and the root is added by hand afterwards;
     * parent still supplies layout params for the root during inflation. When attachToParent is
     * true, parent must be non-null, since addView is called on it directly.
     */
    @NonNull
    public static RobotSettingIntelligentCleanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_setting_intelligent_clean, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingIntelligentCleanBinding bind(@NonNull View rootView) {
        // Each step assigns the id before its search, so after a break this still holds the id of
        // the view that was missing.
        int id;
        // Every failed lookup breaks out of this block to the shared error path below; only the
        // return at its end yields a binding.
        missingId:
        {
            // Lookups run in this order, so when several views are absent only the first is
            // reported. For example, if both tv_carpet_mode and settiv_carpet_avoid are missing,
            // the message names tv_carpet_mode.
            id = R.id.tv_corner_clean;
            TextView tvCornerClean = ViewBindings.findChildViewById(rootView, id);
            if (tvCornerClean == null) {
                break missingId;
            }
            id = R.id.settiv_corner_detail;
            SettingItemView settivCornerDetail = ViewBindings.findChildViewById(rootView, id);
            if (settivCornerDetail == null) {
                break missingId;
            }
            id = R.id.settiv_intelligent_resweep;
            SettingItemView settivIntelligentResweep = ViewBindings.findChildViewById(rootView, id);
            if (settivIntelligentResweep == null) {
                break missingId;
            }
            id = R.id.settiv_dust_detect;
            SettingItemView settivDustDetect = ViewBindings.findChildViewById(rootView, id);
            if (settivDustDetect == null) {
                break missingId;
            }
            id = R.id.tv_carpet_mode;
            TextView tvCarpetMode = ViewBindings.findChildViewById(rootView, id);
            if (tvCarpetMode == null) {
                break missingId;
            }
            id = R.id.card_carpet_mode;
            CardView cardCarpetMode = ViewBindings.findChildViewById(rootView, id);
            if (cardCarpetMode == null) {
                break missingId;
            }
            id = R.id.settiv_carpet_avoid;
            SettingItemView settivCarpetAvoid = ViewBindings.findChildViewById(rootView, id);
            if (settivCarpetAvoid == null) {
                break missingId;
            }
            id = R.id.robot_setting_carpet_pressurize_item;
            SettingItemView robotSettingCarpetPressurizeItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCarpetPressurizeItem == null) {
                break missingId;
            }
            id = R.id.robot_setting_carpet_mop_raise_item;
            SettingItemView robotSettingCarpetMopRaiseItem = ViewBindings.findChildViewById(rootView, id);
            if (robotSettingCarpetMopRaiseItem == null) {
                break missingId;
            }
            return new RobotSettingIntelligentCleanBinding((LinearLayout) rootView, tvCornerClean, settivCornerDetail, settivIntelligentResweep, settivDustDetect, tvCarpetMode, cardCarpetMode, settivCarpetAvoid, robotSettingCarpetPressurizeItem, robotSettingCarpetMopRaiseItem);
        }
        // getResourceName turns the numeric id into its full package:type/name form for the
        // message, and throws Resources.NotFoundException if the id cannot be resolved.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

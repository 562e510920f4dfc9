/*
 * Holds typed references to the ten views of the robot_setting_maintain_detail layout: nine
 * TextViews and one ImageView. inflate creates the layout and passes its root to bind. bind finds
 * each view by id in a set order and throws a NullPointerException naming the first one absent.
 * Fields are final and filled once by the private constructor, which only bind calls.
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
import com.melsaro.ipc.R;

/** View binding of layout robot_setting_maintain_detail: the views its callers use. */
public final class RobotSettingMaintainDetailBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts its argument to LinearLayout, so a different top element
     * makes the cast throw ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCleanTips;

    @NonNull
    public final TextView tvConsumableClean;

    @NonNull
    public final TextView tvConsumableBuy;

    @NonNull
    public final TextView tvConsumablePurchase;

    @NonNull
    public final TextView tvCleanWarn;

    @NonNull
    public final TextView tvConsumableDustBox;

    @NonNull
    public final TextView tvCleanHour;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final ImageView ivConsumableImg;

    @NonNull
    public final TextView tvConsumableDescription;

    /**
     * Parameter order runs from tv_clean_warn to tv_clean_tips, unlike the field declaration
     * order, and nine of the ten are TextViews. An argument swapped in bind therefore still
     * compiles but binds the wrong view. The assignments below go by name, so their own order does
     * not matter.
     */
    private RobotSettingMaintainDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCleanWarn, @NonNull TextView tvConsumableDustBox, @NonNull TextView tvCleanHour, @NonNull TextView tvProgress, @NonNull ImageView ivConsumableImg, @NonNull TextView tvConsumableDescription, @NonNull TextView tvConsumablePurchase, @NonNull TextView tvConsumableBuy, @NonNull TextView tvConsumableClean, @NonNull TextView tvCleanTips) {
        this.tvCleanTips = tvCleanTips;
        this.tvConsumableClean = tvConsumableClean;
        this.tvConsumableBuy = tvConsumableBuy;
        this.tvConsumablePurchase = tvConsumablePurchase;
        this.rootView = rootView;
        this.tvCleanWarn = tvCleanWarn;
        this.tvConsumableDustBox = tvConsumableDustBox;
        this.tvCleanHour = tvCleanHour;
        this.tvProgress = tvProgress;
        this.ivConsumableImg = ivConsumableImg;
        this.tvConsumableDescription = tvConsumableDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSettingMaintainDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the root to parent only when attachToParent is true;
     * in that case parent must be non-null.
     */
    @NonNull
    public static RobotSettingMaintainDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_setting_maintain_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSettingMaintainDetailBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the missing view's id.
        int id;
        // Any failed lookup breaks out of this block to the shared error path; only the return at
        // its end yields a binding.
        missingId:
        {
            // The search order decides which id is reported. For example, if tv_progress and
            // tv_clean_tips are both absent, the message names tv_progress, because it is checked
            // first.
            id = R.id.tv_clean_warn;
            TextView tvCleanWarn = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanWarn == null) {
                break missingId;
            }
            id = R.id.tv_consumable_dust_box;
            TextView tvConsumableDustBox = ViewBindings.findChildViewById(rootView, id);
            if (tvConsumableDustBox == null) {
                break missingId;
            }
            id = R.id.tv_clean_hour;
            TextView tvCleanHour = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanHour == null) {
                break missingId;
            }
            id = R.id.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }
            id = R.id.iv_consumable_img;
            ImageView ivConsumableImg = ViewBindings.findChildViewById(rootView, id);
            if (ivConsumableImg == null) {
                break missingId;
            }
            id = R.id.tv_consumable_description;
            TextView tvConsumableDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvConsumableDescription == null) {
                break missingId;
            }
            id = R.id.tv_consumable_purchase;
            TextView tvConsumablePurchase = ViewBindings.findChildViewById(rootView, id);
            if (tvConsumablePurchase == null) {
                break missingId;
            }
            id = R.id.tv_consumable_buy;
            TextView tvConsumableBuy = ViewBindings.findChildViewById(rootView, id);
            if (tvConsumableBuy == null) {
                break missingId;
            }
            id = R.id.tv_consumable_clean;
            TextView tvConsumableClean = ViewBindings.findChildViewById(rootView, id);
            if (tvConsumableClean == null) {
                break missingId;
            }
            id = R.id.tv_clean_tips;
            TextView tvCleanTips = ViewBindings.findChildViewById(rootView, id);
            if (tvCleanTips == null) {
                break missingId;
            }
            // Arguments follow the constructor's parameter order, not the field order.
            return new RobotSettingMaintainDetailBinding((LinearLayout) rootView, tvCleanWarn, tvConsumableDustBox, tvCleanHour, tvProgress, ivConsumableImg, tvConsumableDescription, tvConsumablePurchase, tvConsumableBuy, tvConsumableClean, tvCleanTips);
        }
        // Resolves the numeric id to its package:type/name form for the error message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

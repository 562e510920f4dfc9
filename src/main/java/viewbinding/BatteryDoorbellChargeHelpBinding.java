/*
 * Holds the views of the battery doorbell charging help page as seventeen non-null final fields
 * under a ScrollView root: the title bar, a heading, the step one and step two texts and pictures,
 * a divider and container for step two, an extra tip with its picture, a more-tips block, and the
 * panel tip title and content. The inflate overloads produce the view tree and hand it to bind,
 * the only caller of the private constructor, so an instance exists only after every child was
 * found by id. Lookups stop at the first absent view, and the failure is reported once, after the
 * labelled block.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout battery_doorbell_charge_help: the battery doorbell's charging help (two steps with their pictures, more tips, the solar panel tips).
 */
public final class BatteryDoorbellChargeHelpBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind casts the incoming view to ScrollView, so a root of
     * another type fails with ClassCastException.
     */
    @NonNull
    public final ScrollView rootView;

    /**
     * Found under the id charge_help_title_bar, not under an id named titleBar.
     */
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView chargeHelpTitleTv;

    @NonNull
    public final TextView stepOneTitleTv;

    @NonNull
    public final TextView stepOneContentTv;

    @NonNull
    public final ImageView stepOneIv;

    /**
     * Typed as plain View, so any view class under charge_help_step_two_divider is accepted.
     */
    @NonNull
    public final View stepTwoDivider;

    /**
     * Bound as a LinearLayout; a view of another class under charge_help_step_two_layout makes
     * bind throw ClassCastException at the assignment.
     */
    @NonNull
    public final LinearLayout stepTwoLayout;

    @NonNull
    public final TextView stepTwoTitleTv;

    @NonNull
    public final TextView stepTwoContentTv;

    @NonNull
    public final ImageView stepTwoIv;

    @NonNull
    public final TextView stepTwoExtraTipsTv;

    @NonNull
    public final ImageView stepTwoExtraIv;

    @NonNull
    public final LinearLayout moreTipsLayout;

    @NonNull
    public final TextView moreTipsTv;

    /**
     * Field names differ from the ids: this one comes from charge_help_panel_tips_title and the
     * next from charge_help_panel_tips_content.
     */
    @NonNull
    public final TextView panelTipsTitleView;

    @NonNull
    public final TextView panelTipsContentView;

    private BatteryDoorbellChargeHelpBinding(@NonNull ScrollView rootView, @NonNull TitleBar titleBar, @NonNull TextView chargeHelpTitleTv, @NonNull TextView stepOneTitleTv, @NonNull TextView stepOneContentTv, @NonNull ImageView stepOneIv, @NonNull View stepTwoDivider, @NonNull LinearLayout stepTwoLayout, @NonNull TextView stepTwoTitleTv, @NonNull TextView stepTwoContentTv, @NonNull ImageView stepTwoIv, @NonNull TextView stepTwoExtraTipsTv, @NonNull ImageView stepTwoExtraIv, @NonNull LinearLayout moreTipsLayout, @NonNull TextView moreTipsTv, @NonNull TextView panelTipsTitleView, @NonNull TextView panelTipsContentView) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.chargeHelpTitleTv = chargeHelpTitleTv;
        this.stepOneTitleTv = stepOneTitleTv;
        this.stepOneContentTv = stepOneContentTv;
        this.stepOneIv = stepOneIv;
        this.stepTwoDivider = stepTwoDivider;
        this.stepTwoLayout = stepTwoLayout;
        this.stepTwoTitleTv = stepTwoTitleTv;
        this.stepTwoContentTv = stepTwoContentTv;
        this.stepTwoIv = stepTwoIv;
        this.stepTwoExtraTipsTv = stepTwoExtraTipsTv;
        this.stepTwoExtraIv = stepTwoExtraIv;
        this.moreTipsLayout = moreTipsLayout;
        this.moreTipsTv = moreTipsTv;
        this.panelTipsTitleView = panelTipsTitleView;
        this.panelTipsContentView = panelTipsContentView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent, so no parent layout params are applied to the root.
     */
    @NonNull
    public static BatteryDoorbellChargeHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes the parent for layout params but never lets the inflater attach. Attaching is done by
     * addView afterwards, so attachToParent true requires a non-null parent.
     */
    @NonNull
    public static BatteryDoorbellChargeHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.battery_doorbell_charge_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup stores its id in id before searching, and a null result breaks out of the
     * labelled block; only a run of sixteen successful lookups reaches the return inside it.
     */
    @NonNull
    public static BatteryDoorbellChargeHelpBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break means id still holds the id just searched, and the code
        // below turns that id into the error message.
        missingId:
        {
            id = R.id.charge_help_title_bar;
            // findChildViewById is generic, so the result is cast to the declared type on
            // assignment; a view of the wrong class throws ClassCastException rather than breaking
            // out.
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.charge_help_title_tv;
            TextView chargeHelpTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (chargeHelpTitleTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_one_title_tv;
            TextView stepOneTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (stepOneTitleTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_one_content_tv;
            TextView stepOneContentTv = ViewBindings.findChildViewById(rootView, id);
            if (stepOneContentTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_one_iv;
            ImageView stepOneIv = ViewBindings.findChildViewById(rootView, id);
            if (stepOneIv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_divider;
            View stepTwoDivider = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoDivider == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_layout;
            LinearLayout stepTwoLayout = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoLayout == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_title_tv;
            TextView stepTwoTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoTitleTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_content_tv;
            TextView stepTwoContentTv = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoContentTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_iv;
            ImageView stepTwoIv = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoIv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_extra_tips_tv;
            TextView stepTwoExtraTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoExtraTipsTv == null) {
                break missingId;
            }
            id = R.id.charge_help_step_two_extra_iv;
            ImageView stepTwoExtraIv = ViewBindings.findChildViewById(rootView, id);
            if (stepTwoExtraIv == null) {
                break missingId;
            }
            id = R.id.charge_help_more_tips_layout;
            LinearLayout moreTipsLayout = ViewBindings.findChildViewById(rootView, id);
            if (moreTipsLayout == null) {
                break missingId;
            }
            id = R.id.charge_help_more_tips_tv;
            TextView moreTipsTv = ViewBindings.findChildViewById(rootView, id);
            if (moreTipsTv == null) {
                break missingId;
            }
            id = R.id.charge_help_panel_tips_title;
            TextView panelTipsTitleView = ViewBindings.findChildViewById(rootView, id);
            if (panelTipsTitleView == null) {
                break missingId;
            }
            id = R.id.charge_help_panel_tips_content;
            TextView panelTipsContentView = ViewBindings.findChildViewById(rootView, id);
            if (panelTipsContentView == null) {
                break missingId;
            }
            // Reached only when every lookup returned a view; the root cast happens here, after
            // the children.
            return new BatteryDoorbellChargeHelpBinding((ScrollView) rootView, titleBar, chargeHelpTitleTv, stepOneTitleTv, stepOneContentTv, stepOneIv, stepTwoDivider, stepTwoLayout, stepTwoTitleTv, stepTwoContentTv, stepTwoIv, stepTwoExtraTipsTv, stepTwoExtraIv, moreTipsLayout, moreTipsTv, panelTipsTitleView, panelTipsContentView);
        }
        // Example: if charge_help_step_two_iv is absent, id equals that constant here and the
        // message ends with its full resource name; views after it are never searched, so they are
        // not reported even if they are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

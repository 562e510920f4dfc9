/*
 * Collects the 27 child views of the scroll_settings layout, plus its ScrollView root, into final
 * public fields. This gives settings code direct access to labels, switches, setting items,
 * dividers and panels. inflate creates the tree from R.layout.scroll_settings and passes its root
 * to bind, which resolves each child ID in a fixed chain and builds the binding only when all of
 * them exist. A failed lookup stops the chain at once, and the shared tail of bind reports that
 * single ID by name in a NullPointerException. The binding keeps no other state and is tied to the
 * one view tree it was bound from.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.AnimationSwitch;
import com.jaltatia.uifoundation.view.SettingItemView;

import resources.R;

public final class ScrollSettingsBinding implements ViewBinding {
    /**
     * Typed as ScrollView because bind casts the inflated root to it; getRoot returns this same
     * object, which is what a caller places into a window or parent.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final ConstraintLayout cardLayout;

    @NonNull
    public final TextView captionText;

    /**
     * The four dividers are declared as plain View, so any widget class under these IDs is
     * accepted; bind only checks that they are present.
     */
    @NonNull
    public final View dividerFirst;

    @NonNull
    public final View dividerFourth;

    @NonNull
    public final View dividerSecond;

    @NonNull
    public final View dividerThird;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView detailTextThree;

    @NonNull
    public final TextView detailTextTwo;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelTwo;

    /**
     * Three ConstraintLayout containers (cardLayout, panelLayout, panelLayoutTwo) are bound like
     * leaf views; bind checks that they exist, not what they contain.
     */
    @NonNull
    public final ConstraintLayout panelLayout;

    @NonNull
    public final ConstraintLayout panelLayoutTwo;

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final LinearLayout rowLayoutThree;

    @NonNull
    public final LinearLayout rowLayoutTwo;

    /**
     * SettingItemView and AnimationSwitch fields receive the generic result of findChildViewById,
     * cast to their declared type on assignment. A view of a different class under that ID
     * therefore fails with ClassCastException instead of the missing-view message.
     */
    @NonNull
    public final SettingItemView settingItemOne;

    @NonNull
    public final SettingItemView settingItemTwo;

    @NonNull
    public final TextView summaryText;

    /**
     * The two switches come from settings_toggle_switch and settings_toggle_switch_two, the sixth
     * and nineteenth lookups in bind. If both are missing, only the first is reported.
     */
    @NonNull
    public final AnimationSwitch toggleSwitch;

    @NonNull
    public final AnimationSwitch toggleSwitchTwo;

    @NonNull
    public final TextView valueText;

    /**
     * Parameters run in the order of bind's lookups, not the field order. Many share a type
     * (eleven TextView, four View), so a reordered argument list still compiles and silently binds
     * the wrong widget to a field. Change this signature and the call in bind together.
     */
    public ScrollSettingsBinding(@NonNull ScrollView rootView, @NonNull View dividerFirst,
            @NonNull View dividerSecond, @NonNull TextView labelOne, @NonNull TextView labelTwo,
            @NonNull ConstraintLayout cardLayout, @NonNull AnimationSwitch toggleSwitch,
            @NonNull TextView valueText, @NonNull TextView captionText,
            @NonNull ImageView iconImage, @NonNull LinearLayout rowLayout,
            @NonNull TextView detailText, @NonNull TextView summaryText,
            @NonNull ConstraintLayout panelLayout, @NonNull ImageView arrowImage,
            @NonNull LinearLayout rowLayoutTwo, @NonNull LinearLayout rowLayoutThree,
            @NonNull SettingItemView settingItemOne, @NonNull View dividerThird,
            @NonNull AnimationSwitch toggleSwitchTwo, @NonNull TextView detailTextTwo,
            @NonNull TextView detailTextThree, @NonNull SettingItemView settingItemTwo,
            @NonNull View dividerFourth, @NonNull TextView labelThree, @NonNull TextView labelFour,
            @NonNull TextView labelFive, @NonNull ConstraintLayout panelLayoutTwo) {
        // Arguments are stored as given without checks. The non-null promise on each field holds
        // because bind tests every lookup before calling here.
        this.rootView = rootView;
        this.dividerFirst = dividerFirst;
        this.dividerSecond = dividerSecond;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.cardLayout = cardLayout;
        this.toggleSwitch = toggleSwitch;
        this.valueText = valueText;
        this.captionText = captionText;
        this.iconImage = iconImage;
        this.rowLayout = rowLayout;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.panelLayout = panelLayout;
        this.arrowImage = arrowImage;
        this.rowLayoutTwo = rowLayoutTwo;
        this.rowLayoutThree = rowLayoutThree;
        this.settingItemOne = settingItemOne;
        this.dividerThird = dividerThird;
        this.toggleSwitchTwo = toggleSwitchTwo;
        this.detailTextTwo = detailTextTwo;
        this.detailTextThree = detailTextThree;
        this.settingItemTwo = settingItemTwo;
        this.dividerFourth = dividerFourth;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.panelLayoutTwo = panelLayoutTwo;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false, so a non-null parent only contributes layout
        // parameters for the root. The explicit addView below performs the attach and needs parent
        // to be non-null whenever attachToParent is true.
        View view = inflater.inflate(R.layout.scroll_settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Inflation always goes through bind, so a layout missing any required ID fails here with
        // the same named exception.
        return bind(view);
    }

    @NonNull
    public static ScrollSettingsBinding bind(@NonNull View rootView) {
        // id is shared by all 27 steps and reassigned right before each lookup, so on any null
        // result it names the missing view when control drops to the error tail.
        int id;
        id = R.id.settings_divider_first;
        // Lookups search the descendants of rootView. The order of these checks decides which ID
        // is reported when several are absent, since only the first missing one is ever reached.
        View dividerFirst = ViewBindings.findChildViewById(rootView, id);
        if (dividerFirst != null) {
            id = R.id.settings_divider_second;
            View dividerSecond = ViewBindings.findChildViewById(rootView, id);
            if (dividerSecond != null) {
                id = R.id.settings_label_one;
                TextView labelOne = ViewBindings.findChildViewById(rootView, id);
                if (labelOne != null) {
                    id = R.id.settings_label_two;
                    TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                    if (labelTwo != null) {
                        id = R.id.settings_card_layout;
                        ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
                        if (cardLayout != null) {
                            id = R.id.settings_toggle_switch;
                            // If settings_toggle_switch were absent, the five lookups before it
                            // would succeed, this one would yield null, and the if would be
                            // skipped. id would remain R.id.settings_toggle_switch for the
                            // message, and valueText and everything after it would never be
                            // searched.
                            AnimationSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
                            if (toggleSwitch != null) {
                                id = R.id.settings_value_text;
                                TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                if (valueText != null) {
                                    id = R.id.settings_caption_text;
                                    TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                    if (captionText != null) {
                                        id = R.id.settings_icon_image;
                                        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                        if (iconImage != null) {
                                            id = R.id.settings_row_layout;
                                            LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (rowLayout != null) {
                                                id = R.id.settings_detail_text;
                                                TextView detailText = ViewBindings.findChildViewById(rootView, id);
                                                if (detailText != null) {
                                                    id = R.id.settings_summary_text;
                                                    TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                                    if (summaryText != null) {
                                                        id = R.id.settings_panel_layout;
                                                        ConstraintLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (panelLayout != null) {
                                                            id = R.id.settings_arrow_image;
                                                            ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
                                                            if (arrowImage != null) {
                                                                id = R.id.settings_row_layout_two;
                                                                LinearLayout rowLayoutTwo = ViewBindings.findChildViewById(rootView, id);
                                                                if (rowLayoutTwo != null) {
                                                                    id = R.id.settings_row_layout_three;
                                                                    LinearLayout rowLayoutThree = ViewBindings.findChildViewById(rootView, id);
                                                                    if (rowLayoutThree != null) {
                                                                        id = R.id.settings_setting_item_one;
                                                                        // Custom view classes such as SettingItemView are
                                                                        // found the same way as framework widgets; only the
                                                                        // declared local type differs.
                                                                        SettingItemView settingItemOne = ViewBindings.findChildViewById(rootView, id);
                                                                        if (settingItemOne != null) {
                                                                            id = R.id.settings_divider_third;
                                                                            View dividerThird = ViewBindings.findChildViewById(rootView, id);
                                                                            if (dividerThird != null) {
                                                                                id = R.id.settings_toggle_switch_two;
                                                                                AnimationSwitch toggleSwitchTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                if (toggleSwitchTwo != null) {
                                                                                    id = R.id.settings_detail_text_two;
                                                                                    TextView detailTextTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (detailTextTwo != null) {
                                                                                        id = R.id.settings_detail_text_three;
                                                                                        TextView detailTextThree = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (detailTextThree != null) {
                                                                                            id = R.id.settings_setting_item_two;
                                                                                            SettingItemView settingItemTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (settingItemTwo != null) {
                                                                                                id = R.id.settings_divider_fourth;
                                                                                                View dividerFourth = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (dividerFourth != null) {
                                                                                                    id = R.id.settings_label_three;
                                                                                                    TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (labelThree != null) {
                                                                                                        id = R.id.settings_label_four;
                                                                                                        TextView labelFour = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (labelFour != null) {
                                                                                                            id = R.id.settings_label_five;
                                                                                                            TextView labelFive = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (labelFive != null) {
                                                                                                                id = R.id.settings_panel_layout_two;
                                                                                                                // This is the last of the 27 lookups, and its
                                                                                                                // non-null branch is the only way bind returns
                                                                                                                // normally.
                                                                                                                ConstraintLayout panelLayoutTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (panelLayoutTwo != null) {
                                                                                                                    // The cast requires the layout's top view to be a
                                                                                                                    // ScrollView; with another root type this throws
                                                                                                                    // ClassCastException even though every child was
                                                                                                                    // found.
                                                                                                                    return new ScrollSettingsBinding((ScrollView) rootView, dividerFirst, dividerSecond, labelOne, labelTwo, cardLayout, toggleSwitch, valueText, captionText, iconImage, rowLayout, detailText, summaryText, panelLayout, arrowImage, rowLayoutTwo, rowLayoutThree, settingItemOne, dividerThird, toggleSwitchTwo, detailTextTwo, detailTextThree, settingItemTwo, dividerFourth, labelThree, labelFour, labelFive, panelLayoutTwo);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling through a failed check. getResourceName converts the numeric ID
        // into its package:type/entry form, so the message reads "Missing required view with ID: "
        // followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

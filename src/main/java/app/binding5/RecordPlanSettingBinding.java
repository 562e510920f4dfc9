/*
 * Wraps one inflated record plan settings layout: inflate builds the view tree from
 * R.layout.record_plan_setting, optionally adds it to a parent, and hands it to bind. bind looks
 * up 28 required children by id in a fixed order and stores them, together with the root, in final
 * fields. If any child is absent, bind stops at the first gap and throws a NullPointerException
 * naming that id, so an instance exists only once every field is filled. Callers read the public
 * fields directly, and getRoot returns the same tree for placing on a screen.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.RecordCustomSettingView;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Immutable after construction: every field is final and assigned once in the constructor, so a
 * new tree needs a new instance rather than a rebind of this one.
 */
public final class RecordPlanSettingBinding implements ViewBinding {
    /**
     * Fields are declared in alphabetical order, which differs both from the order bind looks them
     * up and from the constructor's parameter order. When adding a view, match by name, not by
     * position.
     */
    @NonNull public final LinearLayout actionBox;
    /**
     * Found by R.id.record_plan_badge_icon, the last of the 28 lookups, so it is searched for only
     * after every other child has been found.
     */
    @NonNull public final ImageView badgeIcon;
    @NonNull public final ImageView bodyIcon;
    /**
     * A ConstraintLayout found by R.id.record_plan_body_layout among the root's descendants; it is
     * a separate view from rootLayout even though both have this type.
     */
    @NonNull public final ConstraintLayout bodyLayout;
    @NonNull public final TextView bodyText;
    @NonNull public final LinearLayout bottomBox;
    @NonNull public final RelativeLayout bottomLayout;
    @NonNull public final LinearLayout contentBox;
    @NonNull public final RelativeLayout contentLayout;
    @NonNull public final TextView contentText;
    /**
     * Bound to R.id.record_custom_view, one of two ids here without the record_plan_ prefix. The
     * layout must declare this class or a subclass of it, or the cast in bind fails.
     */
    @NonNull public final RecordCustomSettingView customSetting;

    @NonNull public final TextView detailText;

    @NonNull public final ImageView endIcon;
    /**
     * The footer group has four ids, footer layout, text, box and label, looked up consecutively
     * as the 14th to 17th checks.
     */
    @NonNull public final LinearLayout footerBox;
    @NonNull public final TextView footerLabel;
    @NonNull public final RelativeLayout footerLayout;
    @NonNull public final TextView footerText;
    @NonNull public final ImageView headerIcon;
    /**
     * Found by R.id.record_plan_header_layout, the first lookup bind makes; if this id is absent
     * no other view is searched for.
     */
    @NonNull public final RelativeLayout headerLayout;
    @NonNull public final TextView hintText;

    @NonNull public final ImageView iconImage;
    @NonNull public final TextView noteText;


    /**
     * Not looked up by id: bind casts rootView itself to ConstraintLayout and stores it here, and
     * getRoot returns this field.
     */
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final RelativeLayout sideLayout;
    @NonNull public final TextView subtitleText;
    @NonNull public final TextView summaryText;
    /**
     * Bound to R.id.record_custom_titlebar, the other id without the record_plan_ prefix; it is a
     * TitleBar view, separate from the TextView held in titleText.
     */
    @NonNull public final TitleBar titleBar;
    @NonNull public final TextView titleText;

    @NonNull public final TextView valueText;

    /**
     * Builds the binding from an existing tree, checking each required id in turn with one nested
     * if per view. Each lookup searches rootView's descendants only, not rootView itself, and
     * returns null when nothing carries that id; a null drops control out of every enclosing if to
     * the throw at the end. For example, if the header layout and title text exist but
     * record_plan_header_icon does not, the third check fails and no later lookups run.
     */
    @NonNull
    public static RecordPlanSettingBinding bind(@NonNull View rootView) {
        // Always holds the id of the latest lookup, so when the chain breaks it still names the
        // view that was missing. Reusing this one variable lets a single throw site report any of
        // the 28 ids.
        int id;
        id = R.id.record_plan_header_layout;
        // The result is cast straight to the expected widget type, so a view with this id but
        // another class raises ClassCastException here rather than the NullPointerException below.
        RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = R.id.record_plan_title_text;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.record_plan_header_icon;
                ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (headerIcon != null) {
                    id = R.id.record_plan_content_layout;
                    RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                        id = R.id.record_plan_content_text;
                        TextView contentText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (contentText != null) {
                            id = R.id.record_plan_content_box;
                            LinearLayout contentBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (contentBox != null) {
                                id = R.id.record_plan_value_text;
                                TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (valueText != null) {
                                    id = R.id.record_plan_subtitle_text;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                        id = R.id.record_plan_icon_image;
                                        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (iconImage != null) {
                                            id = R.id.record_plan_body_layout;
                                            ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (bodyLayout != null) {
                                                id = R.id.record_plan_body_icon;
                                                ImageView bodyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (bodyIcon != null) {
                                                    id = R.id.record_plan_body_text;
                                                    TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (bodyText != null) {
                                                        id = R.id.record_plan_end_icon;
                                                        ImageView endIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (endIcon != null) {
                                                            id = R.id.record_plan_footer_layout;
                                                            RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerLayout != null) {
                                                                id = R.id.record_plan_footer_text;
                                                                TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (footerText != null) {
                                                                    id = R.id.record_plan_footer_box;
                                                                    LinearLayout footerBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (footerBox != null) {
                                                                        id = R.id.record_plan_footer_label;
                                                                        TextView footerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (footerLabel != null) {
                                                                            id = R.id.record_plan_detail_text;
                                                                            TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (detailText != null) {
                                                                                id = R.id.record_plan_summary_text;
                                                                                TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (summaryText != null) {
                                                                                    id = R.id.record_plan_note_text;
                                                                                    TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (noteText != null) {
                                                                                        id = R.id.record_plan_hint_text;
                                                                                        TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (hintText != null) {
                                                                                            id = R.id.record_plan_action_box;
                                                                                            LinearLayout actionBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (actionBox != null) {
                                                                                                // Here the ids switch from the record_plan_ prefix
                                                                                                // to record_custom_ for two lookups, then return to
                                                                                                // record_plan_; the layout must define both groups.
                                                                                                id = R.id.record_custom_view;
                                                                                                RecordCustomSettingView customSetting = (RecordCustomSettingView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (customSetting != null) {
                                                                                                id = R.id.record_custom_titlebar;
                                                                                                TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (titleBar != null) {
                                                                                                id = R.id.record_plan_bottom_box;
                                                                                                LinearLayout bottomBox = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (bottomBox != null) {
                                                                                                id = R.id.record_plan_side_layout;
                                                                                                RelativeLayout sideLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (sideLayout != null) {
                                                                                                // R.id.record_plan_bottom_layout must be a
                                                                                                // RelativeLayout, while record_plan_bottom_box,
                                                                                                // looked up two steps earlier, must be a
                                                                                                // LinearLayout. Swapping the two ids in the layout
                                                                                                // makes one of the casts fail.
                                                                                                id = R.id.record_plan_bottom_layout;
                                                                                                RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (bottomLayout != null) {
                                                                                                id = R.id.record_plan_badge_icon;
                                                                                                ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (badgeIcon != null) {
                                                                                                    // Reached only when all 28 lookups succeeded.
                                                                                                    // rootView must itself be a ConstraintLayout or this
                                                                                                    // cast throws ClassCastException. The arguments
                                                                                                    // follow the constructor's parameter order, which is
                                                                                                    // the lookup order with the root first.
                                                                                                    return new RecordPlanSettingBinding((ConstraintLayout) rootView, headerLayout,
                                                                                                            titleText, headerIcon, contentLayout,
                                                                                                            contentText, contentBox, valueText,
                                                                                                            subtitleText, iconImage, bodyLayout,
                                                                                                            bodyIcon, bodyText, endIcon, footerLayout,
                                                                                                            footerText, footerBox, footerLabel, detailText,
                                                                                                            summaryText, noteText, hintText, actionBox,
                                                                                                            customSetting, titleBar, bottomBox, sideLayout,
                                                                                                            bottomLayout, badgeIcon);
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
        }
        // A required child view is missing; report it by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName yields the full name in the form package:id/entry, so a missing header
        // icon gives a message ending in id/record_plan_header_icon. The exception type is the
        // same for every absent view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root gets no LayoutParams generated from a parent and is
     * never attached; the caller has to add it to a view hierarchy before it can be shown.
     */
    @NonNull
    public static RecordPlanSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.record_plan_setting, optionally attaches it, and returns bind's result, so
     * a layout missing any required id throws here rather than later.
     */
    @NonNull
    public static RecordPlanSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent; parent, when given, still supplies the LayoutParams for that root.
        View root = inflater.inflate(R.layout.record_plan_setting, parent, false);
        if (attachToParent) {
            // Attachment happens before bind, but bind only searches below root, so being in the
            // parent's tree does not change which views it finds. If bind then throws, root stays
            // added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the tree bind received, which is the layout's root when created by inflate, never
     * one of the child views.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public RecordPlanSettingBinding(@NonNull ConstraintLayout rootLayout,
                                    @NonNull RelativeLayout headerLayout,
                                    @NonNull TextView titleText,
                                    @NonNull ImageView headerIcon,
                                    @NonNull RelativeLayout contentLayout,
                                    @NonNull TextView contentText,
                                    @NonNull LinearLayout contentBox,
                                    @NonNull TextView valueText,
                                    @NonNull TextView subtitleText,
                                    @NonNull ImageView iconImage,
                                    @NonNull ConstraintLayout bodyLayout,
                                    @NonNull ImageView bodyIcon,
                                    @NonNull TextView bodyText,
                                    @NonNull ImageView endIcon,
                                    @NonNull RelativeLayout footerLayout,
                                    @NonNull TextView footerText,
                                    @NonNull LinearLayout footerBox,
                                    @NonNull TextView footerLabel,
                                    @NonNull TextView detailText,
                                    @NonNull TextView summaryText,
                                    @NonNull TextView noteText,
                                    @NonNull TextView hintText,
                                    @NonNull LinearLayout actionBox,
                                    @NonNull RecordCustomSettingView customSetting,
                                    @NonNull TitleBar titleBar,
                                    @NonNull LinearLayout bottomBox,
                                    @NonNull RelativeLayout sideLayout,
                                    @NonNull RelativeLayout bottomLayout,
                                    @NonNull ImageView badgeIcon) {
        // Assignments follow parameter order; each field is set exactly once, as final requires.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.headerIcon = headerIcon;
        this.contentLayout = contentLayout;
        this.contentText = contentText;
        this.contentBox = contentBox;
        this.valueText = valueText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.bodyLayout = bodyLayout;
        this.bodyIcon = bodyIcon;
        this.bodyText = bodyText;
        this.endIcon = endIcon;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.footerBox = footerBox;
        this.footerLabel = footerLabel;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.noteText = noteText;
        this.hintText = hintText;
        this.actionBox = actionBox;
        this.customSetting = customSetting;
        this.titleBar = titleBar;
        this.bottomBox = bottomBox;
        this.sideLayout = sideLayout;
        this.bottomLayout = bottomLayout;
        this.badgeIcon = badgeIcon;
    }
}

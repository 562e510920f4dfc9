/*
 * Binds the scroll_toggle layout: a ScrollView root holding header, row, content and panel
 * LinearLayouts, seven TextViews, two images and one AnimationSwitch, all exposed as final public
 * fields. inflate builds the tree from R.layout.scroll_toggle and always hands it to bind. bind
 * looks up the 14 child IDs in a fixed chain and constructs the binding only when every one is
 * found. The first missing ID ends the chain and is named in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.AnimationSwitch;

import resources.R;

public final class ScrollToggleBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout panelLayout;

    @NonNull
    public final LinearLayout rowLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final AnimationSwitch toggleSwitch;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * Parameter order mirrors the lookup order in bind. Seven arguments are TextView and four are
     * LinearLayout, so a swapped pair still compiles and quietly routes views to the wrong field;
     * keep this list and the call in bind in step.
     */
    public ScrollToggleBinding(@NonNull ScrollView rootView, @NonNull LinearLayout headerLayout,
            @NonNull ImageView iconImage, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView valueText,
            @NonNull LinearLayout rowLayout, @NonNull TextView captionText,
            @NonNull LinearLayout contentLayout, @NonNull ImageView arrowImage,
            @NonNull TextView detailText, @NonNull TextView summaryText,
            @NonNull TextView footerText, @NonNull LinearLayout panelLayout,
            @NonNull AnimationSwitch toggleSwitch) {
        // The constructor stores references without testing for null, so the @NonNull promise
        // holds only when callers pass real views, as bind does.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.rowLayout = rowLayout;
        this.captionText = captionText;
        this.contentLayout = contentLayout;
        this.arrowImage = arrowImage;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.footerText = footerText;
        this.panelLayout = panelLayout;
        this.toggleSwitch = toggleSwitch;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollToggleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; given a parent, it still derives layout parameters
        // from it. addView does the attach and needs a non-null parent when attachToParent is
        // true.
        View view = inflater.inflate(R.layout.scroll_toggle, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ScrollToggleBinding bind(@NonNull View rootView) {
        // id tracks the ID currently being looked up. When a lookup yields null, control skips
        // every deeper block and reaches the error tail with id still set to that ID.
        int id;
        id = R.id.toggle_header_layout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = R.id.toggle_icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
                id = R.id.toggle_title_text;
                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = R.id.toggle_subtitle_text;
                    // If toggle_subtitle_text is missing, the header, icon and title lookups
                    // succeed, this one returns null, and the exception names
                    // toggle_subtitle_text. The remaining ten IDs are not searched.
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = R.id.toggle_value_text;
                        TextView valueText = ViewBindings.findChildViewById(rootView, id);
                        if (valueText != null) {
                            id = R.id.toggle_row_layout;
                            LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
                            if (rowLayout != null) {
                                id = R.id.toggle_caption_text;
                                TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                if (captionText != null) {
                                    id = R.id.toggle_content_layout;
                                    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (contentLayout != null) {
                                        id = R.id.toggle_arrow_image;
                                        ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
                                        if (arrowImage != null) {
                                            id = R.id.toggle_detail_text;
                                            TextView detailText = ViewBindings.findChildViewById(rootView, id);
                                            if (detailText != null) {
                                                id = R.id.toggle_summary_text;
                                                TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                                if (summaryText != null) {
                                                    id = R.id.toggle_footer_text;
                                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                    if (footerText != null) {
                                                        id = R.id.toggle_panel_layout;
                                                        LinearLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (panelLayout != null) {
                                                            id = R.id.toggle_switch;
                                                            // The switch is the last lookup, so a layout lacking
                                                            // only the switch still runs the 13 earlier searches
                                                            // before failing.
                                                            AnimationSwitch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
                                                            if (toggleSwitch != null) {
                                                                // The cast requires the layout's top view to be a
                                                                // ScrollView; another root type throws
                                                                // ClassCastException here.
                                                                return new ScrollToggleBinding((ScrollView) rootView, headerLayout, iconImage, titleText, subtitleText, valueText, rowLayout, captionText, contentLayout, arrowImage, detailText, summaryText, footerText, panelLayout, toggleSwitch);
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
        // getResourceName gives the package:type/entry form of the failing ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

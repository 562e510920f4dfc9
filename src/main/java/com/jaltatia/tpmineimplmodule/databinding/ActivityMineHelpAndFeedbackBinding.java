/*
 * Binds the help-and-feedback screen: inflate builds the layout and passes it to bind, which looks
 * up seven views by id under a LinearLayout root and returns them as final fields. A labeled block
 * lets every failed lookup jump to a single exception that names the id tried last, instead of
 * repeating the throw after each lookup.
 */
package com.jaltatia.tpmineimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_mine_help_and_feedback: the title bar, the problem tabs over their pager, and the online help, feedback and contact entries.
 */
public final class ActivityMineHelpAndFeedbackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final LinearLayout onlineHelpLayout;

    @NonNull
    public final LinearLayout feedbackLayout;

    /**
     * Declared as a plain View, so the layout may use any view type for the divider.
     */
    @NonNull
    public final View feedbackDivider;

    @NonNull
    public final LinearLayout contactLayout;

    /**
     * Takes the views as they were found; bind is what ensures that none of them is null.
     */
    public ActivityMineHelpAndFeedbackBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager viewPager,
            @NonNull LinearLayout onlineHelpLayout,
            @NonNull LinearLayout feedbackLayout,
            @NonNull View feedbackDivider,
            @NonNull LinearLayout contactLayout
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.onlineHelpLayout = onlineHelpLayout;
        this.feedbackLayout = feedbackLayout;
        this.feedbackDivider = feedbackDivider;
        this.contactLayout = contactLayout;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMineHelpAndFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root gets no layout parameters from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMineHelpAndFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters here; with attachToParent true the root is
        // added by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_mine_help_and_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMineHelpAndFeedbackBinding bind(@NonNull View rootView) {
        int id = R.id.help_feedback_title_bar;
        // Each lookup sets id before searching, so a break leaves id naming the missing view; for
        // example, a missing tab layout leaves id at help_feedback_tab_layout.
        missingId:
        {
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                // break jumps past the rest of the block straight to the throw below, so later
                // views are not looked up.
                break missingId;
            }

            id = R.id.help_feedback_tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.help_feedback_view_pager;
            // A view found under this id but of another type throws ClassCastException at the cast
            // rather than reaching the throw below.
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.help_feedback_online_layout;
            LinearLayout onlineHelpLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (onlineHelpLayout == null) {
                break missingId;
            }

            id = R.id.help_feedback_feedback_layout;
            LinearLayout feedbackLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (feedbackLayout == null) {
                break missingId;
            }

            id = R.id.help_feedback_feedback_divider;
            View feedbackDivider = ViewBindings.findChildViewById(rootView, id);
            if (feedbackDivider == null) {
                break missingId;
            }

            id = R.id.help_feedback_contact_layout;
            LinearLayout contactLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contactLayout == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the root itself must be a LinearLayout
            // or the cast throws.
            return new ActivityMineHelpAndFeedbackBinding((LinearLayout) rootView, titleBar, tabLayout, viewPager, onlineHelpLayout, feedbackLayout, feedbackDivider, contactLayout);
        }
        // getResourceName gives the id's full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

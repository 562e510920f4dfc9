/*
 * Finds the FAQ page's seven required child views under a LinearLayout root and keeps them as
 * public final fields. inflate loads mine_question and hands the root to bind; bind checks each id
 * in turn, in field order, and either builds the binding from all of them or throws naming the
 * first id it cannot find. Nothing here sets text, listeners or visibility; the views are only
 * made reachable.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for mine_question, the FAQ page: the title bar, the search entry, the question-type tabs, the result view holding their pager, the load-error view and the feedback entry.
 */
public final class MineQuestionBinding implements ViewBinding {
    /**
     * The inflated layout's root, the same view getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final FrameLayout resultView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final LinearLayout errorView;

    @NonNull
    public final TextView feedbackView;

    public MineQuestionBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBar titleBar,
            @NonNull SearchView searchView,
            @NonNull TabLayout tabLayout,
            @NonNull FrameLayout resultView,
            @NonNull ViewPager viewPager,
            @NonNull LinearLayout errorView,
            @NonNull TextView feedbackView
    ) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.resultView = resultView;
        this.viewPager = viewPager;
        this.errorView = errorView;
        this.feedbackView = feedbackView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MineQuestionBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root is not attached anywhere and gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MineQuestionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent when one is given, but attaching happens only through the
        // addView below; attachToParent true requires a non-null parent or addView throws.
        View root = inflater.inflate(R.layout.mine_question, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MineQuestionBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after any break it still names the failing one; for
        // example a missing tab layout stops at the third check with id set to
        // mine_question_tab_layout, and the four later lookups never run.
        int id = R.id.mine_question_title_bar;
        missingId:
        {
            // Each cast assumes the child under that id has the declared type; a view of another
            // type throws ClassCastException here rather than the missing-view error.
            TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.mine_question_search_entry;
            SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.mine_question_tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.mine_question_result_layout;
            FrameLayout resultView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (resultView == null) {
                break missingId;
            }

            id = R.id.mine_question_view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.mine_question_error_layout;
            LinearLayout errorView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.mine_question_feedback_tv;
            TextView feedbackView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (feedbackView == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, which is also the lookup
            // order above.
            return new MineQuestionBinding((LinearLayout) rootView, titleBar, searchView, tabLayout, resultView, viewPager, errorView, feedbackView);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/name form for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

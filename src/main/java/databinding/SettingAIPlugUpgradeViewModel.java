/*
 * Binds the nvr_overview layout so its screen can reach the pager, tabs, sort controls, list and
 * grid mode switches, and title bar pieces as typed fields. inflate builds the tree and delegates
 * to bind, which looks up ten views in order and throws with the name of the first one absent.
 * Only after all ten are found does bind call the private constructor, so every public field of a
 * returned instance is non-null. The root stays private and is exposed only through getRoot.
 */
package databinding;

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
 * Binding for layout nvr_overview (the views its screen uses).
 */
public final class SettingAIPlugUpgradeViewModel implements ViewBinding {
    /**
     * The root is private, and callers use getRoot for it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * The sort, list and grid views are typed as plain View, so the layout may give them any
     * widget type without breaking the lookups in bind.
     */
    @NonNull
    public final View sortEntry;

    @NonNull
    public final View sortButton;

    @NonNull
    public final View sortGuideAnchor;

    @NonNull
    public final View listMode;

    @NonNull
    public final View gridMode;

    @NonNull
    public final TitleBar titleBar;

    /**
     * These two fields are found through ids named title_bar_left_back_iv and title_bar_right_iv,
     * not ids named after the fields. Because the search covers the whole tree under the root,
     * they are found even when they sit inside the title bar.
     */
    @NonNull
    public final View titleBarLeft;

    @NonNull
    public final View titleBarRight;

    private SettingAIPlugUpgradeViewModel(@NonNull LinearLayout rootView, @NonNull ViewPager viewPager, @NonNull TabLayout tabLayout, @NonNull View sortEntry, @NonNull View sortButton, @NonNull View sortGuideAnchor, @NonNull View listMode, @NonNull View gridMode, @NonNull TitleBar titleBar, @NonNull View titleBarLeft, @NonNull View titleBarRight) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.sortEntry = sortEntry;
        this.sortButton = sortButton;
        this.sortGuideAnchor = sortGuideAnchor;
        this.listMode = listMode;
        this.gridMode = gridMode;
        this.titleBar = titleBar;
        this.titleBarLeft = titleBarLeft;
        this.titleBarRight = titleBarRight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAIPlugUpgradeViewModel inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAIPlugUpgradeViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is false for the inflater, so the parent affects only layout parameters.
        // The addView below attaches the view and requires a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.nvr_overview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAIPlugUpgradeViewModel bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id first, so a break leaves id naming the view that failed. The
        // checks run from the pager to the right title-bar icon, and that order decides which
        // missing view is reported.
        missingId:
        {
            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.sortEntry;
            View sortEntry = ViewBindings.findChildViewById(rootView, id);
            if (sortEntry == null) {
                break missingId;
            }

            id = R.id.sortButton;
            View sortButton = ViewBindings.findChildViewById(rootView, id);
            if (sortButton == null) {
                break missingId;
            }

            id = R.id.sortGuideAnchor;
            View sortGuideAnchor = ViewBindings.findChildViewById(rootView, id);
            if (sortGuideAnchor == null) {
                break missingId;
            }

            id = R.id.listMode;
            View listMode = ViewBindings.findChildViewById(rootView, id);
            if (listMode == null) {
                break missingId;
            }

            id = R.id.gridMode;
            View gridMode = ViewBindings.findChildViewById(rootView, id);
            if (gridMode == null) {
                break missingId;
            }

            // The title bar is typed as TitleBar, so an absent view with this id stops the build
            // here. Its two icons are then looked up separately.
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.title_bar_left_back_iv;
            View titleBarLeft = ViewBindings.findChildViewById(rootView, id);
            if (titleBarLeft == null) {
                break missingId;
            }

            id = R.id.title_bar_right_iv;
            View titleBarRight = ViewBindings.findChildViewById(rootView, id);
            if (titleBarRight == null) {
                break missingId;
            }

            // This line is reached only when all ten lookups succeed. The root cast throws
            // ClassCastException if the tree does not start with a LinearLayout.
            return new SettingAIPlugUpgradeViewModel((LinearLayout) rootView, viewPager, tabLayout, sortEntry, sortButton, sortGuideAnchor, listMode, gridMode, titleBar, titleBarLeft, titleBarRight);
        }
        // getResourceName turns the failed id into text of the form package:id/entry, for example
        // package:id/sortEntry when only the sort entry is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the discover layout. bind finds a TabLayout and a ScrollControlViewPager under the
 * LinearLayout root, in that order, and returns a binding holding both or throws for the first one
 * absent. inflate creates the tree and hands it to bind.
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
import com.google.android.material.tabs.TabLayout;
import com.jaltatia.tpdiscover.ui.widget.ScrollControlViewPager;
import com.melsaro.ipc.R;

/**
 * Binding for the Discover tab: the tab row over the pager of its four pages.
 */
public final class DiscoverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Looked up by the id discover_view_pager, not by a name matching the field.
     */
    @NonNull
    public final ScrollControlViewPager viewPager;

    /**
     * Private, so only bind creates instances, once both views are found.
     */
    private DiscoverBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ScrollControlViewPager viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DiscoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached at inflate so the inflated root is what bind receives; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.discover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DiscoverBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so if tab_layout is absent the break skips the pager
        // search and the message names tab_layout.
        missingId:
        {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.discover_view_pager;
            ScrollControlViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new DiscoverBinding((LinearLayout) rootView, tabLayout, viewPager);
        }
        // Resolves the id to its full resource name; the local reuses the label's name, which Java
        // allows.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

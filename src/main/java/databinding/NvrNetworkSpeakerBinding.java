/*
 * Binds the nvr_network_speaker layout: a title bar, a ViewPager and a TabLayout. The screen
 * either inflates the layout through an inflate overload or passes a ready root to bind. Either
 * way, bind looks up the three views and builds no binding if any is missing. Nothing in this
 * class connects the tabs to the pager.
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
 * Binding for layout nvr_network_speaker (the views its screen uses).
 */
public final class NvrNetworkSpeakerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TabLayout tabLayout;

    private NvrNetworkSpeakerBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull ViewPager viewPager, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NvrNetworkSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NvrNetworkSpeakerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added afterwards only when asked, so the returned
        // binding always wraps the layout root.
        View root = inflater.inflate(R.layout.nvr_network_speaker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NvrNetworkSpeakerBinding bind(@NonNull View rootView) {
        int id;
        // Each null result breaks to the throw, keeping the failing id in id.
        missingId:
        {
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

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

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new NvrNetworkSpeakerBinding((LinearLayout) rootView, titleBar, viewPager, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds activity_setting_ai_plug_upgrade and exposes its LinearLayout root, title bar and
 * FrameLayout container as final fields. bind finds both children by id in order and throws a
 * NullPointerException naming the first missing one; the inflate overloads inflate the layout and
 * pass the root to bind.
 */
package app.binding5;

import com.melsaro.ipc.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.TitleBar;


/**
 * Binding for the AI plug upgrade screen: its title bar and the container the upgrade list
 * fragment goes into.
 */
public final class ActivitySettingAiPlugUpgradeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final FrameLayout upgradeFragmentContainer;

    /**
     * Public, unlike the lookup path, so it can also be called directly with views the caller
     * already holds; then no id check or cast takes place.
     */
    public ActivitySettingAiPlugUpgradeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout upgradeFragmentContainer) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.upgradeFragmentContainer = upgradeFragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingAiPlugUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ActivitySettingAiPlugUpgradeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false; the parent, when given, only supplies layout params for
        // the root.
        View root = inflater.inflate(R.layout.activity_setting_ai_plug_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingAiPlugUpgradeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Checked first, so when both children are missing only ai_plug_upgrade_title_bar is
            // reported.
            id = R.id.ai_plug_upgrade_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.upgrade_fragment_container;
            FrameLayout upgradeFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (upgradeFragmentContainer == null) {
                break missingId;
            }
            // Reached only after both lookups succeeded; the cast throws ClassCastException if the
            // root is not a LinearLayout.
            return new ActivitySettingAiPlugUpgradeBinding((LinearLayout) rootView, titleBar, upgradeFragmentContainer);
        }
        // id still holds the failed lookup's id; getResourceName expands it to package:type/entry
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

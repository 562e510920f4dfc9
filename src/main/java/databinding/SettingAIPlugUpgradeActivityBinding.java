/*
 * Wraps the root of fragment_cloud_storage_records without looking up any child views. inflate
 * creates the tree and passes it to bind, and bind only casts the root to FrameLayout and wraps
 * it. Unlike the other bindings here, the constructor is public and no parameter carries a null
 * annotation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for the cloud-record list page (layout fragment_cloud_storage_records); its fragment
 * looks its views up by id, so it holds the root.
 */
public final class SettingAIPlugUpgradeActivityBinding implements ViewBinding {
    public final FrameLayout rootView;

    /**
     * The constructor is public, so code can wrap any FrameLayout directly without going through
     * bind or inflate.
     */
    public SettingAIPlugUpgradeActivityBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No id is checked here, so the only failure is a ClassCastException when the given view is
     * not a FrameLayout.
     */
    public static SettingAIPlugUpgradeActivityBinding bind(View rootView) {
        return new SettingAIPlugUpgradeActivityBinding((FrameLayout) rootView);
    }

    public static SettingAIPlugUpgradeActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The tree is inflated without attaching. When attachToParent is true, the addView below
     * attaches it and then needs a non-null parent.
     */
    public static SettingAIPlugUpgradeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cloud_storage_records, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

/*
 * Inflates fragment_playback, requires its bottom bar view and wraps that view in its own binding.
 * Callers reach the bar's contents through toggleItem.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_playback: a cloud playback screen with a fragment below the player. Its
 * callers read the root and the bottom bar (toggleItem).
 */
public final class FragmentPlaybackBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SecurityBulletinBottomBarBinding toggleItem;

    /**
     * Private: only bind builds it, and only after the bar lookup succeeds.
     */
    private FragmentPlaybackBinding(@NonNull LinearLayout rootView, @NonNull SecurityBulletinBottomBarBinding toggleItem) {
        this.rootView = rootView;
        this.toggleItem = toggleItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is added to the parent only when attachToParent is true, and then the parent must
     * be non-null.
     */
    @NonNull
    public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaybackBinding bind(@NonNull View rootView) {
        // Unlike ViewBindings.findChildViewById, View.findViewById also matches the root itself. A
        // missing bar is reported here by resource name before the nested binding is built.
        View toggleItem = rootView.findViewById(R.id.fragment_playback_toggle_item);
        if (toggleItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.fragment_playback_toggle_item));
        }
        // A root that is not a LinearLayout throws ClassCastException at this cast.
        return new FragmentPlaybackBinding((LinearLayout) rootView, SecurityBulletinBottomBarBinding.bind(toggleItem));
    }
}

/*
 * Wraps the inflated fragment_mine layout, whose root is a ScrollView, without binding any child
 * views, so bind does no id lookups and cannot fail for an absent child.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_mine, the Me tab's page: the root alone; MineFragment looks its rows up by id.
 */
public final class FragmentMineBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    public FragmentMineBinding(
            @NonNull ScrollView rootView
    ) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only the root type is checked: a root that is not a ScrollView throws ClassCastException,
     * and any content is accepted.
     */
    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        return new FragmentMineBinding((ScrollView) rootView);
    }
}

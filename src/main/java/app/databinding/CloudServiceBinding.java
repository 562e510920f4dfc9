/*
 * Wraps the DrawerLayout root of activity_people_list. bind only casts it, so the screen finds
 * every child view by id from getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_people_list: the people album's drawer layout, whose views the screen
 * looks up by id.
 */
public final class CloudServiceBinding implements ViewBinding {
    /**
     * NonNull here is a lint hint, not a runtime check. bind given null returns a binding whose
     * rootView is null, because casting null succeeds.
     */
    @NonNull
    public final DrawerLayout rootView;

    public CloudServiceBinding(@NonNull DrawerLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent throws NullPointerException at addView. Otherwise the
     * root is returned unattached.
     */
    @NonNull
    public static CloudServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_people_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudServiceBinding bind(@NonNull View rootView) {
        return new CloudServiceBinding((DrawerLayout) rootView);
    }
}

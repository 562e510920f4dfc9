/*
 * Binds the activity_people_album_setting layout to an object holding only its root LinearLayout,
 * with no child views checked. The constructor is public, so a binding can also be made from any
 * LinearLayout without going through inflate or bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for activity_people_album_setting: the people album setting page, whose views it
 * looks up by id.
 */
public final class ActivityPeopleAlbumSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Stores the view as given, with no check that it comes from this layout.
     */
    public ActivityPeopleAlbumSettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPeopleAlbumSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching; the root has default layout params until
        // added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPeopleAlbumSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent for layout params but not attached; addView below needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_people_album_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPeopleAlbumSettingBinding bind(@NonNull View rootView) {
        // Only the cast is checked, so a non-LinearLayout root throws ClassCastException.
        return new ActivityPeopleAlbumSettingBinding((LinearLayout) rootView);
    }
}

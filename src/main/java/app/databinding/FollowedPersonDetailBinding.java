package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * The root of followed_person_detail (a followed person's name and face pictures); the page
 * looks up its views itself. The root is a LinearLayout.
 */
public final class FollowedPersonDetailBinding implements ViewBinding {
    public final LinearLayout rootView;

    public FollowedPersonDetailBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FollowedPersonDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FollowedPersonDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.followed_person_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FollowedPersonDetailBinding bind(View rootView) {
        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new FollowedPersonDetailBinding((LinearLayout) rootView);
    }
}

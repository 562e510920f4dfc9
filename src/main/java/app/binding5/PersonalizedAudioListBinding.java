/*
 * Wraps the personalized_audio_list layout by its LinearLayout root only. No child is looked up,
 * so bind cannot fail on a missing id; its one check is the cast to LinearLayout.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding of the personalized audio list page (personalized_audio_list); its views are looked up by the page.
 */
public final class PersonalizedAudioListBinding implements ViewBinding {
    public final LinearLayout rootView;

    public PersonalizedAudioListBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PersonalizedAudioListBinding bind(View rootView) {
        return new PersonalizedAudioListBinding((LinearLayout) rootView);
    }

    public static PersonalizedAudioListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PersonalizedAudioListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Only the parent's layout params are used here. The addView below does the attaching and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.personalized_audio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

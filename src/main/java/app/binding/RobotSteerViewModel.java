/*
 * Inflates the constraint_header_title layout, or wraps a root already inflated, and requires two
 * TextViews, header_title_text and header_subtitle_text. It has no one-argument inflate. It looks
 * views up with View.findViewById, which also matches the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melsaro.ipc.R;

/**
 * Binding for constraint_header_title: the title and subtitle at the top of constraint_header
 * (included as header_include).
 */
public final class RobotSteerViewModel implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private RobotSteerViewModel(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RobotSteerViewModel inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the new root, not the parent, because false is passed; a true attachToParent
        // then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.constraint_header_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RobotSteerViewModel bind(@NonNull View rootView) {
        TextView titleText = rootView.findViewById(R.id.header_title_text);
        TextView subtitleText = rootView.findViewById(R.id.header_subtitle_text);
        // Both lookups run before this check, and the message names the layout, not which id was
        // missing.
        if (titleText == null || subtitleText == null) {
            throw new NullPointerException("Missing required view in constraint_header_title");
        }
        // The root must be a LinearLayout or the cast throws.
        return new RobotSteerViewModel((LinearLayout) rootView, titleText, subtitleText);
    }
}

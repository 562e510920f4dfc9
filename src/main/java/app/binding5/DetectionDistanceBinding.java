/*
 * Binds the detection distance layout: a LinearLayout root with a level text, a CustomSeekBar and
 * a distance text. bind checks the three ids in that order and throws at the first one missing. It
 * builds the exception in missingId so each check stays a single throw statement. The constructor
 * is public, so a caller can also assemble the binding from views it already holds.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for detection_distance: the distance bar, its level and distance texts.
 */
public final class DetectionDistanceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final CustomSeekBar seekBar;

    @NonNull
    public final TextView distanceText;

    public DetectionDistanceBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView levelText,
            @NonNull CustomSeekBar seekBar,
            @NonNull TextView distanceText
    ) {
        this.rootView = rootView;
        this.levelText = levelText;
        this.seekBar = seekBar;
        this.distanceText = distanceText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetectionDistanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetectionDistanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the layout root; with attachToParent true, a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.detection_distance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetectionDistanceBinding bind(@NonNull View rootView) {
        TextView levelText = ViewBindings.findChildViewById(rootView, R.id.level_text);
        if (levelText == null) {
            throw missingId(rootView, R.id.level_text);
        }
        // If the level text were present but this bar absent, the message would end in
        // ":id/seek_bar" after the app's package.
        CustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
        if (seekBar == null) {
            throw missingId(rootView, R.id.seek_bar);
        }
        TextView distanceText = ViewBindings.findChildViewById(rootView, R.id.distance_text);
        if (distanceText == null) {
            throw missingId(rootView, R.id.distance_text);
        }
        // The root must be a LinearLayout or the cast throws a ClassCastException.
        return new DetectionDistanceBinding((LinearLayout) rootView, levelText, seekBar, distanceText);
    }

    /**
     * Returns rather than throws, so callers write throw missingId(...), which lets the compiler
     * see that each failing branch ends there.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

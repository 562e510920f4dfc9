/*
 * Binds the CustomSeekBar and tip text of the pir_detection_distance layout and carries an
 * InfraredDetectionViewModel2 in a mutable model field. bind checks seek_bar, then tip_text, and
 * throws at the first one missing; missingId builds that exception. Both inflate overloads finish
 * in bind.
 */
package databinding;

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
import devicesetting.viewmodel.InfraredDetectionViewModel2;

/**
 * Binding for pir_detection_distance: the distance bar and its tip.
 */
public final class PirDetectionDistanceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CustomSeekBar seekBar;

    @NonNull
    public final TextView tipText;

    /** The layout's data variable (set by the page; no expression reads it in this layout). */
    @Nullable
    public InfraredDetectionViewModel2 model;

    /**
     * Public, unlike the constructors of the other bindings, so a caller can build one without
     * bind's checks; the model field starts null either way.
     */
    public PirDetectionDistanceBinding(
            @NonNull LinearLayout rootView,
            @NonNull CustomSeekBar seekBar,
            @NonNull TextView tipText
    ) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.tipText = tipText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PirDetectionDistanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PirDetectionDistanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pir_detection_distance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PirDetectionDistanceBinding bind(@NonNull View rootView) {
        // Each id is passed straight to the lookup and to missingId rather than through a shared
        // variable, so each check names its own id.
        CustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
        if (seekBar == null) {
            // missingId returns the exception instead of throwing it, so this throw is what ends
            // bind on this path.
            throw missingId(rootView, R.id.seek_bar);
        }
        TextView tipText = ViewBindings.findChildViewById(rootView, R.id.tip_text);
        if (tipText == null) {
            throw missingId(rootView, R.id.tip_text);
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new PirDetectionDistanceBinding((LinearLayout) rootView, seekBar, tipText);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

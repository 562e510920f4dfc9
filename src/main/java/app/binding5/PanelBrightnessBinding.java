/*
 * Wraps the panel_brightness layout: a LinearLayout root holding one CustomSeekBar. Both inflate
 * overloads lead to bind. bind returns a binding only if the seek bar is found; otherwise it
 * throws a NullPointerException naming the seek bar's id.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for panel_brightness: the doorbell panel's brightness seek bar.
 */
public final class PanelBrightnessBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CustomSeekBar brightnessSeekBar;

    public PanelBrightnessBinding(
            @NonNull LinearLayout rootView,
            @NonNull CustomSeekBar brightnessSeekBar
    ) {
        this.rootView = rootView;
        this.brightnessSeekBar = brightnessSeekBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelBrightnessBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params here. addView below attaches the root, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.panel_brightness, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelBrightnessBinding bind(@NonNull View rootView) {
        int id;
        // With a single child the labeled block holds one check. A break skips the return and
        // falls through to the error for brightness_seek_bar.
        missingId:
        {
            id = R.id.brightness_seek_bar;
            CustomSeekBar brightnessSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (brightnessSeekBar == null) {
                break missingId;
            }
            // The cast needs a LinearLayout root; any other type throws ClassCastException.
            return new PanelBrightnessBinding((LinearLayout) rootView, brightnessSeekBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

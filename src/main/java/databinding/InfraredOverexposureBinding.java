/*
 * Wraps the infrared_overexposure layout so callers reach its root LinearLayout and five child
 * views through typed final fields instead of repeated lookups. Either inflate overload creates
 * the view tree and hands it to bind. bind finds each required child by id, stops at the first one
 * that is missing, and builds the binding only when all five are found. missingId turns a missing
 * id into a NullPointerException that names the resource, so a layout and this class that drift
 * apart fail at bind time rather than later when a field is used.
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

/**
 * Binding for infrared_overexposure: the off/on buttons, the level bar and the two info texts.
 */
public final class InfraredOverexposureBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView offButton;

    @NonNull
    public final TextView onButton;

    @NonNull
    public final TextView levelInfo;

    @NonNull
    public final CustomSeekBar seekBar;

    @NonNull
    public final TextView offInfo;

    /**
     * Takes views that were already found and checks none of them, so a caller that skips bind
     * must pass the right non-null views itself.
     */
    public InfraredOverexposureBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView offButton,
            @NonNull TextView onButton,
            @NonNull TextView levelInfo,
            @NonNull CustomSeekBar seekBar,
            @NonNull TextView offInfo
    ) {
        this.rootView = rootView;
        this.offButton = offButton;
        this.onButton = onButton;
        this.levelInfo = levelInfo;
        this.seekBar = seekBar;
        this.offInfo = offInfo;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfraredOverexposureBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the inflated root gets no layout params
        // from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfraredOverexposureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, while a given parent still supplies the
        // root's layout params; attaching is left to addView below, which needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.infrared_overexposure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfraredOverexposureBinding bind(@NonNull View rootView) {
        // Lookups run in field order and the first null throws, so if both buttons are missing the
        // error names prevent_overexposure_off only.
        TextView offButton = ViewBindings.findChildViewById(rootView, R.id.prevent_overexposure_off);
        if (offButton == null) {
            throw missingId(rootView, R.id.prevent_overexposure_off);
        }
        TextView onButton = ViewBindings.findChildViewById(rootView, R.id.prevent_overexposure_on);
        if (onButton == null) {
            throw missingId(rootView, R.id.prevent_overexposure_on);
        }
        TextView levelInfo = ViewBindings.findChildViewById(rootView, R.id.level_info);
        if (levelInfo == null) {
            throw missingId(rootView, R.id.level_info);
        }
        CustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
        if (seekBar == null) {
            throw missingId(rootView, R.id.seek_bar);
        }
        TextView offInfo = ViewBindings.findChildViewById(rootView, R.id.off_info);
        if (offInfo == null) {
            throw missingId(rootView, R.id.off_info);
        }
        // The cast assumes the layout's root is a LinearLayout; any other root type fails here
        // with a ClassCastException.
        return new InfraredOverexposureBinding((LinearLayout) rootView, offButton, onButton, levelInfo, seekBar, offInfo);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        // getResourceName gives the full package:type/entry form, so a missing level view reads as
        // "Missing required view with ID: <package>:id/level_info".
        String name = root.getResources().getResourceName(id);
        // Returned rather than thrown, so each caller writes throw missingId(...) and the compiler
        // sees that branch end.
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

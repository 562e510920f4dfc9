/*
 * Binds the setting_illumination_intensity layout to typed fields: three option rows, their check
 * images, a text view and a CustomSeekBar. inflate turns the layout resource into a root view and
 * passes it to bind. bind resolves each child by id in the declared order and returns a fully
 * populated binding. Each failed lookup throws at once through missingId, which turns the id into
 * its resource name for the exception message.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar;
import com.melsaro.ipc.R;

/**
 * Binding for setting_illumination_intensity: the smart white lamp's three mode options (auto,
 * static, bar) with their marks, and the intensity bar.
 */
public final class SettingIlluminationIntensityBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout only after all children are found, so a wrong root type
     * fails with ClassCastException rather than a missing-id error.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the view with id autoModeOption; the Second and Third rows come from
     * staticModeOption and seekBarModeOption.
     */
    @NonNull
    public final RelativeLayout smartWhiteOptionFirst;

    @NonNull
    public final ImageView autoModeCheck;

    @NonNull
    public final RelativeLayout smartWhiteOptionSecond;

    @NonNull
    public final ImageView staticModeCheck;

    @NonNull
    public final RelativeLayout smartWhiteOptionThird;

    @NonNull
    public final ImageView seekBarModeCheck;

    @NonNull
    public final TextView normalLampView;

    /**
     * Found under intensity_seek_bar. It is the last lookup, so it is reached only when all seven
     * other views were found.
     */
    @NonNull
    public final CustomSeekBar intensitySeekBar;

    /**
     * Public, so a caller can also build the binding from views it found itself, without the null
     * checks bind performs.
     */
    public SettingIlluminationIntensityBinding(
            @NonNull LinearLayout rootView,
            @NonNull RelativeLayout smartWhiteOptionFirst,
            @NonNull ImageView autoModeCheck,
            @NonNull RelativeLayout smartWhiteOptionSecond,
            @NonNull ImageView staticModeCheck,
            @NonNull RelativeLayout smartWhiteOptionThird,
            @NonNull ImageView seekBarModeCheck,
            @NonNull TextView normalLampView,
            @NonNull CustomSeekBar intensitySeekBar
    ) {
        this.rootView = rootView;
        this.smartWhiteOptionFirst = smartWhiteOptionFirst;
        this.autoModeCheck = autoModeCheck;
        this.smartWhiteOptionSecond = smartWhiteOptionSecond;
        this.staticModeCheck = staticModeCheck;
        this.smartWhiteOptionThird = smartWhiteOptionThird;
        this.seekBarModeCheck = seekBarModeCheck;
        this.normalLampView = normalLampView;
        this.intensitySeekBar = intensitySeekBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached for the caller to place.
     */
    @NonNull
    public static SettingIlluminationIntensityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingIlluminationIntensityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params from
        // it without adding the root yet.
        View root = inflater.inflate(R.layout.setting_illumination_intensity, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingIlluminationIntensityBinding bind(@NonNull View rootView) {
        // Lookups run in the same order as the constructor parameters. The first absent id stops
        // bind, so the later views are never searched.
        RelativeLayout smartWhiteOptionFirst = ViewBindings.findChildViewById(rootView, R.id.autoModeOption);
        if (smartWhiteOptionFirst == null) {
            throw missingId(rootView, R.id.autoModeOption);
        }
        ImageView autoModeCheck = ViewBindings.findChildViewById(rootView, R.id.auto_mode_check);
        if (autoModeCheck == null) {
            throw missingId(rootView, R.id.auto_mode_check);
        }
        RelativeLayout smartWhiteOptionSecond = ViewBindings.findChildViewById(rootView, R.id.staticModeOption);
        if (smartWhiteOptionSecond == null) {
            throw missingId(rootView, R.id.staticModeOption);
        }
        ImageView staticModeCheck = ViewBindings.findChildViewById(rootView, R.id.static_mode_check);
        if (staticModeCheck == null) {
            throw missingId(rootView, R.id.static_mode_check);
        }
        RelativeLayout smartWhiteOptionThird = ViewBindings.findChildViewById(rootView, R.id.seekBarModeOption);
        if (smartWhiteOptionThird == null) {
            throw missingId(rootView, R.id.seekBarModeOption);
        }
        ImageView seekBarModeCheck = ViewBindings.findChildViewById(rootView, R.id.seek_bar_mode_check);
        if (seekBarModeCheck == null) {
            throw missingId(rootView, R.id.seek_bar_mode_check);
        }
        TextView normalLampView = ViewBindings.findChildViewById(rootView, R.id.normal_lamp_view);
        if (normalLampView == null) {
            throw missingId(rootView, R.id.normal_lamp_view);
        }
        CustomSeekBar intensitySeekBar = ViewBindings.findChildViewById(rootView, R.id.intensity_seek_bar);
        if (intensitySeekBar == null) {
            throw missingId(rootView, R.id.intensity_seek_bar);
        }
        // The cast happens only here, after all eight children exist, so a root of another type
        // fails with ClassCastException.
        return new SettingIlluminationIntensityBinding((LinearLayout) rootView, smartWhiteOptionFirst, autoModeCheck, smartWhiteOptionSecond, staticModeCheck, smartWhiteOptionThird, seekBarModeCheck, normalLampView, intensitySeekBar);
    }

    /**
     * Returns the exception instead of throwing it, so each call site writes throw missingId(...)
     * and the compiler sees that branch end. The message carries the id's full resource name in
     * package:type/entry form.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

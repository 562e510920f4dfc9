/*
 * Gives callers typed references to the title bar and the two version rows with their check
 * images, from a freshly inflated or existing setting_audio_algorithm_mode view. Both inflate
 * overloads funnel into bind, which resolves the five views in a fixed order. It builds the
 * binding only when all five are present; otherwise it throws before any binding exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for the layout setting_audio_algorithm_mode: the audio algorithm versions, each row with its check mark.
 */
public final class SettingAudioAlgorithmModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final RelativeLayout versionOneLayout;

    @NonNull
    public final ImageView versionOneCheck;

    @NonNull
    public final RelativeLayout versionZeroLayout;

    @NonNull
    public final ImageView versionZeroCheck;

    /**
     * Private, so instances come only from bind, which has already found every view.
     */
    private SettingAudioAlgorithmModeBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
            @NonNull RelativeLayout versionOneLayout, @NonNull ImageView versionOneCheck,
            @NonNull RelativeLayout versionZeroLayout, @NonNull ImageView versionZeroCheck) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.versionOneLayout = versionOneLayout;
        this.versionOneCheck = versionOneCheck;
        this.versionZeroLayout = versionZeroLayout;
        this.versionZeroCheck = versionZeroCheck;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingAudioAlgorithmModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAudioAlgorithmModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only shapes the root's layout params here, and addView does the attaching
        // so the view is added once. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.setting_audio_algorithm_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAudioAlgorithmModeBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break out of this labelled block leaves
        // id naming the first view not found. For example, if the title bar is present but the
        // version-one row is not, id holds audio_algorithm_version_one_layout and the later rows
        // are never searched.
        missingId:
        {
            id = R.id.audio_algorithm_title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.audio_algorithm_version_one_layout;
            RelativeLayout versionOneLayout = ViewBindings.findChildViewById(rootView, id);
            if (versionOneLayout == null) {
                break missingId;
            }
            id = R.id.audio_algorithm_version_one_check;
            ImageView versionOneCheck = ViewBindings.findChildViewById(rootView, id);
            if (versionOneCheck == null) {
                break missingId;
            }
            id = R.id.audio_algorithm_version_zero_layout;
            RelativeLayout versionZeroLayout = ViewBindings.findChildViewById(rootView, id);
            if (versionZeroLayout == null) {
                break missingId;
            }
            id = R.id.audio_algorithm_version_zero_check;
            ImageView versionZeroCheck = ViewBindings.findChildViewById(rootView, id);
            if (versionZeroCheck == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new SettingAudioAlgorithmModeBinding((LinearLayout) rootView, titleBar, versionOneLayout, versionOneCheck,
                    versionZeroLayout, versionZeroCheck);
        }
        // getResourceName turns the id into its package:id/name form for the message, and itself
        // throws Resources.NotFoundException for an id it does not know.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

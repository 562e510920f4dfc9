/*
 * Binds the setting_night_vision_switch_mode_select layout: three RelativeLayout rows and one
 * check ImageView per row under a LinearLayout root. inflate produces the root and passes it to
 * bind. bind resolves the six children in constructor order and returns the binding once all are
 * found. The first missing id is thrown at once through missingId, which reports the id's resource
 * name.
 */
package app.binding5;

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
import com.melsaro.ipc.R;

/**
 * Binding for setting_night_vision_switch_mode_select: three mode rows, each with its check mark.
 */
public final class SettingNightVisionSwitchModeSelectBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout only after all six children are found, so a wrong root
     * type fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    /**
     * Filled from the view with id modeZeroItem; secondItemLayout and thirdItemLayout come from
     * modeOneItem and modeTwoItem.
     */
    @NonNull
    public final RelativeLayout firstItemLayout;

    /**
     * Found under mode_zero_check_iv; the One and Two checks follow the same id pattern.
     */
    @NonNull
    public final ImageView modeZeroCheckIv;

    @NonNull
    public final RelativeLayout secondItemLayout;

    @NonNull
    public final ImageView modeOneCheckIv;

    @NonNull
    public final RelativeLayout thirdItemLayout;

    @NonNull
    public final ImageView modeTwoCheckIv;

    /**
     * Public, so a caller can build the binding from views it found itself, without bind's null
     * checks.
     */
    public SettingNightVisionSwitchModeSelectBinding(
            @NonNull LinearLayout rootView,
            @NonNull RelativeLayout firstItemLayout,
            @NonNull ImageView modeZeroCheckIv,
            @NonNull RelativeLayout secondItemLayout,
            @NonNull ImageView modeOneCheckIv,
            @NonNull RelativeLayout thirdItemLayout,
            @NonNull ImageView modeTwoCheckIv
    ) {
        this.rootView = rootView;
        this.firstItemLayout = firstItemLayout;
        this.modeZeroCheckIv = modeZeroCheckIv;
        this.secondItemLayout = secondItemLayout;
        this.modeOneCheckIv = modeOneCheckIv;
        this.thirdItemLayout = thirdItemLayout;
        this.modeTwoCheckIv = modeTwoCheckIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached.
     */
    @NonNull
    public static SettingNightVisionSwitchModeSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingNightVisionSwitchModeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params while attach stays false.
        View root = inflater.inflate(R.layout.setting_night_vision_switch_mode_select, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingNightVisionSwitchModeSelectBinding bind(@NonNull View rootView) {
        // Rows and checks are looked up alternately in constructor order. For example, if
        // modeOneItem is absent, the two zero views are found, the error names modeOneItem, and
        // the later three views are never searched.
        RelativeLayout firstItemLayout = ViewBindings.findChildViewById(rootView, R.id.modeZeroItem);
        if (firstItemLayout == null) {
            throw missingId(rootView, R.id.modeZeroItem);
        }
        ImageView modeZeroCheckIv = ViewBindings.findChildViewById(rootView, R.id.mode_zero_check_iv);
        if (modeZeroCheckIv == null) {
            throw missingId(rootView, R.id.mode_zero_check_iv);
        }
        RelativeLayout secondItemLayout = ViewBindings.findChildViewById(rootView, R.id.modeOneItem);
        if (secondItemLayout == null) {
            throw missingId(rootView, R.id.modeOneItem);
        }
        ImageView modeOneCheckIv = ViewBindings.findChildViewById(rootView, R.id.mode_one_check_iv);
        if (modeOneCheckIv == null) {
            throw missingId(rootView, R.id.mode_one_check_iv);
        }
        RelativeLayout thirdItemLayout = ViewBindings.findChildViewById(rootView, R.id.modeTwoItem);
        if (thirdItemLayout == null) {
            throw missingId(rootView, R.id.modeTwoItem);
        }
        ImageView modeTwoCheckIv = ViewBindings.findChildViewById(rootView, R.id.mode_two_check_iv);
        if (modeTwoCheckIv == null) {
            throw missingId(rootView, R.id.mode_two_check_iv);
        }
        // Reached only when every lookup succeeded.
        return new SettingNightVisionSwitchModeSelectBinding((LinearLayout) rootView, firstItemLayout, modeZeroCheckIv, secondItemLayout, modeOneCheckIv, thirdItemLayout, modeTwoCheckIv);
    }

    /**
     * Returns rather than throws, so each call site reads throw missingId(...). The message
     * carries the id's resource name in package:type/entry form.
     */
    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

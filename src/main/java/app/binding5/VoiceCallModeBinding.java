/*
 * Inflates voice_call_mode and binds the two mode rows and their check marks, four required views,
 * into final fields. bind tries them in the order mode zero row, its check, mode one row, its
 * check, breaking out of a labeled block at the first missing one and throwing a
 * NullPointerException that names it. The constructor is private and only bind calls it, so every
 * instance holds all four views.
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
 * Binding for the layout voice_call_mode: the two voice call modes, each with its check mark.
 */
public final class VoiceCallModeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout modeZeroLayout;

    @NonNull
    public final ImageView modeZeroCheck;

    @NonNull
    public final RelativeLayout modeOneLayout;

    @NonNull
    public final ImageView modeOneCheck;

    private VoiceCallModeBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout modeZeroLayout, @NonNull ImageView modeZeroCheck, @NonNull RelativeLayout modeOneLayout, @NonNull ImageView modeOneCheck) {
        this.rootView = rootView;
        this.modeZeroLayout = modeZeroLayout;
        this.modeZeroCheck = modeZeroCheck;
        this.modeOneLayout = modeOneLayout;
        this.modeOneCheck = modeOneCheck;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceCallModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceCallModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent only supplies layout params; addView below needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.voice_call_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceCallModeBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it still holds the id that failed.
        int id;
        missingId:
        {
            id = R.id.modeZero;
            RelativeLayout modeZeroLayout = ViewBindings.findChildViewById(rootView, id);
            if (modeZeroLayout == null) {
                break missingId;
            }
            id = R.id.modeZeroCheck;
            ImageView modeZeroCheck = ViewBindings.findChildViewById(rootView, id);
            if (modeZeroCheck == null) {
                break missingId;
            }
            id = R.id.modeOne;
            RelativeLayout modeOneLayout = ViewBindings.findChildViewById(rootView, id);
            if (modeOneLayout == null) {
                break missingId;
            }
            id = R.id.modeOneCheck;
            ImageView modeOneCheck = ViewBindings.findChildViewById(rootView, id);
            if (modeOneCheck == null) {
                break missingId;
            }
            // Reached only when all four lookups succeeded; the cast throws ClassCastException for
            // a root that is not a LinearLayout.
            return new VoiceCallModeBinding((LinearLayout) rootView, modeZeroLayout, modeZeroCheck, modeOneLayout, modeOneCheck);
        }
        // The local reuses the block label's name, which compiles because labels and variables are
        // in separate namespaces. For example, a layout lacking modeOneCheck puts that id's
        // resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates wide_dynamic and binds five required children into final fields: the two buttons, the
 * enabled content block, the CustomSeekBar and the disabled view. bind looks them up in that order
 * and throws from the first missing one, with missingId naming the id; inflate always finishes
 * through bind.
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
 * Binding for wide_dynamic: the off/on buttons, the gain bar and what shows when it is off.
 */
public final class WideDynamicBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView disableButton;

    @NonNull
    public final TextView enableButton;

    @NonNull
    public final LinearLayout enabledContent;

    @NonNull
    public final CustomSeekBar seekBar;

    @NonNull
    public final TextView disabledView;

    public WideDynamicBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView disableButton,
            @NonNull TextView enableButton,
            @NonNull LinearLayout enabledContent,
            @NonNull CustomSeekBar seekBar,
            @NonNull TextView disabledView
    ) {
        this.rootView = rootView;
        this.disableButton = disableButton;
        this.enableButton = enableButton;
        this.enabledContent = enabledContent;
        this.seekBar = seekBar;
        this.disabledView = disabledView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WideDynamicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WideDynamicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false lets the parent shape layout params without attaching; addView below
        // attaches, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.wide_dynamic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WideDynamicBinding bind(@NonNull View rootView) {
        // Lookups search below the root and return null for a missing id; each null check throws
        // before the later views are tried.
        TextView disableButton = ViewBindings.findChildViewById(rootView, R.id.disableButton);
        if (disableButton == null) {
            throw missingId(rootView, R.id.disableButton);
        }
        TextView enableButton = ViewBindings.findChildViewById(rootView, R.id.enableButton);
        if (enableButton == null) {
            throw missingId(rootView, R.id.enableButton);
        }
        // The generic result is cast to LinearLayout at this assignment, so a view of another type
        // under this id throws ClassCastException rather than the missing-id message.
        LinearLayout enabledContent = ViewBindings.findChildViewById(rootView, R.id.enabled_content);
        if (enabledContent == null) {
            throw missingId(rootView, R.id.enabled_content);
        }
        CustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
        if (seekBar == null) {
            throw missingId(rootView, R.id.seek_bar);
        }
        TextView disabledView = ViewBindings.findChildViewById(rootView, R.id.disabled_view);
        if (disabledView == null) {
            throw missingId(rootView, R.id.disabled_view);
        }
        // All five were found; the root is cast to LinearLayout and throws ClassCastException
        // otherwise.
        return new WideDynamicBinding((LinearLayout) rootView, disableButton, enableButton, enabledContent, seekBar, disabledView);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

package app.binding3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melsaro.ipc.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.tplibcomm.ui.view.SwitchModeView;
import com.jaltatia.uifoundation.view.TitleBar;

/**
 * Binds the switch_mode_title layout: a SwitchModeView, a TitleBar, a FrameLayout and a middle
 * text, all required.
 */
public final class SwitchModeTitleBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SwitchModeView switchModeBar;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final FrameLayout liveViewLayout;

    @NonNull
    public final TextView middleText;

    public SwitchModeTitleBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchModeView switchModeBar, @NonNull TitleBar titleBar, @NonNull FrameLayout liveViewLayout, @NonNull TextView middleText) {
        this.rootView = rootView;
        this.switchModeBar = switchModeBar;
        this.titleBar = titleBar;
        this.liveViewLayout = liveViewLayout;
        this.middleText = middleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchModeTitleBinding bind(@NonNull View rootView) {
        // Always holds the id being looked up. After the break it names the first missing view,
        // and only that view is reported.
        int id;
        missingId:
        {
            id = R.id.switch_mode_view;
            SwitchModeView switchModeBar = (SwitchModeView) ViewBindings.findChildViewById(rootView, id);
            if (switchModeBar != null) {
                id = R.id.switch_mode_title_bar;
                TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
                if (titleBar != null) {
                    id = R.id.switch_mode_live_view_layout;
                    FrameLayout liveViewLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (liveViewLayout != null) {
                        id = R.id.switch_mode_middle_text;
                        TextView middleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (middleText != null) {
                            // The root is cast without a check, so a root of another type fails
                            // here with a ClassCastException.
                            return new SwitchModeTitleBinding((ConstraintLayout) rootView, switchModeBar, titleBar, liveViewLayout, middleText);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SwitchModeTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attach. The returned root is detached and has no parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchModeTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false even with a parent; attaching happens only through addView below.
        View root = inflater.inflate(R.layout.switch_mode_title, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

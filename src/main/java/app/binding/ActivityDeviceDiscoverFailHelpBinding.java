/*
 * Inflates or wraps the device discovery failure help layout and keeps typed references to its
 * root and eight child views. bind gives each lookup its own null check and throw, naming that
 * view's id directly, so no shared id variable or label is needed. The layout resource inflated is
 * device_discover_fail_help, whose name does not follow the class name. Both inflate overloads end
 * in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for device_discover_fail_help (help when no device is found, also the installer tester's guide): the title bar, the title and three steps, the default tip, the add-tester button and the installer tester link.
 */
public final class ActivityDeviceDiscoverFailHelpBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView firstStepTv;

    @NonNull
    public final TextView secondStepTv;

    @NonNull
    public final TextView thirdStepTv;

    @NonNull
    public final TextView defaultActionView;

    @NonNull
    public final Button addTesterBtn;

    @NonNull
    public final TextView titlebarHelpTester;

    /**
     * Private, so a binding exists only after bind has found all eight views.
     */
    private ActivityDeviceDiscoverFailHelpBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView titleTv, @NonNull TextView firstStepTv, @NonNull TextView secondStepTv, @NonNull TextView thirdStepTv, @NonNull TextView defaultActionView, @NonNull Button addTesterBtn, @NonNull TextView titlebarHelpTester) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleTv = titleTv;
        this.firstStepTv = firstStepTv;
        this.secondStepTv = secondStepTv;
        this.thirdStepTv = thirdStepTv;
        this.defaultActionView = defaultActionView;
        this.addTesterBtn = addTesterBtn;
        this.titlebarHelpTester = titlebarHelpTester;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceDiscoverFailHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceDiscoverFailHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand; a non-null parent is needed when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.device_discover_fail_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceDiscoverFailHelpBinding bind(@NonNull View rootView) {
        // Lookups run one at a time; the first missing view throws at once and the lookups after
        // it are never tried.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_title_bar);
        if (titleBar == null) {
            // getResourceName returns the id's package, type and entry, such as
            // package:id/discover_fail_help_title_bar, so the message names the exact view.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_title_bar));
        }
        TextView titleTv = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_title_tv);
        if (titleTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_title_tv));
        }
        // The three step views are checked in order first, second, third; each id spells its step
        // out in full.
        TextView firstStepTv = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_first_step_tv);
        if (firstStepTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_first_step_tv));
        }
        TextView secondStepTv = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_second_step_tv);
        if (secondStepTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_second_step_tv));
        }
        TextView thirdStepTv = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_third_step_tv);
        if (thirdStepTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_third_step_tv));
        }
        // The field defaultActionView is filled from discover_fail_help_default_action_tv, so the
        // field and id names differ in their endings.
        TextView defaultActionView = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_default_action_tv);
        if (defaultActionView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_default_action_tv));
        }
        // Declared as a Button, so a view of another class under this id fails with
        // ClassCastException before this null check.
        Button addTesterBtn = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_add_tester_btn);
        if (addTesterBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_add_tester_btn));
        }
        // The field titlebarHelpTester comes from discover_fail_help_tester_tv; search by the id,
        // not the field name, when editing the layout.
        TextView titlebarHelpTester = ViewBindings.findChildViewById(rootView, R.id.discover_fail_help_tester_tv);
        if (titlebarHelpTester == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discover_fail_help_tester_tv));
        }
        // Only reached when all eight views were found, so every field of the binding is non-null.
        return new ActivityDeviceDiscoverFailHelpBinding((LinearLayout) rootView, titleBar, titleTv, firstStepTv, secondStepTv, thirdStepTv, defaultActionView, addTesterBtn, titlebarHelpTester);
    }
}

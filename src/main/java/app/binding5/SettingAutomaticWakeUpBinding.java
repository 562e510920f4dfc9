/*
 * Binds the setting_automatic_wake_up layout to a LinearLayout root and four SettingItemView rows.
 * inflate creates the tree and defers to bind, which finds the rows in a fixed order and
 * constructs the binding only when all four exist. Otherwise it throws NullPointerException naming
 * the first absent id.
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

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding for setting_automatic_wake_up: the automatic wake-up events (PIR, lingering, doorbell
 * ring, removal).
 */
public final class SettingAutomaticWakeUpBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView uivTriggerPirActive;

    @NonNull
    public final SettingItemView uivTriggerLingerMotion;

    @NonNull
    public final SettingItemView uivTriggerDoorbellRing;

    @NonNull
    public final SettingItemView uivDooDisassemble;

    /**
     * Public constructor stores the views as given, without the presence checks that bind
     * performs, so callers using it directly must pass real views.
     */
    public SettingAutomaticWakeUpBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView uivTriggerPirActive,
            @NonNull SettingItemView uivTriggerLingerMotion,
            @NonNull SettingItemView uivTriggerDoorbellRing,
            @NonNull SettingItemView uivDooDisassemble
    ) {
        this.rootView = rootView;
        this.uivTriggerPirActive = uivTriggerPirActive;
        this.uivTriggerLingerMotion = uivTriggerLingerMotion;
        this.uivTriggerDoorbellRing = uivTriggerDoorbellRing;
        this.uivDooDisassemble = uivDooDisassemble;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent or attaching, by way of the three-argument overload.
     */
    @NonNull
    public static SettingAutomaticWakeUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingAutomaticWakeUpBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches; with attachToParent true the root is added through addView,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.setting_automatic_wake_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingAutomaticWakeUpBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a break it names the missing view for the
        // message below.
        int id;
        missingId:
        {
            // Lookups run in field order; the first one that returns null stops the rest, so only
            // one missing id is ever reported.
            id = R.id.uiv_trigger_pir_active;
            SettingItemView uivTriggerPirActive = ViewBindings.findChildViewById(rootView, id);
            if (uivTriggerPirActive == null) {
                break missingId;
            }
            id = R.id.uiv_trigger_linger_motion;
            SettingItemView uivTriggerLingerMotion = ViewBindings.findChildViewById(rootView, id);
            if (uivTriggerLingerMotion == null) {
                break missingId;
            }
            id = R.id.uiv_trigger_doorbell_ring;
            SettingItemView uivTriggerDoorbellRing = ViewBindings.findChildViewById(rootView, id);
            if (uivTriggerDoorbellRing == null) {
                break missingId;
            }
            id = R.id.uiv_doo_disassemble;
            SettingItemView uivDooDisassemble = ViewBindings.findChildViewById(rootView, id);
            if (uivDooDisassemble == null) {
                break missingId;
            }
            // All four rows were found; the root is cast to LinearLayout and becomes getRoot's
            // result.
            return new SettingAutomaticWakeUpBinding((LinearLayout) rootView, uivTriggerPirActive, uivTriggerLingerMotion, uivTriggerDoorbellRing, uivDooDisassemble);
        }
        // Translates the failing integer id into its resource name before throwing, so the error
        // text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

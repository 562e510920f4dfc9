/*
 * Binds the settings_list layout to its controller card, controller icon, name and status texts,
 * device status text, devices section and three SettingItemView rows. Layout and id constants come
 * from LayoutRes and IdRes rather than an R class. inflate creates the view with the inflater's
 * attach flag off, adds it to parent when requested, and delegates to bind. bind resolves the nine
 * children in a fixed order and either builds the binding or throws, naming the first absent one.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;

import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;

public final class SettingsListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivControllerIcon;

    @NonNull
    public final ConstraintLayout clControllerCard;

    /**
     * The lookup result is assigned to a SettingItemView, so the view with this id must be of that
     * class or a subclass, or the implicit generic cast throws ClassCastException. The same holds
     * for includeControllers and includeSolarKiller.
     */
    @NonNull
    public final SettingItemView includeDeviceAdd;

    @NonNull
    public final TextView tvDeviceStatus;

    @NonNull
    public final TextView tvControllerName;

    @NonNull
    public final TextView tvControllerStatus;

    @NonNull
    public final LinearLayout llDevicesSection;

    @NonNull
    public final SettingItemView includeControllers;

    @NonNull
    public final SettingItemView includeSolarKiller;

    /**
     * Parameter order matches both the field order and bind's lookup order, with the root first.
     */
    public SettingsListBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ImageView ivControllerIcon,
                               @NonNull ConstraintLayout clControllerCard,
                               @NonNull SettingItemView includeDeviceAdd, @NonNull TextView tvDeviceStatus,
                               @NonNull TextView tvControllerName, @NonNull TextView tvControllerStatus,
                               @NonNull LinearLayout llDevicesSection,
                               @NonNull SettingItemView includeControllers,
                               @NonNull SettingItemView includeSolarKiller) {
        this.rootView = rootView;
        this.ivControllerIcon = ivControllerIcon;
        this.clControllerCard = clControllerCard;
        this.includeDeviceAdd = includeDeviceAdd;
        this.tvDeviceStatus = tvDeviceStatus;
        this.tvControllerName = tvControllerName;
        this.tvControllerStatus = tvControllerStatus;
        this.llDevicesSection = llDevicesSection;
        this.includeControllers = includeControllers;
        this.includeSolarKiller = includeSolarKiller;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // LayoutRes.settings_list supplies the layout id. false keeps the inflater from attaching,
        // so the returned view is the layout root, and parent is used only for layout parameters.
        View root = inflater.inflate(LayoutRes.settings_list, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsListBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the nine lookups, so at the throw it holds the one that
        // returned null. For example, if the first six succeed and ll_devices_section fails, the
        // message names ll_devices_section and the last two are never searched.
        int id = IdRes.iv_controller_icon;
        ImageView ivControllerIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivControllerIcon != null) {
            id = IdRes.cl_controller_card;
            ConstraintLayout clControllerCard = ViewBindings.findChildViewById(rootView, id);
            if (clControllerCard != null) {
                id = IdRes.include_device_add;
                SettingItemView includeDeviceAdd = ViewBindings.findChildViewById(rootView, id);
                if (includeDeviceAdd != null) {
                    id = IdRes.tv_device_status;
                    TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
                    if (tvDeviceStatus != null) {
                        id = IdRes.tv_controller_name;
                        TextView tvControllerName = ViewBindings.findChildViewById(rootView, id);
                        if (tvControllerName != null) {
                            id = IdRes.tv_controller_status;
                            TextView tvControllerStatus = ViewBindings.findChildViewById(rootView, id);
                            if (tvControllerStatus != null) {
                                id = IdRes.ll_devices_section;
                                LinearLayout llDevicesSection = ViewBindings.findChildViewById(rootView, id);
                                if (llDevicesSection != null) {
                                    id = IdRes.include_controllers;
                                    SettingItemView includeControllers = ViewBindings.findChildViewById(rootView, id);
                                    if (includeControllers != null) {
                                        id = IdRes.include_solar_killer;
                                        SettingItemView includeSolarKiller = ViewBindings.findChildViewById(rootView, id);
                                        if (includeSolarKiller != null) {
                                            // The root view itself must be a ConstraintLayout for
                                            // this cast; clControllerCard is a separate
                                            // ConstraintLayout found under it.
                                            return new SettingsListBinding((ConstraintLayout) rootView,
                                                    ivControllerIcon, clControllerCard, includeDeviceAdd,
                                                    tvDeviceStatus, tvControllerName, tvControllerStatus,
                                                    llDevicesSection, includeControllers, includeSolarKiller);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on a failed lookup; the integer id is turned into its full resource name so
        // the NullPointerException message is readable.
        final String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

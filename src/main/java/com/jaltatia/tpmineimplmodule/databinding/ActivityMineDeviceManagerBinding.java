/*
 * Binds the device-manager screen's layout: a LinearLayout root holding a title bar and seven text
 * entries. inflate builds the view tree and hands it to bind. bind looks up each view by id in a
 * fixed order, fails on the first one not found, and wraps the results in an instance whose public
 * fields give direct access to them.
 */
package com.jaltatia.tpmineimplmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_mine_device_manager.xml.
 */
public final class ActivityMineDeviceManagerBinding implements ViewBinding {
    /**
     * The inflated layout's root itself; getRoot returns it, and bind requires it to be a
     * LinearLayout.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final TextView deviceAddEntry;
    public final TextView deviceListEntry;
    public final TextView depositEntry;
    public final TextView deviceStateEntry;
    public final TextView deviceAddGuideEntry;
    public final TextView deviceShareEntry;
    public final TextView batchUpgradeEntry;

    /**
     * Only stores its arguments; bind is the usual way to get an instance, since it checks that
     * every view exists.
     */
    public ActivityMineDeviceManagerBinding(LinearLayout rootview, TitleBar titleBar, TextView deviceAddEntry, TextView deviceListEntry, TextView depositEntry, TextView deviceStateEntry, TextView deviceAddGuideEntry, TextView deviceShareEntry, TextView batchUpgradeEntry) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.deviceAddEntry = deviceAddEntry;
        this.deviceListEntry = deviceListEntry;
        this.depositEntry = depositEntry;
        this.deviceStateEntry = deviceStateEntry;
        this.deviceAddGuideEntry = deviceAddGuideEntry;
        this.deviceShareEntry = deviceShareEntry;
        this.batchUpgradeEntry = batchUpgradeEntry;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityMineDeviceManagerBinding inflate(LayoutInflater inflater) {
        // Without a container, the inflater gives the root no layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityMineDeviceManagerBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // Inflating with attachToRoot false still lets the container supply the root's layout
        // parameters; attaching is done by hand below, which needs a non-null container when
        // attach is true.
        View inflaterView = inflater.inflate(R.layout.activity_mine_device_manager, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityMineDeviceManagerBinding bind(View view) {
        // id_id holds the id being looked up, so the exception names the view that was missing.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        // findChildViewById searches the root's children, not the root itself; a view found with
        // the wrong type fails at the cast with a ClassCastException.
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            // The first missing view ends the binding here, and views later in the order are not
            // looked up.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.deviceAddEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView deviceAddEntry = (TextView) child;
        id_id = R.id.deviceListEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView deviceListEntry = (TextView) child;
        id_id = R.id.depositEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView depositEntry = (TextView) child;
        id_id = R.id.deviceStateEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView deviceStateEntry = (TextView) child;
        id_id = R.id.deviceAddGuideEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView deviceAddGuideEntry = (TextView) child;
        id_id = R.id.deviceShareEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView deviceShareEntry = (TextView) child;
        id_id = R.id.batchUpgradeEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView batchUpgradeEntry = (TextView) child;
        // The root cast also throws if the layout's top view is not a LinearLayout.
        return new ActivityMineDeviceManagerBinding((LinearLayout) view, titleBar, deviceAddEntry, deviceListEntry, depositEntry, deviceStateEntry, deviceAddGuideEntry, deviceShareEntry, batchUpgradeEntry);
    }
}

/*
 * Binds the list screen layout: a title bar followed by seven TextView entries named for flow
 * reminders, unbinding, soft decoding, permissions, local storage, video play and time zone sync.
 * The static inflate methods create the view tree from its layout resource and delegate to bind,
 * which finds each entry once by id and stores it in a final field. Because the fields are final
 * and filled in one pass, all entries are available right after inflate returns, without null
 * checks.
 */
package viewbinding;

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
 * Binding for activity_mira_rio_list.xml.
 */
public final class ActivityMiraRioListBinding implements ViewBinding {
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    /**
     * The seven entry fields are plain TextViews, so any click handling is attached by the caller;
     * bind only locates them.
     */
    public final TextView flowRemindEntry;
    public final TextView unbindEntry;
    public final TextView softDecodeEntry;
    public final TextView permissionEntry;
    public final TextView localStorageEntry;
    public final TextView videoPlayEntry;
    public final TextView timeZoneSyncEntry;

    public ActivityMiraRioListBinding(LinearLayout rootview, TitleBar titleBar, TextView flowRemindEntry, TextView unbindEntry, TextView softDecodeEntry, TextView permissionEntry, TextView localStorageEntry, TextView videoPlayEntry, TextView timeZoneSyncEntry) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.flowRemindEntry = flowRemindEntry;
        this.unbindEntry = unbindEntry;
        this.softDecodeEntry = softDecodeEntry;
        this.permissionEntry = permissionEntry;
        this.localStorageEntry = localStorageEntry;
        this.videoPlayEntry = videoPlayEntry;
        this.timeZoneSyncEntry = timeZoneSyncEntry;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    /**
     * Same as inflate(inflater, null, false): the root is created detached and without parent
     * layout params.
     */
    public static ActivityMiraRioListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMiraRioListBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // attachToRoot stays false so the returned view is the layout root, which bind casts.
        // Attaching is done separately below and needs a non-null container.
        View inflaterView = inflater.inflate(R.layout.activity_mira_rio_list, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    /**
     * Lookups run in the order the fields are declared and each must succeed. Otherwise a
     * NullPointerException carries the resource name from getResourceName, and a view of the wrong
     * class throws ClassCastException when cast.
     */
    public static ActivityMiraRioListBinding bind(View view) {
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.flowRemindEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView flowRemindEntry = (TextView) child;
        id_id = R.id.unbindEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView unbindEntry = (TextView) child;
        id_id = R.id.softDecodeEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView softDecodeEntry = (TextView) child;
        id_id = R.id.permissionEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView permissionEntry = (TextView) child;
        id_id = R.id.localStorageEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView localStorageEntry = (TextView) child;
        id_id = R.id.videoPlayEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView videoPlayEntry = (TextView) child;
        // timeZoneSyncEntry is the last lookup, so if the layout drops it, the binding fails only
        // after all earlier entries were found.
        id_id = R.id.timeZoneSyncEntry;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView timeZoneSyncEntry = (TextView) child;
        // The root is cast last; if view is not a LinearLayout, this throws ClassCastException
        // after every child lookup has succeeded.
        return new ActivityMiraRioListBinding((LinearLayout) view, titleBar, flowRemindEntry, unbindEntry, softDecodeEntry, permissionEntry, localStorageEntry, videoPlayEntry, timeZoneSyncEntry);
    }
}

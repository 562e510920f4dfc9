/*
 * Holds the deposit layout's root, title bar, two matching groups of container, text and line
 * view, and a ViewPager. inflate builds the tree and calls bind. bind checks eight IDs one after
 * another, throws at the first absent one, and casts each found view to its field type. Unlike the
 * annotated bindings here, its fields carry no nullness annotations and its constructor is public.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;


/**
 * Binding for activity_deposit_main.xml.
 */
public final class ActivityDepositMainBinding implements ViewBinding {
    /**
     * Spelled rootview in lower case; getRoot returns it.
     */
    public final LinearLayout rootview;
    public final TitleBar titleBar;
    public final LinearLayout llMyDevice;
    public final TextView tvMyDevice;
    public final View vMyDeviceLine;
    public final LinearLayout llOtherDevice;
    public final TextView tvOtherDevice;
    public final View vOtherDeviceLine;
    public final ViewPager vpDeposit;

    /**
     * Public, so callers can build an instance from any views they pass, including null ones; only
     * instances from bind are sure to hold views found in the layout.
     */
    public ActivityDepositMainBinding(LinearLayout rootview, TitleBar titleBar, LinearLayout llMyDevice, TextView tvMyDevice, View vMyDeviceLine, LinearLayout llOtherDevice, TextView tvOtherDevice, View vOtherDeviceLine, ViewPager vpDeposit) {
        this.rootview = rootview;
        this.titleBar = titleBar;
        this.llMyDevice = llMyDevice;
        this.tvMyDevice = tvMyDevice;
        this.vMyDeviceLine = vMyDeviceLine;
        this.llOtherDevice = llOtherDevice;
        this.tvOtherDevice = tvOtherDevice;
        this.vOtherDeviceLine = vOtherDeviceLine;
        this.vpDeposit = vpDeposit;
    }

    @Override
    public LinearLayout getRoot() {
        return rootview;
    }

    public static ActivityDepositMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDepositMainBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attach) {
        // attachToRoot is false, so container only supplies layout params. addView below attaches
        // the view when attach is true, and then container must be non-null.
        View inflaterView = inflater.inflate(R.layout.activity_deposit_main, container, false);
        if (attach) {
            container.addView(inflaterView);
        }
        return bind(inflaterView);
    }

    public static ActivityDepositMainBinding bind(View view) {
        // id_id and child are reused for every lookup; each step overwrites them before its check.
        int id_id;
        View child;
        id_id = R.id.titleBar;
        child = ViewBindings.findChildViewById(view, id_id);
        // Each step throws at once instead of breaking out of a block, so the message is built
        // inline from the ID just tried. For example, a missing llMyDevice gives "Missing required
        // view with ID: " followed by its full resource name.
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // The found view is cast explicitly to the field type; a view of another type under this
        // ID throws ClassCastException here.
        TitleBar titleBar = (TitleBar) child;
        id_id = R.id.llMyDevice;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout llMyDevice = (LinearLayout) child;
        id_id = R.id.tvMyDevice;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView tvMyDevice = (TextView) child;
        id_id = R.id.vMyDeviceLine;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        // Cast only to View, so any view type with this ID is accepted.
        View vMyDeviceLine = (View) child;
        id_id = R.id.llOtherDevice;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        LinearLayout llOtherDevice = (LinearLayout) child;
        id_id = R.id.tvOtherDevice;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        TextView tvOtherDevice = (TextView) child;
        id_id = R.id.vOtherDeviceLine;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        View vOtherDeviceLine = (View) child;
        id_id = R.id.vpDeposit;
        child = ViewBindings.findChildViewById(view, id_id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id_id));
        }
        ViewPager vpDeposit = (ViewPager) child;
        // Argument order must match the constructor. Several parameters share a type (two
        // LinearLayout, two TextView, two View), so a swap would compile and silently bind the
        // wrong view.
        return new ActivityDepositMainBinding((LinearLayout) view, titleBar, llMyDevice, tvMyDevice, vMyDeviceLine, llOtherDevice, tvOtherDevice, vOtherDeviceLine, vpDeposit);
    }
}

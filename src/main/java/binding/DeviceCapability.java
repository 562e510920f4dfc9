/*
 * Wraps an inflated activity_tester_upgrade_firmware_in_batch layout and exposes its root
 * LinearLayout plus seven child views as final fields, so a screen reaches each view without doing
 * its own lookups. Callers either use one of the two inflate methods, which both end in bind, or
 * call bind directly on a view tree they already have. bind checks the seven ids one at a time and
 * throws a NullPointerException naming the first id it cannot find, so a returned instance has
 * every field set.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.button.ProgressButton;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for activity_tester_upgrade_firmware_in_batch (the tester's cameras' firmware upgrade: its title bar, the count, the cameras, the upgrade, progress, done and retry buttons).
 */
public final class DeviceCapability implements ViewBinding {
    /**
     * Private, and reachable only through getRoot; it is the same view that was passed to bind,
     * cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvUpgradeList;

    @NonNull
    public final RecyclerView rvUpgradeList;

    /**
     * Holds the TextView found under tester_upgrade_start_tv; callers use the field name, while
     * bind matches on the id.
     */
    @NonNull
    public final TextView llCancel;

    @NonNull
    public final ProgressButton btnUpgrade;

    @NonNull
    public final TextView btnDone;

    @NonNull
    public final TextView tvRetry;

    /**
     * Private, so instances come only from bind after every view has been found; the arguments are
     * stored exactly as given.
     */
    private DeviceCapability(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvUpgradeList, @NonNull RecyclerView rvUpgradeList, @NonNull TextView llCancel, @NonNull ProgressButton btnUpgrade, @NonNull TextView btnDone, @NonNull TextView tvRetry) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.tvUpgradeList = tvUpgradeList;
        this.rvUpgradeList = rvUpgradeList;
        this.llCancel = llCancel;
        this.btnUpgrade = btnUpgrade;
        this.btnDone = btnDone;
        this.tvRetry = tvRetry;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceCapability inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // container until a caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceCapability inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, because with true LayoutInflater
        // would return the parent instead of the inflated root, and bind needs the layout's own
        // root. Passing parent still lets the root's layout params be built for that parent.
        View root = inflater.inflate(R.layout.activity_tester_upgrade_firmware_in_batch, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceCapability bind(@NonNull View rootView) {
        // findChildViewById searches the root's descendants, not the root itself. A null result
        // means the id is absent from this tree, and the exception message carries the id's full
        // resource name as Resources reports it.
        TitleBar titleBar = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_title_bar);
        if (titleBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_title_bar));
        }
        TextView tvUpgradeList = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_count_tv);
        if (tvUpgradeList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_count_tv));
        }
        RecyclerView rvUpgradeList = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_list_rv);
        if (rvUpgradeList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_list_rv));
        }
        TextView llCancel = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_start_tv);
        if (llCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_start_tv));
        }
        ProgressButton btnUpgrade = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_progress_btn);
        if (btnUpgrade == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_progress_btn));
        }
        TextView btnDone = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_done_tv);
        if (btnDone == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_done_tv));
        }
        TextView tvRetry = ViewBindings.findChildViewById(rootView, R.id.tester_upgrade_retry_tv);
        if (tvRetry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tester_upgrade_retry_tv));
        }
        // Every lookup has succeeded by this point. The cast throws ClassCastException if bind is
        // handed a root that is not a LinearLayout.
        return new DeviceCapability((LinearLayout) rootView, titleBar, tvUpgradeList, rvUpgradeList, llCancel, btnUpgrade, btnDone, tvRetry);
    }
}

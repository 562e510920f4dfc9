/*
 * Binds layout nvr_speaker_setting: a title bar, a swipe-refresh container and five setting rows
 * for name, IP, MAC, model and offline alarm. inflate builds the tree and passes it to bind. bind
 * resolves the seven ids in a fixed order and creates an immutable holder only when all are
 * present. A missing view stops binding with a NullPointerException that names the first absent
 * id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.melsaro.ipc.R;

/**
 * Binding for layout nvr_speaker_setting (the views its screen uses).
 */
public final class ActivitySpeakerSettingBinding implements ViewBinding {
    /**
     * The LinearLayout root returned by getRoot, which is a different view from refreshLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SettingItemView offlineAlarmItem;

    /**
     * Found below the root by id, so it is a descendant of rootView, not the root itself.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final SettingItemView modelItem;

    @NonNull
    public final SettingItemView macItem;

    @NonNull
    public final SettingItemView ipItem;

    @NonNull
    public final SettingItemView nameItem;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private; every one of the seven view arguments has passed bind's null check before this
     * runs.
     */
    private ActivitySpeakerSettingBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView offlineAlarmItem, @NonNull SwipeRefreshLayout refreshLayout, @NonNull SettingItemView modelItem, @NonNull SettingItemView macItem, @NonNull SettingItemView ipItem, @NonNull SettingItemView nameItem, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.offlineAlarmItem = offlineAlarmItem;
        this.refreshLayout = refreshLayout;
        this.modelItem = modelItem;
        this.macItem = macItem;
        this.ipItem = ipItem;
        this.nameItem = nameItem;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySpeakerSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySpeakerSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater only uses parent for layout params. The addView below attaches, and it
        // throws if parent is null while attachToParent is true.
        View root = inflater.inflate(R.layout.nvr_speaker_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySpeakerSettingBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run offlineAlarmItem, refreshLayout, modelItem, macItem, ipItem, nameItem,
        // titleBar. The first null breaks out with id still set. For example, if both macItem and
        // titleBar are missing, only macItem is reported, because the break happens before
        // titleBar is searched.
        missingId:
        {
            id = R.id.offlineAlarmItem;
            SettingItemView offlineAlarmItem = ViewBindings.findChildViewById(rootView, id);
            if (offlineAlarmItem == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.modelItem;
            SettingItemView modelItem = ViewBindings.findChildViewById(rootView, id);
            if (modelItem == null) {
                break missingId;
            }

            id = R.id.macItem;
            SettingItemView macItem = ViewBindings.findChildViewById(rootView, id);
            if (macItem == null) {
                break missingId;
            }

            id = R.id.ipItem;
            SettingItemView ipItem = ViewBindings.findChildViewById(rootView, id);
            if (ipItem == null) {
                break missingId;
            }

            id = R.id.nameItem;
            SettingItemView nameItem = ViewBindings.findChildViewById(rootView, id);
            if (nameItem == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a LinearLayout.
            return new ActivitySpeakerSettingBinding((LinearLayout) rootView, offlineAlarmItem, refreshLayout, modelItem, macItem, ipItem, nameItem, titleBar);
        }
        // Here missingId is a String local, separate from the block label of the same name; it
        // holds the readable name of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

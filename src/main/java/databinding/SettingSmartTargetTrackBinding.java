/*
 * Gives callers typed references to the smart target tracking settings views, so no caller needs
 * its own findViewById. Both inflate overloads create the layout and pass its root to bind. bind
 * looks up five required children by id and stops at the first one absent with a
 * NullPointerException that names it. Otherwise it hands them, with the root, to the constructor.
 * The instance keeps no other state, and getRoot returns the same root the binding was built from.
 */
package databinding;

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
 * Binding for setting_smart_target_track: the tracking switch and the scale, time and back-time
 * items.
 */
public final class SettingSmartTargetTrackBinding implements ViewBinding {
    /**
     * The layout root comes from the view passed to bind by a cast, not by an id lookup. A root
     * that is not a LinearLayout fails there with a ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SettingItemView targetTrackSwitchItem;

    /**
     * This container is looked up separately from the items inside it. The binding only references
     * it and never changes its visibility.
     */
    @NonNull
    public final LinearLayout trackParamsLayout;

    @NonNull
    public final SettingItemView trackScaleItem;

    @NonNull
    public final SettingItemView trackTimeItem;

    @NonNull
    public final SettingItemView trackBackTimeItem;

    /**
     * Because the constructor is public, a binding can be built without any lookup. It stores the
     * arguments as given and checks none of them, since the NonNull marks are annotations only.
     */
    public SettingSmartTargetTrackBinding(
            @NonNull LinearLayout rootView,
            @NonNull SettingItemView targetTrackSwitchItem,
            @NonNull LinearLayout trackParamsLayout,
            @NonNull SettingItemView trackScaleItem,
            @NonNull SettingItemView trackTimeItem,
            @NonNull SettingItemView trackBackTimeItem
    ) {
        this.rootView = rootView;
        this.targetTrackSwitchItem = targetTrackSwitchItem;
        this.trackParamsLayout = trackParamsLayout;
        this.trackScaleItem = trackScaleItem;
        this.trackTimeItem = trackTimeItem;
        this.trackBackTimeItem = trackBackTimeItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingSmartTargetTrackBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingSmartTargetTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root rather than the parent, while a
        // given parent still supplies layout params. Attaching is done by addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.setting_smart_target_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingSmartTargetTrackBinding bind(@NonNull View rootView) {
        // findChildViewById searches the root's children and their subtrees, but not the root
        // itself. The five lookups run in this order, and the first one that returns null ends
        // bind.
        SettingItemView targetTrackSwitchItem = ViewBindings.findChildViewById(rootView, R.id.target_track_switch_item);
        if (targetTrackSwitchItem == null) {
            throw missingId(rootView, R.id.target_track_switch_item);
        }
        LinearLayout trackParamsLayout = ViewBindings.findChildViewById(rootView, R.id.track_params_layout);
        if (trackParamsLayout == null) {
            throw missingId(rootView, R.id.track_params_layout);
        }
        SettingItemView trackScaleItem = ViewBindings.findChildViewById(rootView, R.id.track_scale_item);
        if (trackScaleItem == null) {
            throw missingId(rootView, R.id.track_scale_item);
        }
        SettingItemView trackTimeItem = ViewBindings.findChildViewById(rootView, R.id.track_time_item);
        if (trackTimeItem == null) {
            throw missingId(rootView, R.id.track_time_item);
        }
        SettingItemView trackBackTimeItem = ViewBindings.findChildViewById(rootView, R.id.track_back_time_item);
        if (trackBackTimeItem == null) {
            throw missingId(rootView, R.id.track_back_time_item);
        }
        // This line is reached only after all five lookups succeed, so every field of the result
        // is non-null.
        return new SettingSmartTargetTrackBinding((LinearLayout) rootView, targetTrackSwitchItem, trackParamsLayout, trackScaleItem, trackTimeItem, trackBackTimeItem);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View root, int id) {
        // getResourceName turns the numeric id into its full resource name, ending for example in
        // id/track_time_item, so the message says which view the layout lacks. The exception is
        // returned here so that bind can throw it.
        String name = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(name));
    }
}

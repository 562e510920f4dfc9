/*
 * Gives the motor preview panel typed references to its views. The constructor looks up each of
 * fifteen children in turn through required, which throws a NullPointerException naming the first
 * missing id, so a binding only exists with every field set. bind wraps a given root; inflate
 * builds the root from the layout first and hands it to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsaro.ipc.R;

/**
 * Binding for fragment_preview_motor (PreviewMotorFragment's): the
 * cloud, preset and cruise tabs with their icon and label, the audio and light buttons, the three
 * preset selection buttons and the container of the tab pages. All views are required.
 */
public final class FragmentPreviewMotorBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout previewMotorTabCloudLayout;
    @NonNull
    public final LinearLayout previewMotorTabPresetLayout;
    @NonNull
    public final LinearLayout previewMotorTabCruiseLayout;
    @NonNull
    public final ImageView tabPlayerPreviewCloud;
    @NonNull
    public final ImageView tabPlayerPreviewPreset;
    @NonNull
    public final ImageView tabPlayerPreviewCruise;
    @NonNull
    public final TextView tvPlayerPreviewCloud;
    @NonNull
    public final TextView tvPlayerPreviewPreset;
    @NonNull
    public final TextView tvPlayerPreviewCruise;
    @NonNull
    public final ImageView tabPlayerPreviewAudio;
    @NonNull
    public final ImageView tabPlayerPreviewLight;
    @NonNull
    public final TextView btnPreviewViewPresetReturn;
    @NonNull
    public final TextView btnPreviewViewPresetSelectAll;
    @NonNull
    public final TextView btnPreviewRename;
    @NonNull
    public final FrameLayout previewMotorFragmentContainer;

    /**
     * Lookup order follows the assignments below; a layout lacking both the preset tab and the
     * rename button reports only the preset tab, which comes first.
     */
    private FragmentPreviewMotorBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        // Each call throws on a missing view, so later fields are not assigned once one fails.
        previewMotorTabCloudLayout = required(rootView, R.id.preview_motor_tab_cloud_layout);
        previewMotorTabPresetLayout = required(rootView, R.id.preview_motor_tab_preset_layout);
        previewMotorTabCruiseLayout = required(rootView, R.id.preview_motor_tab_cruise_layout);
        tabPlayerPreviewCloud = required(rootView, R.id.preview_motor_tab_cloud_iv);
        tabPlayerPreviewPreset = required(rootView, R.id.preview_motor_tab_preset_iv);
        // The cruise icon and label are read from the panorama ids.
        tabPlayerPreviewCruise = required(rootView, R.id.preview_motor_tab_panorama_iv);
        tvPlayerPreviewCloud = required(rootView, R.id.preview_motor_tab_cloud_tv);
        tvPlayerPreviewPreset = required(rootView, R.id.preview_motor_tab_preset_tv);
        tvPlayerPreviewCruise = required(rootView, R.id.preview_motor_tab_panorama_tv);
        tabPlayerPreviewAudio = required(rootView, R.id.tab_player_preview_audio);
        tabPlayerPreviewLight = required(rootView, R.id.tab_player_preview_light);
        btnPreviewViewPresetReturn = required(rootView, R.id.btn_preview_view_preset_return);
        btnPreviewViewPresetSelectAll = required(rootView, R.id.btn_preview_view_preset_select_all);
        btnPreviewRename = required(rootView, R.id.btn_preview_rename);
        previewMotorFragmentContainer = required(rootView, R.id.preview_motor_fragment_container);
    }

    /**
     * The cast inside is unchecked: T comes from the field being assigned, and a child of another
     * class fails with ClassCastException at that assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View view, int id) {
        // Searches only the root's children by id, not the root itself.
        View child = ViewBindings.findChildViewById(view, id);
        if (child == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return (T) child;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPreviewMotorBinding bind(@NonNull View rootView) {
        // A root that is not a RelativeLayout fails with ClassCastException before any child is
        // looked up.
        return new FragmentPreviewMotorBinding((RelativeLayout) rootView);
    }

    @NonNull
    public static FragmentPreviewMotorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent's layout params apply; attaching below needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_preview_motor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}

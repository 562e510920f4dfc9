/*
 * A fish-eye control panel for desktop-mounted cameras that turns requested feature codes into
 * entries on a FeatureController. Only the constructor taking a features array builds the entries;
 * setupFeatures looks up the controller, styles it, and adds entries in a fixed order. It then
 * refreshes the controller in portrait and reselects currentFeature.
 */
package com.jaltatia.ipc.ui.album;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.ui.common.FeatureController;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFishControlDesktopMountedViewGroup extends AlbumFishControlViewGroup {

    /**
     * Only this constructor calls setupFeatures; the attribute-set constructors leave the
     * controller unconfigured.
     */
    public AlbumFishControlDesktopMountedViewGroup(Context context, int[] features) {
        super(context);
        setupFeatures(features);
    }

    public AlbumFishControlDesktopMountedViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlDesktopMountedViewGroup(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMergeID() {
        return R.layout.merge_fish_wall_func;
    }

    @Override
    void setupFeatures(int[] features) {
        // The controller must already be in this view's tree: findViewById would return null and
        // the calls below would throw.
        featureController = (FeatureController) findViewById(R.id.fish_wall_mounted_feature_controller);
        if (ScreenUtils.isLandscape(getContext())) {
            // Landscape lays the controller out in two columns, each sized by the fish-eye item
            // width dimension.
            featureController.setColumns(2, (int) getResources()
                    .getDimension(R.dimen.playback_fish_eye_item_width));
        }
        featureController.setClickListener(this).setTextColorRes(R.color.white_87);

        // Insertion order decides the order in which features are added.
        Map<Integer, Boolean> prioritySequence = new LinkedHashMap<>();
        // Both keys are put in first, set to false, so the order is always 8 then 4. For example,
        // features {4, 8} still adds feature 6 before feature 10.
        prioritySequence.put(8, false);
        prioritySequence.put(4, false);
        // Codes other than 4 and 8 are ignored, and a repeated code just sets its flag to true
        // again.
        for (int feature : features) {
            switch (feature) {
                case 4:
                    prioritySequence.put(4, true);
                    break;
                case 8:
                    prioritySequence.put(8, true);
                    break;
                default:
                    break;
            }
        }

        // Only flagged keys add a feature: 8 adds feature 6 and 4 adds feature 10, one at a time.
        for (Map.Entry<Integer, Boolean> entry : prioritySequence.entrySet()) {
            if (entry.getValue()) {
                switch (entry.getKey()) {
                    case 8:
                        featureController.addFeatures(
                                new int[]{6});
                        break;
                    case 4:
                        featureController.addFeatures(new int[]{10});
                        break;
                    default:
                        break;
                }
            }
        }

        if (!ScreenUtils.isLandscape(getContext())) {
            featureController.refresh();
        }
        // Reselects the stored feature once the controller's entries are rebuilt.
        selectFeature(currentFeature);
    }

    public interface FishControlListener {
        void onWallModeToggled(boolean fromUser);

        void onCeilingModeToggled(boolean fromUser);
    }
}

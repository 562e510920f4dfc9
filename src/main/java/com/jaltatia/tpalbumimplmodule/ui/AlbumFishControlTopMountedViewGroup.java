/*
 * Builds the top-mounted control page. From the supported display modes it decides which feature
 * items the inherited featureController shows, then applies the inherited featureMode as the
 * checked state. Only the (Context, int[]) constructor fills in the controls; the AttributeSet
 * constructors leave them unset.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;


import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFishControlTopMountedViewGroup extends AbstractAlbumFishControlViewGroup {

    public interface TopMountedListener {
        void onTopMountedFeature6Checked(boolean isAuto);

        void onFeature7Checked(boolean isAuto);

        void onFeature8Checked(boolean isAuto);

        void onFeature9Checked(boolean isAuto);
    }

    @Override
    public int getMergeID() {
        return R.layout.view_album_fish_control_top_mounted;
    }

    public void setupControls(int[] modes) {
        featureController = findViewById(R.id.album_fish_dialog_top_odd);
        if (TPScreenUtils.isLandscape(getContext())) {
            // Landscape lays the features out in two columns, spaced by the dimension resource.
            featureController.setGridColumns(2, (int) getResources().getDimension(R.dimen.fish_feature_grid_spacing));
        }
        featureController.setClickListener(this).setTextColor(R.color.fish_feature_text);
        // A LinkedHashMap keeps the features in a fixed order, 6, 7, 8, 17, whatever order modes
        // arrives in. Repeated modes just set the same flag again, so each feature is added at
        // most once.
        Map<Integer, Boolean> existsFlags = new LinkedHashMap<>();
        existsFlags.put(7, Boolean.FALSE);
        existsFlags.put(6, Boolean.FALSE);
        existsFlags.put(2, Boolean.FALSE);
        existsFlags.put(3, Boolean.FALSE);
        for (int mode : modes) {
            switch (mode) {
                case 7:
                    existsFlags.put(7, Boolean.TRUE);
                    break;

                case 6:
                    existsFlags.put(6, Boolean.TRUE);
                    break;

                case 2:
                    existsFlags.put(2, Boolean.TRUE);
                    break;

                case 1:
                // Modes 1 and 3 share one flag, so modes {3, 7, 1} yield feature 6 and then
                // feature 17.
                case 3:
                    existsFlags.put(3, Boolean.TRUE);
                    break;
                default:
                    break;
            }
        }
        // Mode 7 gives feature 6, mode 6 gives 7, mode 2 gives 8, and mode 1 or 3 gives 17. Other
        // modes add nothing, and an empty array leaves the controller with no features.
        for (Map.Entry<Integer, Boolean> entry : existsFlags.entrySet()) {
            if (entry.getValue()) {
                switch (entry.getKey()) {
                    case 7:
                        featureController.addFeatures(6);
                        break;

                    case 6:
                        featureController.addFeatures(7);
                        break;

                    case 2:
                        featureController.addFeatures(8);
                        break;

                    case 3:
                        featureController.addFeatures(17);
                        break;
                }
            }
        }

        // syncSnapshot runs only in portrait.
        if (!TPScreenUtils.isLandscape(getContext())) {
            featureController.syncSnapshot();
        }
        // The checked state is applied only after all features have been added.
        setFeatureCheckedState(featureMode);
    }

    public AlbumFishControlTopMountedViewGroup(Context context, int[] modes) {
        super(context);
        setupControls(modes);
    }

    public AlbumFishControlTopMountedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlTopMountedViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

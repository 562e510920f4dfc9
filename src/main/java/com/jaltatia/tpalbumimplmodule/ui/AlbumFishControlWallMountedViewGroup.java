/*
 * Wall-mounted counterpart of the top-mounted page. It maps supported display modes to features on
 * the inherited featureController and then applies featureMode as the checked state. Only the
 * (Context, int[]) constructor fills in the controls.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;


import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFishControlWallMountedViewGroup extends AbstractAlbumFishControlViewGroup {

    public interface WallMountedListener {
        void onFeature6Checked(boolean isAuto);

        void onFeature10Checked(boolean isAuto);

        void onFeature11Checked(boolean isAuto);
    }

    @Override
    public int getMergeID() {
        return R.layout.view_album_fish_control_wall_mounted;
    }

    public void setupControls(int[] modes) {
        featureController = findViewById(R.id.album_fish_dialog_wall_odd);
        if (TPScreenUtils.isLandscape(getContext())) {
            // Landscape uses a two-column grid with the dimension-resource spacing.
            featureController.setGridColumns(2, (int) getResources().getDimension(R.dimen.fish_feature_grid_spacing));
        }
        featureController.setClickListener(this).setTextColor(R.color.fish_feature_text);
        Map<Integer, Boolean> existsFlags = new LinkedHashMap<>();
        // Keys 8 and 4 are inserted first, so their features come out in that order: 6, then 10.
        // Key 9 is added only when mode 9 appears, so feature 11 always comes last. For example,
        // modes {9, 4} give features 10 and 11.
        existsFlags.put(8, Boolean.FALSE);
        existsFlags.put(4, Boolean.FALSE);
        // Modes other than 9, 8 and 4 are ignored, and repeats only reset the same flag.
        for (int mode : modes) {
            switch (mode) {
                case 9:
                    existsFlags.put(9, Boolean.TRUE);
                    break;

                case 8:
                    existsFlags.put(8, Boolean.TRUE);
                    break;

                case 4:
                    existsFlags.put(4, Boolean.TRUE);
                    break;
            }
        }

        for (Map.Entry<Integer, Boolean> entry : existsFlags.entrySet()) {
            if (entry.getValue()) {
                switch (entry.getKey()) {
                    case 9:
                        featureController.addFeatures(11);
                        break;

                    case 8:
                        featureController.addFeatures(6);
                        break;

                    case 4:
                        featureController.addFeatures(10);
                        break;
                }
            }
        }

        // syncSnapshot runs only in portrait, and the checked state is applied after the features
        // exist.
        if (!TPScreenUtils.isLandscape(getContext())) {
            featureController.syncSnapshot();
        }
        setFeatureCheckedState(featureMode);
    }

    public AlbumFishControlWallMountedViewGroup(Context context, int[] modes) {
        super(context);
        setupControls(modes);
    }

    public AlbumFishControlWallMountedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlWallMountedViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

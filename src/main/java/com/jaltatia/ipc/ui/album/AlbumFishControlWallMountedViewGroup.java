/*
 * Builds the control group for mount mode 1 in the same way as the top-mounted group. After the
 * base class inflates its merge layout, setupFeatures turns the raw display-model codes into
 * FeatureController buttons. Only codes 8 and 4 are recognised; they become feature ids 6 and 10,
 * always in that order and at most once each. Clicks go through setFeatureChecked in the base
 * class, which reports features 6 and 10 through WallMountedListener.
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

public class AlbumFishControlWallMountedViewGroup extends AlbumFishControlViewGroup {

    public AlbumFishControlWallMountedViewGroup(Context context, int[] features) {
        super(context);
        setupFeatures(features);
    }

    public AlbumFishControlWallMountedViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlWallMountedViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMergeID() {
        return R.layout.merge_fish_wall_func;
    }

    @Override
    void setupFeatures(int[] features) {
        // The controller comes from the layout the base constructor just inflated; the
        // constructors that take attributes skip this method.
        featureController = (FeatureController)findViewById(R.id.fish_wall_mounted_feature_controller);
        if (ScreenUtils.isLandscape(this.getContext())) {
            featureController.setColumns(2, (int)getResources().getDimension(R.dimen.playback_fish_eye_item_width));
        }

        featureController.setClickListener(this).setTextColorRes(R.color.white_87);

        // supported display modes, in the order their features are added
        Map<Integer, Boolean> controls = new LinkedHashMap<>();
        // First insertion fixes the key order at 8, 4; later puts only flip the value.
        controls.put(8, false);
        controls.put(4, false);

        int featuresLength = features.length;
        for (int i = 0; i < featuresLength; ++i) {
            switch (features[i]) {
                // Other codes, including those the top group accepts, are ignored.
                case 4: {
                    controls.put(4, true);
                    break;
                }
                case 8: {
                    controls.put(8, true);
                    break;
                }
                default:
                    break;
            }
        }

        // Example: codes {4, 8} give feature 6 first and then 10, while {4} gives only 10.
        for (Map.Entry<Integer, Boolean> entry: controls.entrySet()) {
            if (entry.getValue()) {
                switch (entry.getKey()) {
                    case 4: {
                        featureController.addFeatures(new int[] { 10 });
                        break;
                    }
                    case 8: {
                        featureController.addFeatures(new int[] { 6 });
                        break;
                    }
                    default: {
                        break;
                    }

                }
            }
        }

        if (!ScreenUtils.isLandscape(getContext())) {
            featureController.refresh();
        }


        // Re-applies currentFeature, which is still 0 at construction; the dialog sets the real
        // selection through onSubModeChanged.
        selectFeature(currentFeature);
    }

    /**
     * The base class also routes the desktop group's feature 6 to onWallFeature6Selected.
     */
    public interface WallMountedListener {
        void onWallFeature6Selected(boolean isSwitched);
        void onWallFeature10Selected(boolean isSwitched);
    }
}

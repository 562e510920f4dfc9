/*
 * Builds the control group for mount mode 0. It inflates its own merge layout, then turns the raw
 * display-model codes from the app context into buttons on a FeatureController. The codes are
 * first collected into a fixed-order map, so the buttons always appear in the same order and each
 * at most once, whatever the input holds. They are then added as feature ids 6, 7, 8 and 17.
 * Clicks reach setFeatureChecked in the base class, which reports them through TopMountedListener.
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

public class AlbumFishControlTopMountedViewGroup extends AlbumFishControlViewGroup {
    //顶装模式

    public AlbumFishControlTopMountedViewGroup(Context context, int[] features) {
        super(context);
        setupFeatures(features);
    }

    public AlbumFishControlTopMountedViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlTopMountedViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMergeID() {
        return R.layout.merge_fish_top_func;
    }

    @Override
    void setupFeatures(int[] features) {
        // Runs from the constructor after the base class has inflated the merge layout, so the
        // controller view already exists; the constructors that take attributes skip this step and
        // leave featureController null.
        featureController = (FeatureController)findViewById(R.id.fish_top_mounted_feature_controller);

        if (ScreenUtils.isLandscape(this.getContext())) {
            // Landscape uses two columns, each the item width in pixels.
            featureController.setColumns(2, (int) getResources().getDimension(R.dimen.playback_fish_eye_item_width));
        }

        featureController.setClickListener(this).setTextColorRes(R.color.white_87);

        // supported display modes, in the order their features are added
        Map<Integer, Boolean> controls = new LinkedHashMap<>();
        // Putting a key again into a LinkedHashMap keeps its first position, so the order is
        // always 7, 6, 2, 3.
        controls.put(7, false);
        controls.put(6, false);
        controls.put(2, false);
        controls.put(3, false);

        int featuresLength = features.length;
        for (int i = 0; i < featuresLength; ++i) {
            switch (features[i]) {
                // Codes 1 and 3 both enable the same button; unknown codes are skipped, and an
                // empty array adds no buttons.
                case 1:
                case 3: {
                    controls.put(3, true);
                    break;
                }
                case 2: {
                    controls.put(2, true);
                    break;
                }
                case 6: {
                    controls.put(6, true);
                    break;
                }
                case 7: {
                    controls.put(7, true);
                    break;
                }
                default:
                    break;
            }
        }

        // Example: codes {3, 7, 1} set keys 7 and 3, which add feature 6 and then feature 17.
        for (Map.Entry<Integer, Boolean> entry: controls.entrySet()) {
            if (entry.getValue()) {
                switch (entry.getKey()) {
                    case 2: {
                        featureController.addFeatures(new int[] { 8 });
                        break;
                    }
                    case 3: {
                        featureController.addFeatures(new int[] { 17 });
                        break;
                    }
                    case 6: {
                        featureController.addFeatures(new int[] { 7 });
                        break;
                    }
                    case 7: {
                        featureController.addFeatures(new int[] { 6 });
                        break;
                    }
                }
            }
        }

        if (!ScreenUtils.isLandscape(getContext())) {
            featureController.refresh();
        }
        // currentFeature is still 0 here, because nothing assigns it before the constructor calls
        // setupFeatures; the dialog's real selection arrives later through onSubModeChanged.
        selectFeature(currentFeature);
    }

    /**
     * Every caller in these classes passes false for isSwitched.
     */
    public interface TopMountedListener {
        void onTopFeature6Selected(boolean isSwitched);
        void onTopFeature7Selected(boolean isSwitched);
        void onTopFeature8Selected(boolean isSwitched);
        void onTopFeature17Selected(boolean isSwitched);
    }
}

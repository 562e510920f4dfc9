/*
 * Builds the feature buttons of a desktop-mounted fisheye control panel from a device feature
 * list. The recognised features 4, 8 and 9 are flagged in a LinkedHashMap, and each flagged one
 * then adds a controller feature (8 to 6, 4 to 10, 9 to 11) in the map's insertion order. The
 * buttons are laid out in two columns in landscape, a snapshot is synced only in portrait, and
 * finally the checked state is applied from featureMode.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import android.content.Context;
import android.util.AttributeSet;


import com.jaltatia.phone.screen.TPScreenUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumFishControlDesktopMountedViewGroup extends AbstractAlbumFishControlViewGroup {

    public interface DesktopMountedListener {
        void onDesktopMountChanged(boolean isEnable);

        void onDesktopMountedFeature10Checked(boolean isEnable);
    }

    public AlbumFishControlDesktopMountedViewGroup(Context context, int[] featureList) {
        super(context);
        initFeatures(featureList);
    }

    public void initFeatures(int[] featureList) {
        featureController = findViewById(R.id.feature_controller);

        if (TPScreenUtils.isLandscape(getContext())) {
            featureController.setGridColumns(2, (int) getResources().getDimension(R.dimen.feature_item_spacing));
        }
        featureController.setClickListener(this)
                .setTextColor(R.color.feature_text);

        // The insertion order 8, 4, 9 fixes the button order whatever the input order. For
        // example, input {9, 4, 4, 2} adds 10 then 11: the duplicate 4 is counted once and 2 is
        // ignored.
        Map<Integer, Boolean> enableCeilingMounted = new LinkedHashMap<>();
        enableCeilingMounted.put(8, false);
        enableCeilingMounted.put(4, false);
        enableCeilingMounted.put(9, false);

        for (int feature : featureList) {
            switch (feature) {
                case 4: {
                    enableCeilingMounted.put(4, true);
                    break;
                }

                case 8: {
                    enableCeilingMounted.put(8, true);
                    break;
                }

                case 9: {
                    enableCeilingMounted.put(9, true);
                    break;
                }

                default:
                    break;
            }
        }

        for (Map.Entry<Integer, Boolean> entry : enableCeilingMounted.entrySet()) {
            if (!entry.getValue()) {
                continue;
            }

            switch (entry.getKey()) {
                case 4: {
                    featureController.addFeatures(10);
                    break;
                }

                case 8: {
                    featureController.addFeatures(6);
                    break;
                }

                case 9: {
                    featureController.addFeatures(11);
                    break;
                }

                default:
                    break;
            }
        }

        if (!TPScreenUtils.isLandscape(getContext())) {
            featureController.syncSnapshot();
        }
        // Applied last, once all buttons have been added.
        setFeatureCheckedState(featureMode);
    }

    @Override
    public int getMergeID() {
        return R.layout.fish_control_desktop_mounted;
    }

    /**
     * Only the int[] constructor runs initFeatures; this constructor and the next one leave
     * featureController unset.
     */
    public AlbumFishControlDesktopMountedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumFishControlDesktopMountedViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Base for the fish-eye view pickers. Subclasses fill featureController with feature ids, and
 * clicks come back through onItemClick. dispatchFeatureClick maps the clicked feature id to one
 * ModeListener callback. setMode keeps a single feature checked by unchecking the stored mode
 * before checking the new one.
 */
package com.jaltatia.ipc.ui.fish;

import android.app.Fragment;

import com.jaltatia.ipc.ui.common.FeatureController;

public class FishFragment extends Fragment implements FeatureController.ClickListener {
    protected static final String KEY_MODE = "key_fish_eye_mode";
    protected static final String KEY_MODE_LIST = "key_fish_eye_mode_list";
    protected static final int FEATURE_COLUMNS = 2;
    protected int mode;
    protected FeatureController featureController;
    protected ModeListener listener;

    /**
     * Order matters: the old mode is unchecked before the field is overwritten. If no controller
     * exists yet, only the field changes.
     */
    public void setMode(int newMode) {
        this.refreshFeatures();
        if(this.featureController != null) {
            this.featureController.setCheckedById(newMode, true).refresh();
        }

        this.mode = newMode;
    }

    private void refreshFeatures() {
        if(this.featureController != null) {
            this.featureController.setCheckedById(this.mode, false).refresh();
        }

    }

    protected void dispatchFeatureClick(int featureId) {
        // Clicks are dropped while no listener is set, and feature ids without a case below are
        // ignored.
        if(this.listener != null) {
            int topMounted;
            // Feature 6 is shared by both subclasses, so the runtime class decides its meaning.
            if(this instanceof FishTopMountedFragment) {
                topMounted = 1;
            }
            else {
                topMounted = 0;
            }

            switch(featureId) {
                case 6: {
                    // Feature 6 is the ceiling view when top-mounted, the panorama view otherwise
                    if(topMounted != 0) {
                        this.listener.onCeilingView();
                        break;
                    }
                    this.listener.onPanoramaView();
                    break;
                }
                case 7: {
                    this.listener.onWallView();
                    break;
                }
                case 8: {
                    this.listener.onDoubleWallView();
                    break;
                }
                case 9: {
                    this.listener.onRingView();
                    break;
                }
                case 10: {
                    this.listener.onSplitScreenView();
                    break;
                }
                case 17: {
                    this.listener.onCorrectedView();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(FeatureController.FeatureItem featureItem) {
        this.dispatchFeatureClick(featureItem.type);
    }

    public interface ModeListener {
        void onPanoramaView();

        void onSplitScreenView();

        void onCeilingView();

        void onWallView();

        void onDoubleWallView();

        void onRingView();

        void onCorrectedView();
    }

}

/*
 * Base class for the fish-eye mode fragments. It translates between device display modes and the
 * feature numbers that FeatureController shows, and it forwards feature clicks to the host
 * activity as display modes. The host is picked up as ModeListener in onAttach and dropped in
 * onDetach. Subclasses inflate a layout in onCreateView, set mFeatureController and mCurrentMode,
 * and then call setMode, so mCurrentMode holds the feature number that is currently checked, not a
 * display mode.
 */
package com.jaltatia.tplibcomm.ui.fish;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltatia.tplibcomm.ui.view.FeatureController;

import app.track.TrackProxy;

public class FishFragment extends Fragment implements FeatureController.FeatureClickListener {

    /**
     * Stays null unless the host context implements ModeListener; in that case notifyModeChanged
     * does nothing.
     */
    public ModeListener mModeListener;

    public FeatureController mFeatureController;
    public int mCurrentMode;

    public interface ModeListener {
        void onModeChanged(int mode);
    }

    @Override
    public void onFeatureClick(FeatureController.FeatureData feature) {
        // feature.feature is a feature number, which notifyModeChanged turns back into a display
        // mode. The checked feature is not changed here.
        notifyModeChanged(feature.feature);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ModeListener) {
            mModeListener = (ModeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no mode change reaches the activity after detachment.
        mModeListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        TrackProxy.INSTANCE.trackFragmentVisibility(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        TrackProxy.INSTANCE.hideFragment(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        TrackProxy.INSTANCE.showFragment(this);
        super.onResume();
    }

    // Maps a device display mode to the feature shown in the controller.
    public int convertDisplayMode(int displayMode) {
        // Several modes share one feature: any unlisted mode (for example 0, 7 or 8) gives 6.
        switch (displayMode) {
            case 1:
                return 9;
            case 3:
                return 17;
            case 2:
                return 8;
            case 4:
                return 10;
            case 6:
                return 7;
            case 9:
                return 11;
            default:
                return 6;
        }
    }

    /**
     * Unchecks the feature stored in mCurrentMode and syncs the controller. It does nothing before
     * a controller is set.
     */
    public final void refreshFeatureSelection() {
        if (mFeatureController != null) {
            mFeatureController.setFeatureChecked(mCurrentMode, false).syncSnapshot();
        }
    }

    // Maps a clicked feature back to a device display mode.
    public void notifyModeChanged(int mode) {
        if (mModeListener == null) {
            return;
        }
        // Feature 6 is the only case whose display mode depends on the subclass: 7 for top-mounted
        // and 8 otherwise. This matches what each subclass offers, because the top-mounted page
        // adds feature 6 for mode 7 and the wall-mounted page adds it for mode 8.
        boolean isTopMounted = this instanceof FishTopMountedFragment;
        switch (mode) {
            case 6:
                if (isTopMounted) {
                    mModeListener.onModeChanged(7);
                    break;
                }
                mModeListener.onModeChanged(8);
                break;
            case 7:
                mModeListener.onModeChanged(6);
                break;
            case 8:
                mModeListener.onModeChanged(2);
                break;
            case 9:
                mModeListener.onModeChanged(1);
                break;
            case 10:
                mModeListener.onModeChanged(4);
                break;
            case 11:
                mModeListener.onModeChanged(9);
                break;
            case 17:
                mModeListener.onModeChanged(3);
                break;
            // Unknown feature numbers are ignored, and the listener is not called.
            default:
                break;
        }
    }

    /**
     * Unchecks the previous feature before checking the new one, so through this path only the new
     * feature stays checked. It then stores the new feature so the next call can uncheck it, and
     * each step syncs the controller.
     */
    public void setMode(int mode) {
        refreshFeatureSelection();
        if (mFeatureController != null) {
            mFeatureController.setFeatureChecked(mode, true).syncSnapshot();
        }
        mCurrentMode = mode;
    }
}

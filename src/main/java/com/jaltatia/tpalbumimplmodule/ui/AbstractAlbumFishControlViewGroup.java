/*
 * Abstract horizontal or vertical strip of fish-eye feature controls, with a subclass chosen by
 * mount type in createFishControl. Construction calls initView, which inflates the subclass's
 * merge layout, sets the background and picks the orientation from screen orientation. A feature
 * click and a sub-mode change both go through setFeatureCheckedState. That method unchecks the
 * previous featureMode in featureController, checks the new one and stores it. setFeatureChecked
 * then also notifies the listener, if one is set.
 */
package com.jaltatia.tpalbumimplmodule.ui;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;


import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.ui.view.FeatureController;


public abstract class AbstractAlbumFishControlViewGroup extends LinearLayout implements AlbumFishControlDialogFragment.SubModeListener, FeatureController.FeatureClickListener {
    public FeatureController featureController;
    public FishControlListener listener;
    public int featureMode;

    public AbstractAlbumFishControlViewGroup(Context context) {
        this(context, null);
    }

    public AbstractAlbumFishControlViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs here, during the superclass constructor, so a subclass's getMergeID must not
     * rely on its own instance fields. At this point featureController is still null.
     */
    public AbstractAlbumFishControlViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Mount types 0, 1 and 2 map to top, wall and desktop. Any other value returns null, which
     * callers must handle.
     */
    public static AbstractAlbumFishControlViewGroup createFishControl(Context context, int mountType, int[] modes) {
        switch (mountType) {
            case 0:
                return new AlbumFishControlTopMountedViewGroup(context, modes);
            case 1:
                return new AlbumFishControlWallMountedViewGroup(context, modes);
            case 2:
                return new AlbumFishControlDesktopMountedViewGroup(context, modes);
        }
        return null;
    }

    public abstract int getMergeID();

    @Override
    public void onFeatureClick(FeatureController.FeatureData data) {
        setFeatureChecked(data.feature);
    }

    @Override
    public void onSubModeChanged(int subMode) {
        setFeatureCheckedState(subMode);
    }

    public final void initView() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(getMergeID(), this);
        setBackground(R.color.album_fish_control_background);
        setOrientation(TPScreenUtils.isLandscape(getContext()) ? VERTICAL : HORIZONTAL);
    }

    /**
     * Unchecks the mode stored in featureMode. Without a controller it does nothing.
     */
    public final void clearFeatureChecked() {
        if (featureController != null) {
            featureController.setFeatureChecked(featureMode, false).syncSnapshot();
        }
    }

    /**
     * Clears before setting, so moving from 7 to 9 unchecks 7, checks 9 and then stores 9. With no
     * controller, only featureMode changes.
     */
    public void setFeatureCheckedState(int featureMode) {
        clearFeatureChecked();
        if (featureController != null) {
            featureController.setFeatureChecked(featureMode, true).syncSnapshot();
        }
        this.featureMode = featureMode;
    }

    public void setBackground(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * State is updated even when no listener is set. For features 6 and 10, the callback depends
     * on the subclass type. Features 9 and 17 end at onFeature9Checked, and any other feature
     * sends no callback. Each callback is passed false.
     */
    public void setFeatureChecked(int featureMode) {
        setFeatureCheckedState(featureMode);
        this.featureMode = featureMode;
        if (listener == null) {
            return;
        }
        // Features 9 and 17 share the same listener callback
        if (featureMode != 17) {
            switch (featureMode) {
                case 6:
                    if (this instanceof AlbumFishControlTopMountedViewGroup) {
                        listener.onTopMountedFeature6Checked(false);
                    } else {
                        listener.onFeature6Checked(false);
                    }
                    return;
                case 7:
                    listener.onFeature7Checked(false);
                    return;
                case 8:
                    listener.onFeature8Checked(false);
                    return;
                case 9:
                    break;
                case 10:
                    if (this instanceof AlbumFishControlDesktopMountedViewGroup) {
                        listener.onDesktopMountedFeature10Checked(false);
                    } else {
                        listener.onFeature10Checked(false);
                    }
                    return;
                case 11:
                    listener.onFeature11Checked(false);
                    return;
                default:
                    return;
            }
        }
        listener.onFeature9Checked(false);
    }

    public void setListener(FishControlListener listener) {
        this.listener = listener;
    }

    public interface FishControlListener extends AlbumFishControlWallMountedViewGroup.WallMountedListener, AlbumFishControlTopMountedViewGroup.TopMountedListener, AlbumFishControlDesktopMountedViewGroup.DesktopMountedListener {

    }
}

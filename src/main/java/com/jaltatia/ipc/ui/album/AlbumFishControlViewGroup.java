/*
 * Base for the per-mode fisheye control panels, each a LinearLayout holding a FeatureController of
 * selectable features. Construction inflates the subclass's merge layout, and the subclass
 * constructor then fills the controller through setupFeatures. A selection can arrive in two ways:
 * a click on the controller goes through setFeatureChecked and is reported to the listener, while
 * onSubModeChanged, driven by the dialog, only moves the check mark. create picks the subclass for
 * modes 0, 1 and 2.
 */
package com.jaltatia.ipc.ui.album;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.ui.common.FeatureController;

public abstract class AlbumFishControlViewGroup extends LinearLayout implements AlbumFishControlDialogFragment.SubModeCallback, FeatureController.ClickListener {
    /**
     * Mode 2; the dialog falls back to it when its arguments lack a mode or sub-mode.
     */
    protected static final int defaultMode = 2;
    /**
     * Feature id that is currently checked; selectFeature unchecks it before checking the next
     * one.
     */
    protected int currentFeature;

    protected FeatureController featureController;

    /**
     * Joins the three per-mode callback sets so that one object can serve every group.
     */
    public interface FishControlListener extends AlbumFishControlDesktopMountedViewGroup.DesktopMountedListener, AlbumFishControlTopMountedViewGroup.TopMountedListener, AlbumFishControlWallMountedViewGroup.WallMountedListener {}

    protected FishControlListener listener;

    public AlbumFishControlViewGroup(Context context) {
        this(context, null);
    }

    public AlbumFishControlViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumFishControlViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Takes a colour resource id, unlike View's Drawable variant, and resolves it to a colour.
     */
    public void setBackground(@ColorRes int id) {
        setBackgroundColor(getResources().getColor(id));
    }

    private void initView() {
        removeAllViews();
        // getMergeID runs here, inside the base constructor before any subclass field is set, so
        // it must only return a constant layout id.
        LayoutInflater.from(getContext()).inflate(this.getMergeID(), this);
        setBackground(R.color.preview_select_group_device_bg_land);
        // Vertical in landscape, horizontal in portrait.
        setOrientation(ScreenUtils.isLandscape(getContext()) ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
    }

    protected abstract int getMergeID();

    private void clearFeatureSelection() {
        // featureController stays null for groups built from XML attributes, which never run
        // setupFeatures.
        if (featureController != null) {
            featureController.setCheckedById(currentFeature, false).refresh();
        }
    }

    abstract void setupFeatures(int[] features);

    @Override
    public void onItemClick2(FeatureController.FeatureItem item) {
        setFeatureChecked(item.type);
    }

    @Override
    public void onSubModeChanged(int fishSubMode) {
        // No listener call here, so selections pushed by the dialog are not echoed back to it.
        selectFeature(fishSubMode);
    }

    protected void setFeatureChecked(final int featureType) {
        selectFeature(featureType);
        currentFeature = featureType;
        // Without a listener the check mark still moves.
        if (listener == null) return;
        // Feature 6 is shared: the top group reports it as a top feature, while the wall and
        // desktop groups report it as a wall feature.
        final boolean isTopMounted = this instanceof AlbumFishControlTopMountedViewGroup;
        switch (featureType) {
            case 6: {
                if (isTopMounted) listener.onTopFeature6Selected(false);
                else listener.onWallFeature6Selected(false);
                break;
            }
            case 7: {
                listener.onTopFeature7Selected(false);
                break;
            }
            case 8: {
                listener.onTopFeature8Selected(false);
                break;
            }
            case 10: {
                listener.onWallFeature10Selected(false);
                break;
            }
            // 9 and 17 both report as feature 17; ids with no case are not reported.
            case 9:
            case 17: {
                listener.onTopFeature17Selected(false);
                break;
            }
            default:
                break;
        }
    }

    public static AlbumFishControlViewGroup create(Context context, int fishMode, int[] features) {
        AlbumFishControlViewGroup group = null;
        // Any other mode yields null.
        switch (fishMode) {
            case 0:
                group = new AlbumFishControlTopMountedViewGroup(context, features);
                break;
            case 1:
                group = new AlbumFishControlWallMountedViewGroup(context, features);
                break;
            case 2:
                group = new AlbumFishControlDesktopMountedViewGroup(context, features);
                break;
        }
        return group;
    }

    public void selectFeature(int fishSubMode) {
        // Example: with 6 checked, selectFeature(7) unchecks 6, checks 7 and stores 7. Before a
        // controller exists, only currentFeature is stored.
        clearFeatureSelection();
        if (featureController != null) {
            featureController.setCheckedById(fishSubMode, true).refresh();
        }
        currentFeature = fishSubMode;
    }

    public void setListener(FishControlListener listener) {
        this.listener = listener;
    }
}

package app.multisensor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;

import kotlin.Pair;

/**
 * The landscape page of a multi-sensor device: its sensors' cells side by side in the columns
 * their grid configs give, one of them focused (the one the controls act on). In layout mode 1
 * the first group's cells stay shown beside the focused one; otherwise only the focused cell and
 * the inner channel are always shown.
 */
public class MultiSensorLandscapeAdapter extends BasePreviewActivity.VideoCellPagerAdapter {
    private final Pair<VideoCellGridConfig, VideoCellGridConfig> gridConfigs;
    private final int layoutMode;
    private int focusedCellIndex = 0;
    private boolean innerChannel = false;

    public MultiSensorLandscapeAdapter(Context context, VideoCellView.CellCallback callback,
                                       Pair<VideoCellGridConfig, VideoCellGridConfig> gridConfigs,
                                       View.OnClickListener clickListener, int layoutMode) {
        super(context, callback, Math.max(1, gridConfigs.getFirst().getCellNum() + gridConfigs.getSecond().getCellNum()));
        this.gridConfigs = gridConfigs;
        this.layoutMode = layoutMode;
    }

    @Override
    public View createPage(ViewGroup container) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < cellCount; i++) {
            VideoCellView cell = getVideoCellView(i);
            if (cell.getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        return page;
    }

    public int getFocusedCellIndex() {
        return focusedCellIndex;
    }

    public void setFocusedCell(VideoCellView cellView) {
        focusedCellIndex = cellView.getCellIndex();
    }

    /** Whether a cell stays shown whatever cell is focused. */
    public boolean isCellAlwaysVisible(int cell) {
        return cell == focusedCellIndex || (layoutMode == 1 && cell < gridConfigs.getFirst().getCellNum()) || (innerChannel && cell == 0);
    }

    /** The inner channel (the first sensor) is shown beside the focused one. */
    public void updateLayoutFlag(boolean isInnerChannel) {
        innerChannel = isInnerChannel;
        notifyDataSetChanged();
    }

    /** A double tap on a cell that isn't focused focuses it. */
    public boolean handleDoubleClick(VideoCellView cellView) {
        if (cellView.getCellIndex() == focusedCellIndex) {
            return false;
        }
        setFocusedCell(cellView);
        return true;
    }
}

/*
 * Stacks two video cells in a frame layout, sized from a split point and total height given later.
 * createPage adds the cells and setCellRange stores the split, and both call layoutCells, so
 * whichever runs last sets the sizes.
 */
package app.multisensor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltatia.tplibcomm.ui.view.VideoCellView;
import com.jaltatia.tpplayimplement.ui.preview.BasePreviewActivity;

import kotlin.Pair;

/**
 * The portrait page of a multi-sensor device: its two sensors' cells placed by their grid configs
 * (row 0 above row 1) with a gap between them; setCellRange gives the first cell the height up to
 * its end and the second the rest.
 */
public class MultiSensorPortraitAdapter extends BasePreviewActivity.VideoCellPagerAdapter {
    private final Pair<VideoCellGridConfig, VideoCellGridConfig> gridConfigs;
    private final int cellGap;
    private int firstCellEnd = 0;
    private int totalHeight = 0;

    public MultiSensorPortraitAdapter(Context context, VideoCellView.CellCallback callback,
                                      Pair<VideoCellGridConfig, VideoCellGridConfig> gridConfigs,
                                      View.OnClickListener clickListener, boolean isLandscape, int cellGap, View extraView) {
        super(context, callback, 2);
        this.gridConfigs = gridConfigs;
        this.cellGap = cellGap;
    }

    public void setCellRange(int firstCellEnd, int totalHeight) {
        this.firstCellEnd = firstCellEnd;
        this.totalHeight = totalHeight;
        layoutCells();
    }

    @Override
    public View createPage(ViewGroup container) {
        FrameLayout page = new FrameLayout(context);
        for (int i = 0; i < cellCount; i++) {
            VideoCellView cell = getVideoCellView(i);
            // A view can have only one parent, so each cell is detached from an earlier page
            // before it is added here.
            if (cell.getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            page.addView(cell);
        }
        layoutCells();
        return page;
    }

    private void layoutCells() {
        // Until a positive total height is set, the cells keep their current layout params.
        if (totalHeight <= 0) {
            return;
        }
        VideoCellGridConfig[] configs = {gridConfigs.getFirst(), gridConfigs.getSecond()};
        for (int i = 0; i < cellCount; i++) {
            VideoCellView cell = getVideoCellView(i);
            // A config that starts after index 0 is the lower cell. With firstCellEnd 600,
            // totalHeight 1000 and cellGap 10, the upper cell is 595 high and the lower one is 395
            // high at top 605. An odd gap loses one pixel to integer division.
            boolean lower = configs[i].getCellStartIndex() > 0;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lower ? totalHeight - firstCellEnd - cellGap / 2 : firstCellEnd - cellGap / 2);
            lp.topMargin = lower ? firstCellEnd + cellGap / 2 : 0;
            cell.setLayoutParams(lp);
        }
    }
}

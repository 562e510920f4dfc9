package app.multisensor;

/**
 * A grid of a multi-sensor page: how many cells it holds, the index of its first cell, its
 * columns, its height (0 until set) and whether its cells can be selected (drawn with margins).
 */
public class VideoCellGridConfig {
    private final int cellNum;
    private final int cellStartIndex;
    private final int gridColumn;
    private int layoutHeight;
    private final boolean selectable;

    public VideoCellGridConfig(int cellNum, int cellStartIndex, int gridColumn, int layoutHeight, boolean selectable) {
        this.cellNum = cellNum;
        this.cellStartIndex = cellStartIndex;
        this.gridColumn = gridColumn;
        this.layoutHeight = layoutHeight;
        this.selectable = selectable;
    }

    public int getCellNum() {
        return cellNum;
    }

    public int getCellStartIndex() {
        return cellStartIndex;
    }

    public int getGridColumn() {
        return gridColumn;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public boolean isSelectable() {
        return selectable;
    }
}

/*
 * Paints a colored band above chosen rows of a RecyclerView. getItemOffsets reserves dividerHeight
 * pixels of top space for each row whose layout position is in headerPositions, and onDraw fills
 * that space for each such row currently attached. Both read the same list and height, so the band
 * and the gap line up.
 */
package app.devicelist2;


import com.melsaro.ipc.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;


public class GroupDividerDecoration extends RecyclerView.ItemDecoration {

    public final String tag = GroupDividerDecoration.class.getSimpleName();

    public final int dividerHeight;
    public final Paint paint;
    public final Context context;
    /**
     * Stored as given and searched with contains on every offset and draw call.
     */
    public final List<Integer> headerPositions;

    public GroupDividerDecoration(Context context, int dividerHeight, List<Integer> headerPositions) {
        this.dividerHeight = dividerHeight;
        this.context = context;
        this.headerPositions = headerPositions;
        paint = new Paint();
        paint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.group_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Sets all four sides, so rows not in the list get no offset at all.
        outRect.set(0, headerPositions.contains(position) ? dividerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The band spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();

            if (headerPositions.contains(position)) {
                drawDivider(c, left, right, child, params);
            }
        }
    }

    public final void drawDivider(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params) {
        // Example: dividerHeight 8, child top 100 and topMargin 4 give a band from y 88 to 96,
        // which is the space getItemOffsets reserved above the child's margin.
        c.drawRect(left, child.getTop() - params.topMargin - dividerHeight, right, child.getTop() - params.topMargin, paint);
    }

}

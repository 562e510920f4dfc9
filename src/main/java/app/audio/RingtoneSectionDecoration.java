/*
 * Lays out and paints a two-section ringtone list on a RecyclerView using only the sizes of the
 * two stored lists, which are read again on every layout and draw pass. Adapter position 0 and
 * position primaryItems.size() get a tall gap below them. onDraw paints a section title into each
 * gap. onDrawOver then draws divider strips on top of the item views: full width at section edges
 * and inset by 16dp between rows.
 */
package app.audio;

import com.melsaro.ipc.R;
import androidx.core.content.ContextCompat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean;

import java.util.ArrayList;



public class RingtoneSectionDecoration extends RecyclerView.ItemDecoration {

    public final ArrayList<AudioRingtoneAdjustBean> primaryItems;
    public final ArrayList<AudioRingtoneAdjustBean> secondaryItems;

    public RingtoneSectionDecoration(ArrayList<AudioRingtoneAdjustBean> primaryItems, ArrayList<AudioRingtoneAdjustBean> secondaryItems) {
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // A view that is being removed can report NO_POSITION (-1), which matches no branch and
        // gets no extra offset.
        int pos = recyclerView.getChildAdapterPosition(view);
        // The 36dp bottom gap is the space onDraw writes the first title into, with its baseline
        // 23dp below the item.
        if (pos == 0){
            rect.top = TPScreenUtils.dp2px(16, recyclerView.getContext());
            rect.bottom = TPScreenUtils.dp2px(36, recyclerView.getContext());
        }else if (pos >= primaryItems.size() && pos == primaryItems.size()){
            rect.bottom = TPScreenUtils.dp2px(36, recyclerView.getContext());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A new Paint is built on every draw pass because the decoration keeps no paint state
        // between frames.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(TPScreenUtils.dp2px(12, parent.getContext()));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.sectionTitle));
        for (int index = 0; index < parent.getChildCount(); ++index) {
            View view = parent.getChildAt(index);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0){
                // Drawn below the item's bottom edge, so it lands in the gap reserved by
                // getItemOffsets and not over the item's own content.
                c.drawText(parent.getResources().getString(R.string.firstSectionTitle), view.getLeft() + TPScreenUtils.dp2px(16, parent.getContext()), view.getBottom() + TPScreenUtils.dp2px(23, parent.getContext()), paint);
            }else if (pos == primaryItems.size()){
                c.drawText(parent.getResources().getString(R.string.secondSectionTitle), view.getLeft() + TPScreenUtils.dp2px(16, parent.getContext()), view.getBottom() + TPScreenUtils.dp2px(23, parent.getContext()), paint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Divider thickness comes from a dimension resource, while the 16dp inset matches the
        // title's left margin.
        int lineHeight = parent.getResources().getDimensionPixelOffset(R.dimen.dividerHeight);
        int linePadding = TPScreenUtils.dp2px(16, parent.getContext());
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.divider));
        for (int index = 0; index < parent.getChildCount(); ++index) {
            View view = parent.getChildAt(index);
            int pos = parent.getChildAdapterPosition(view);
            // The first item gets full-width lines on both edges.
            if (pos == 0){
                drawTopDivider(c, paint, view, lineHeight);
                drawBottomDivider(c, paint, view, lineHeight, 0);
            }else if (pos == 1 ||
                    pos == primaryItems.size() + 1){
                drawTopDivider(c, paint, view, lineHeight);
                drawBottomDivider(c, paint, view, lineHeight, ((pos == 1)? primaryItems.size() : secondaryItems.size()) > 1? linePadding : 0);
            }else if (pos == primaryItems.size() ||
                    pos == primaryItems.size() + secondaryItems.size()){
                drawBottomDivider(c, paint, view, lineHeight, 0);
            }else if (pos < primaryItems.size() ||
                    pos < primaryItems.size() + secondaryItems.size()){
                drawBottomDivider(c, paint, view, lineHeight, linePadding);
            }
        }
    }

    /**
     * The filled band stays within the top dividerHeight pixels of the view, from left to
     * right.
     */
    public final void drawTopDivider(Canvas canvas, Paint paint, View view, int dividerHeight) {
        canvas.drawRect(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + dividerHeight, paint);
    }

    /**
     * The strip spans the bottom dividerHeight pixels of the view, shortened by padding on both
     * the left and the right.
     */
    public final void drawBottomDivider(Canvas canvas, Paint paint, View view, int dividerHeight, int padding) {
        canvas.drawRect(view.getLeft() + padding, view.getBottom() - dividerHeight, view.getRight() - padding, view.getBottom(), paint);
    }
}

/*
 * A draggable, resizable rectangle overlay that its parent shows as a selection area with a
 * border, a translucent fill, corner brackets and a top-right delete icon. ACTION_DOWN copies the
 * current bounds into the mLast* fields and uses getDirection to sort the touch into one of nine
 * hit regions. Each ACTION_MOVE then moves one or two edges (left, top, right, bottom) or the
 * whole box (center), clamped to the parent and a minimum size. After every event
 * updateLayoutParams writes those bounds back as FrameLayout margins and size. Focus, delete taps
 * and edit mode are reported to and driven by an AreaViewListener and the setters.
 */
package com.jaltatia.uifoundation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import androidx.core.content.ContextCompat;

public class ChangeableAreaView extends View {

    public interface AreaViewListener {
        void deleteView(ChangeableAreaView view);

        void setFocusedView(ChangeableAreaView view);
    }

    /**
     * Hit-region codes returned by getDirection and kept in mActionDownArea; 0 is used after
     * ACTION_UP to mean no region.
     */
    protected static final int TOP = 0x01;
    protected static final int LEFT = 0x02;
    protected static final int BOTTOM = 0x03;
    protected static final int RIGHT = 0x04;
    protected static final int LEFT_TOP = 0x05;
    protected static final int RIGHT_TOP = 0x06;
    protected static final int LEFT_BOTTOM = 0x07;
    protected static final int RIGHT_BOTTOM = 0x08;
    protected static final int CENTER = 0x09;

    private final Context context;

    /**
     * Inset from the view's edges at which the border is drawn, leaving room around it for the
     * corner brackets and the delete icon.
     */
    protected int mHalfThreshold;
    /**
     * Width of the touch band along each edge; touches inside it resize, touches deeper inside
     * move the whole view.
     */
    protected int mCornerThreshold;
    private int borderWidth;
    private int cornerOffset;
    private int cornerLength;
    /**
     * Minimum width in pixels, also returned by getMinHeight, so the area cannot shrink below a
     * square of this size.
     */
    protected int mMinWidth;
    protected static final int EDITABLE_MIN_WIDTH = 80;
    protected static final int UNEDITABLE_MIN_WIDTH = 48;

    /**
     * Region hit by the last ACTION_DOWN; it decides which edges each ACTION_MOVE changes.
     */
    protected int mActionDownArea;

    /**
     * Raw screen coordinates of the previous touch event, so each move applies only the delta
     * since the last event.
     */
    protected int mLastX;
    protected int mLastY;

    /**
     * Pending bounds in parent coordinates, taken from the view on ACTION_DOWN and changed by the
     * edge methods before being laid out.
     */
    protected int mLastLeft;
    protected int mLastRight;
    protected int mLastTop;
    protected int mLastBottom;

    private Bitmap deleteIcon;
    private int deleteIconHalfSize;
    private Paint borderPaint = new Paint();
    private final Paint deleteIconPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private boolean deleteIconVisible;
    /**
     * Time of the last ACTION_DOWN, used to accept a delete only for a quick tap.
     */
    private long lastDownTime;
    /**
     * Becomes true after the first ACTION_UP while focused, so the first tap only focuses and a
     * later tap can delete.
     */
    private boolean canBeDeleted;
    private AreaViewListener listener;
    private boolean canBeEdit;

    public ChangeableAreaView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
        setClickable(true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.area_delete_icon_nor);
        deleteIconHalfSize = deleteIcon.getWidth() / 2;

        borderPaint = new Paint(Paint.DITHER_FLAG);
        borderPaint.setAntiAlias(true);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        deleteIconPaint.setAntiAlias(true);
        deleteIconPaint.setDither(true);

        mMinWidth = TPScreenUtils.dp2px(EDITABLE_MIN_WIDTH, context);
        mCornerThreshold = TPScreenUtils.dp2px(32, context);
        // Taking the larger of half the touch band and half the icon keeps the icon, centred on
        // the top-right border corner, inside the view's bounds.
        mHalfThreshold = Math.max(mCornerThreshold / 2, deleteIconHalfSize);
        canBeEdit = true;

        // Starts unfocused: thin border, no brackets, no delete icon.
        updateFocusableStatus(false);
    }

    /**
     * Raw coordinates are used because the view moves under the finger, so view-local coordinates
     * would shift with every layout.
     */
    public void actionMove(View v, MotionEvent event) {
        int disX = (int) event.getRawX() - mLastX;
        int disY = (int) event.getRawY() - mLastY;
        switch (mActionDownArea) {
            case LEFT_TOP:
                left(disX);
                top(disY);
                break;
            case LEFT:
                left(disX);
                break;
            case LEFT_BOTTOM:
                left(disX);
                bottom(disY);
                break;
            case TOP:
                top(disY);
                break;
            case CENTER:
                center(v, disX, disY);
                break;
            case BOTTOM:
                bottom(disY);
                break;
            case RIGHT_TOP:
                right(disX);
                top(disY);
                break;
            case RIGHT:
                right(disX);
                break;
            case RIGHT_BOTTOM:
                right(disX);
                bottom(disY);
                break;
            default:
                break;
        }
        // center() lays the view out itself; edge drags are laid out here from the updated mLast*
        // bounds.
        if (mActionDownArea != CENTER) {
            v.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
        }
        // Saving the position after the layout makes the next event's delta incremental instead of
        // relative to ACTION_DOWN.
        mLastX = (int) event.getRawX();
        mLastY = (int) event.getRawY();
    }

    /**
     * The parent bound is applied first and the minimum height last, so the minimum wins if both
     * cannot hold.
     */
    public void bottom(int disY) {
        mLastBottom += disY;
        if (mLastBottom > ((ViewGroup) getParent()).getHeight()) {
            mLastBottom = ((ViewGroup) getParent()).getHeight();
        }
        int minHeight = getMinHeight();
        if ((mLastBottom - mLastTop) < minHeight) {
            mLastBottom = mLastTop + minHeight;
        }
    }

    /**
     * Moves the view by the delta while keeping its size, starting from its current bounds rather
     * than mLast*. For example, with parent width 1000, a view 200 wide at left 850 and disX 20,
     * right becomes 1070, is clamped to 1000, and left becomes 800.
     */
    public void center(View v, int disX, int disY) {
        mLastLeft = v.getLeft() + disX;
        mLastTop = v.getTop() + disY;
        mLastRight = v.getRight() + disX;
        mLastBottom = v.getBottom() + disY;
        if (mLastLeft < 0) {
            mLastLeft = 0;
            mLastRight = mLastLeft + v.getWidth();
        }
        if (mLastRight > ((ViewGroup) getParent()).getWidth()) {
            mLastRight = ((ViewGroup) getParent()).getWidth();
            mLastLeft = mLastRight - v.getWidth();
        }
        if (mLastTop < 0) {
            mLastTop = 0;
            mLastBottom = mLastTop + v.getHeight();
        }
        if (mLastBottom > ((ViewGroup) getParent()).getHeight()) {
            mLastBottom = ((ViewGroup) getParent()).getHeight();
            mLastTop = mLastBottom - v.getHeight();
        }
        v.layout(mLastLeft, mLastTop, mLastRight, mLastBottom);
        invalidate();
    }

    /**
     * x and y are local to the view, and right - left is its width. Corners are tested before
     * edges, so they win where two bands overlap. For example, with a 96 px band, width 300, x 290
     * and y 10, the left test fails and y < 96 with 300 - 290 < 96 gives RIGHT_TOP.
     */
    public int getDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int top = v.getTop();
        int bottom = v.getBottom();
        if (x < mCornerThreshold && y < mCornerThreshold) {
            return LEFT_TOP;
        } else if (y < mCornerThreshold && right - left - x < mCornerThreshold) {
            return RIGHT_TOP;
        } else if (x < mCornerThreshold && bottom - top - y < mCornerThreshold) {
            return LEFT_BOTTOM;
        } else if (right - left - x < mCornerThreshold &&
                bottom - top - y < mCornerThreshold) {
            return RIGHT_BOTTOM;
        } else if (x < mCornerThreshold) {
            return LEFT;
        } else if (y < mCornerThreshold) {
            return TOP;
        } else if (right - left - x < mCornerThreshold) {
            return RIGHT;
        } else if (bottom - top - y < mCornerThreshold) {
            return BOTTOM;
        } else {
            return CENTER;
        }
    }

    /**
     * Reuses the width minimum; subclasses may override it to use a separate height limit.
     */
    public int getMinHeight() {
        return mMinWidth;
    }

    /**
     * Clamps at the parent's left edge, then keeps at least mMinWidth to the right edge.
     */
    public void left(int disX) {
        mLastLeft += disX;
        if (mLastLeft < 0) {
            mLastLeft = 0;
        }

        if ((mLastRight - mLastLeft) < mMinWidth) {
            mLastLeft = mLastRight - mMinWidth;
        }
    }

    /**
     * Returns true here; onDraw skips the top-right bracket and onTouchEvent allows the delete tap
     * only while this holds.
     */
    public boolean needHandleDelete() {
        return true;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // border
        borderPaint.setColor(ContextCompat.getColor(context,R.color.red));
        // Four strips of borderWidth form the border, each inset by mHalfThreshold; the side
        // strips span only between the top and bottom strips so they do not overlap them.
        canvas.drawRect(mHalfThreshold, mHalfThreshold, getWidth() - mHalfThreshold, mHalfThreshold + borderWidth, borderPaint);
        canvas.drawRect(mHalfThreshold, getHeight() - mHalfThreshold - borderWidth, getWidth()- mHalfThreshold, getHeight() - mHalfThreshold, borderPaint);
        canvas.drawRect(mHalfThreshold, mHalfThreshold + borderWidth, mHalfThreshold + borderWidth, getHeight() - mHalfThreshold - borderWidth, borderPaint);
        canvas.drawRect(getWidth() - mHalfThreshold - borderWidth, mHalfThreshold + borderWidth,
                getWidth() - mHalfThreshold, getHeight() - borderWidth - mHalfThreshold, borderPaint);

        if(deleteIconVisible && canBeEdit && needHandleDelete()) {
            canvas.drawBitmap(
                    deleteIcon,
                    getWidth() - mHalfThreshold - deleteIconHalfSize,
                    mHalfThreshold - deleteIconHalfSize,
                    deleteIconPaint);
        }

        // fill
        fillPaint.setColor(ContextCompat.getColor(context, R.color.red_12));
        // The fill covers only the inside of the border.
        canvas.drawRect(mHalfThreshold + borderWidth, mHalfThreshold + borderWidth, getWidth() - mHalfThreshold - borderWidth, getHeight() - mHalfThreshold - borderWidth, fillPaint);

        // top left corner
        canvas.drawRect(mHalfThreshold - cornerOffset, mHalfThreshold - cornerOffset, mHalfThreshold - cornerOffset + cornerLength, mHalfThreshold, borderPaint);
        canvas.drawRect(mHalfThreshold - cornerOffset, mHalfThreshold, mHalfThreshold, mHalfThreshold + cornerLength - cornerOffset, borderPaint);

        // bottom left corner
        canvas.drawRect(mHalfThreshold - cornerOffset, getHeight() - mHalfThreshold, mHalfThreshold - cornerOffset + cornerLength, getHeight() - mHalfThreshold + cornerOffset, borderPaint);
        canvas.drawRect(mHalfThreshold - cornerOffset, getHeight() - mHalfThreshold + cornerOffset - cornerLength, mHalfThreshold, getHeight() - mHalfThreshold, borderPaint);

        // bottom right corner
        canvas.drawRect(getWidth() - mHalfThreshold + cornerOffset - cornerLength, getHeight() - mHalfThreshold, getWidth() + cornerOffset - mHalfThreshold, getHeight() - mHalfThreshold + cornerOffset, borderPaint);
        canvas.drawRect(getWidth() - mHalfThreshold, getHeight() - mHalfThreshold + cornerOffset - cornerLength, getWidth() + cornerOffset - mHalfThreshold, getHeight() - mHalfThreshold, borderPaint);
        // top right corner, only when no delete icon takes its place
        if (!needHandleDelete()) {
            canvas.drawRect(getWidth() - mHalfThreshold + cornerOffset - cornerLength,
                    mHalfThreshold - cornerOffset, getWidth() + cornerOffset - mHalfThreshold,
                    mHalfThreshold, borderPaint);
            canvas.drawRect(getWidth() - mHalfThreshold, mHalfThreshold,
                    getWidth() + cornerOffset - mHalfThreshold,
                    mHalfThreshold + cornerLength - cornerOffset, borderPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not editable lets touches reach the views underneath.
        if(!canBeEdit){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On the first touch after losing focus the listener is asked to focus this view;
                // later touches while focused skip this.
                if(!canBeDeleted) {
                    if (listener != null) {
                        listener.setFocusedView(ChangeableAreaView.this);
                    }
                }
                // Copies the current bounds, grown to the minimum size if needed, so the moves
                // that follow start from them.
                updatePositionAndSize();

                mLastY = (int) event.getRawY();
                mLastX = (int) event.getRawX();
                mActionDownArea = getDirection(this, (int) event.getX(), (int) event.getY());
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
                if (needHandleDelete()) {
                    if(canBeDeleted) {
                        // A delete happens only when the view was already focused before this
                        // touch, the touch began in the top-right corner region, and it lasted at
                        // most 300 ms.
                        if (mActionDownArea == RIGHT_TOP && (System.currentTimeMillis() - lastDownTime <= 300)) {
                            if (listener != null) {
                                listener.deleteView(ChangeableAreaView.this);
                            }
                        }
                    }
                    mActionDownArea = 0;
                    if(!canBeDeleted) {
                        canBeDeleted = true;
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every event so the next layout pass keeps the bounds set by the drag instead
        // of the old ones.
        updateLayoutParams();
        invalidate();
        return true;
    }

    public void right(int disX) {
        mLastRight += disX;
        if (mLastRight > ((ViewGroup) getParent()).getWidth()) {
            mLastRight = ((ViewGroup) getParent()).getWidth();
        }
        if ((mLastRight - mLastLeft) < mMinWidth) {
            mLastRight = mLastLeft + mMinWidth;
        }
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public void setAreaViewListener(AreaViewListener listener) {
        if(this.listener == null){
            this.listener = listener;
        }
    }

    public void setCanBeDeleted(boolean canBeDeleted) {
        this.canBeDeleted = canBeDeleted;
    }

    /**
     * A read-only area draws its border flush with its edges and uses a smaller minimum size. The
     * stored bounds are not resized here, so the new minimum applies from the next touch.
     */
    public void setCanBeEdit(boolean canBeEdit) {
        this.canBeEdit = canBeEdit;
        if(canBeEdit){
            mHalfThreshold = Math.max(mCornerThreshold / 2, deleteIconHalfSize);
            mMinWidth = TPScreenUtils.dp2px(EDITABLE_MIN_WIDTH, context);
        } else {
            mHalfThreshold = 0;
            mMinWidth = TPScreenUtils.dp2px(UNEDITABLE_MIN_WIDTH, context);
        }
        invalidate();
    }

    public void top(int disY) {
        mLastTop += disY;
        if (mLastTop < 0) {
            mLastTop = 0;
        }
        int minHeight = getMinHeight();
        if ((mLastBottom - mLastTop) < minHeight) {
            mLastTop = mLastBottom - minHeight;
        }
    }

    /**
     * Focus changes only the drawing state. Losing focus also clears canBeDeleted, so the next tap
     * refocuses before any delete.
     */
    public void updateFocusableStatus(boolean focus) {
        if (focus) {
            deleteIconVisible = true;
            borderWidth = TPScreenUtils.dp2px(2, context);
            cornerOffset = TPScreenUtils.dp2px(2, context);
            cornerLength = TPScreenUtils.dp2px(10, context);
        } else {
            deleteIconVisible = false;
            canBeDeleted = false;
            borderWidth = TPScreenUtils.dp2px(1, context);
            cornerOffset = TPScreenUtils.dp2px(0, context);
            cornerLength = TPScreenUtils.dp2px(0, context);
        }
        invalidate();
    }

    /**
     * Width and height replace the WRAP_CONTENT values right away, and the margins place the view
     * at mLastLeft and mLastTop within the parent.
     */
    public void updateLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mLastLeft;
        layoutParams.topMargin = mLastTop;
        layoutParams.width = mLastRight - mLastLeft;
        layoutParams.height = mLastBottom - mLastTop;
        setLayoutParams(layoutParams);
    }

    /**
     * Always uses the editable minimum width here, whatever the edit mode. When growing a view to
     * the minimum would pass the parent's edge, it is moved back inside. For example, with parent
     * width 1000, minimum 240 and a view 50 wide at left 900, right becomes 1140 and is then set
     * to 1000 with left at 760.
     */
    public void updatePositionAndSize() {
        mLastLeft = this.getLeft();
        mLastRight = this.getRight();
        mLastTop = this.getTop();
        mLastBottom = this.getBottom();

        final int parentWidth = ((ViewGroup) getParent()).getWidth();
        final int parentHeight = ((ViewGroup) getParent()).getHeight();
        final int minWidth = TPScreenUtils.dp2px(EDITABLE_MIN_WIDTH, getContext());
        if (getWidth() < minWidth) {
            mLastRight = mLastLeft + minWidth;
            if (mLastRight > parentWidth) {
                mLastRight = parentWidth;
                mLastLeft = parentWidth - minWidth;
            }
        }
        int minHeight = getMinHeight();
        if (getHeight() < minHeight) {
            mLastBottom = mLastTop + minHeight;
            if (mLastBottom > parentHeight) {
                mLastBottom = parentHeight;
                mLastTop = parentHeight - minHeight;
            }
        }
    }
}

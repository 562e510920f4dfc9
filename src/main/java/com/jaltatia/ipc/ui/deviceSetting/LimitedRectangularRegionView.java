/*
 * Draws a movable, resizable rectangle over an image and keeps it inside the view, inset by
 * handleStrokeWidth on every side. The four corner points are the shared state. A touch-down picks
 * a drag mode from where the finger lands, each move rewrites the points for that mode, and every
 * touch event ends by clamping all corners and redrawing. Positions go in and out as ratios from 0
 * to RATIO_MAX across the inset area, through setRegion and the four getters. For that reason
 * setViewSize or a measure pass must come before any conversion, and the listener is told after
 * each measure pass.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提供可拖拽选取的长方形区域，限制长方形外边缘必须在View中
 */
public class LimitedRectangularRegionView extends ImageView {
    /**
     * A ratio of 10000 stands for the full inset width or height, so 2500 is a quarter of the way
     * across.
     */
    public static final int RATIO_MAX = 10000;

    public static final int DEFAULT_LINE_COLOR = com.melsaro.ipc.R.color.red;
    public static final int DEFAULT_HANDLE_COLOR = com.melsaro.ipc.R.color.red;
    public static final int DEFAULT_LINE_WIDTH = 2; // 2dp
    public static final int DEFAULT_HANDLE_SIZE = 44; // 44dp
    public static final int DEFAULT_HANDLE_STROKE = 10; // 10dp
    public static final int DEFAULT_BORDER_WIDTH = 2; // 2dp

    /**
     * Computed once when the class loads, from the application instance, so that instance must
     * already exist. The hit tests use it as the full side of a corner square and as the inset for
     * edge and centre zones.
     */
    public static final int HANDLE_TOUCH_RADIUS = ScreenUtils.dp2px(32, IPCApplication.instance);

    // 拖动模式
    public static final int DRAG_LEFT_TOP = 0;
    public static final int DRAG_RIGHT_TOP = 1;
    public static final int DRAG_LEFT_BOTTOM = 2;
    public static final int DRAG_RIGHT_BOTTOM = 3;
    public static final int DRAG_LEFT = 4;
    public static final int DRAG_TOP = 5;
    public static final int DRAG_RIGHT = 6;
    public static final int DRAG_BOTTOM = 7;
    public static final int DRAG_CENTER = 8;
    /**
     * Held between gestures and when a touch-down hits no zone. Moves in this mode change no
     * point; only the clamp runs.
     */
    public static final int DRAG_NONE = 9;

    // 边界状态
    public static final int ADJUST_X = 0;
    public static final int ADJUST_Y = 1;
    public static final int ADJUST_BOTH = 2;
    /**
     * ADJUST_X or ADJUST_Y means the dragged corner is within handleSize of the opposite side on
     * that axis, so that axis is pinned. ADJUST_BOTH blocks the move.
     */
    public static final int ADJUST_NONE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EdgeStateAnnotation {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface DragModeAnnotation {}

    public static final String TAG = LimitedRectangularRegionView.class.getSimpleName();

    @DragModeAnnotation private int dragState;
    /**
     * Box size recorded at touch-down and after each applied move. Centre drags hold it fixed.
     */
    private float boxWidth = 0;
    private float boxHeight = 0;
    private int viewWidth;
    private int viewHeight;
    @EdgeStateAnnotation private int adjustDirection;

    /**
     * handleLength is the arm length of each L-shaped corner mark. handleStrokeWidth is both that
     * mark's thickness and the inset margin the box may not cross.
     */
    private int handleLength;
    private int handleStrokeWidth;

    private int lineWidth;
    /**
     * Minimum distance kept between opposite sides on each axis. It is also the room updateHandles
     * reserves at the far edges of the view.
     */
    private float handleSize;
    private int lineColor;
    private int handleColor;
    private boolean touchEnabled;

    /**
     * Finger position relative to the top-left corner at the start of a centre drag, so the box
     * moves without jumping under the finger.
     */
    private float touchOffsetX = 0;
    private float touchOffsetY = 0;

    private Paint linePaint;
    private Paint boxPaint;
    private Paint handlePaint;

    /**
     * The four corners are stored separately. Each drag branch also updates the neighbours of a
     * moved corner so the shape stays axis-aligned.
     */
    private PointF pointLT;
    private PointF pointRT;
    private PointF pointLB;
    private PointF pointRB;

    private OnRegionChangeListener regionChangeListener;
    public interface OnRegionChangeListener {
        void onRegionChanged();
    }

    /**
     * Every constructor leads to the three-argument one, which creates the paints and corner points.
     */
    public LimitedRectangularRegionView(Context context) {
        this(context, null);
    }

    public LimitedRectangularRegionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedRectangularRegionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, com.jaltatia.ipc.R.styleable.LimitedRectangularRegionView);
        // The loop visits only attributes present in XML. An attribute left out keeps the default
        // set here before the loop.
        lineColor = getResources().getColor(DEFAULT_LINE_COLOR);
        handleColor = getResources().getColor(DEFAULT_HANDLE_COLOR);
        handleSize = ScreenUtils.dp2px(DEFAULT_HANDLE_SIZE, getContext());
        lineWidth = ScreenUtils.dp2px(DEFAULT_LINE_WIDTH, getContext());
        handleLength = ScreenUtils.dp2px(DEFAULT_HANDLE_STROKE, getContext());
        handleStrokeWidth = ScreenUtils.dp2px(DEFAULT_BORDER_WIDTH, getContext());
        touchEnabled = true;
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            // The case values are indexes into the styleable array: 0 line color, 1 handle color,
            // 2 handle size, 3 line width, 4 handle length, 5 handle stroke width, 6 touch
            // enabled.
            switch (attr) {
                case 0:
                    lineColor = a.getColor(attr, getResources().getColor(DEFAULT_LINE_COLOR));
                    break;
                case 1:
                    handleColor = a.getColor(attr, getResources().getColor(DEFAULT_HANDLE_COLOR));
                    break;
                case 2:
                    handleSize = a.getDimensionPixelOffset(attr, ScreenUtils.dp2px(DEFAULT_HANDLE_SIZE, getContext()));
                    break;
                case 3:
                    lineWidth = a.getDimensionPixelOffset(attr, ScreenUtils.dp2px(DEFAULT_LINE_WIDTH, getContext()));
                    break;
                case 4:
                    handleLength = a.getDimensionPixelOffset(attr, ScreenUtils.dp2px(DEFAULT_HANDLE_STROKE, getContext()));
                    break;
                case 5:
                    handleStrokeWidth  = a.getDimensionPixelOffset(attr, ScreenUtils.dp2px(DEFAULT_BORDER_WIDTH, getContext()));
                    break;
                case 6:
                    touchEnabled = a.getBoolean(attr, true);
                    break;
            }
        }
        // The TypedArray must be recycled after the last read; every value is already copied into
        // a field by this point.
        a.recycle();
        dragState = DRAG_NONE;
        adjustDirection = ADJUST_NONE;
        touchOffsetX = 0;
        touchOffsetY = 0;

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);

        boxPaint = new Paint(Paint.DITHER_FLAG);
        boxPaint.setColor(getResources().getColor(com.melsaro.ipc.R.color.black_40));
        boxPaint.setAntiAlias(true);

        handlePaint = new Paint(Paint.DITHER_FLAG);
        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);

        // All corners start at (0,0) until setRegion or a drag sets them; the first clamp then
        // moves them into the inset area.
        pointLT = new PointF();
        pointRT = new PointF();
        pointLB = new PointF();
        pointRB = new PointF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Spec sizes are taken whatever the mode, so the view fills the size its parent offers.
        // The conversions and ratio getters use these values.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);

        // Runs after the new size is stored, so any conversion the listener does uses that size.
        if (regionChangeListener != null) {
            regionChangeListener.onRegionChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With touch off, edges are drawn 1 dp thick and the corner marks are left out.
        int lineWidth = this.lineWidth;
        if (!touchEnabled) {
            lineWidth = ScreenUtils.dp2px(1, getContext());
        }
        // draw stroke
        linePaint.setColor(lineColor);
        // Four bars form the outline. The top and left bars start at the top-left corner; the
        // bottom and right bars are drawn inward from their corners. Each bar is lineWidth thick.
        canvas.drawRect(pointLT.x, pointLT.y, pointRT.x, pointRT.y + lineWidth, linePaint);
        canvas.drawRect(pointLT.x, pointLT.y + lineWidth, pointLB.x + lineWidth, pointLB.y, linePaint);
        canvas.drawRect(pointLB.x + lineWidth, pointLB.y - lineWidth, pointRB.x, pointRB.y, linePaint);
        canvas.drawRect(pointRT.x - lineWidth, pointRT.y + lineWidth, pointRB.x, pointRB.y - lineWidth, linePaint);

        // draw box
        boxPaint.setColor(getResources().getColor(com.melsaro.ipc.R.color.red_12));
        // A translucent fill over the whole rectangle, drawn on top of the outline.
        canvas.drawRect(pointLT.x, pointLT.y, pointRB.x, pointRB.y, boxPaint);

        // Each corner mark is two bars forming an L that sits outside the box by
        // handleStrokeWidth. Its arms are handleLength long, measured from the outer edge.
        if (touchEnabled) {
            // draw handles
            canvas.drawRect(pointLT.x - handleStrokeWidth, pointLT.y - handleStrokeWidth,
                    pointLT.x - handleStrokeWidth + handleLength, pointLT.y, handlePaint);
            canvas.drawRect(pointLT.x - handleStrokeWidth, pointLT.y,
                    pointLT.x, pointLT.y - handleStrokeWidth + handleLength, handlePaint);

            canvas.drawRect(pointRT.x + handleStrokeWidth - handleLength, pointRT.y - handleStrokeWidth,
                    pointRT.x + handleStrokeWidth, pointRT.y, handlePaint);
            canvas.drawRect(pointRT.x, pointRT.y,
                    pointRT.x + handleStrokeWidth, pointRT.y - handleStrokeWidth + handleLength, handlePaint);

            canvas.drawRect(pointLB.x - handleStrokeWidth, pointLB.y + handleStrokeWidth - handleLength,
                    pointLB.x, pointLB.y + handleStrokeWidth, handlePaint);
            canvas.drawRect(pointLB.x, pointLB.y,
                    pointLB.x - handleStrokeWidth + handleLength, pointLB.y + handleStrokeWidth, handlePaint);

            canvas.drawRect(pointRB.x + handleStrokeWidth - handleLength, pointRB.y,
                    pointRB.x + handleStrokeWidth, pointRB.y + handleStrokeWidth, handlePaint);
            canvas.drawRect(pointRB.x, pointRB.y + handleStrokeWidth - handleLength,
                    pointRB.x + handleStrokeWidth, pointRB.y, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed;
        // With touch off, the ImageView's own handling decides whether the event is consumed.
        if (!touchEnabled) {
            eventConsumed = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The size is recorded before detection because the edge and centre hit zones
                    // are sized from it.
                    boxWidth = pointRB.x - pointLT.x;
                    boxHeight = pointRB.y - pointLT.y;
                    detectDragState(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A centre drag ignores points outside the inset area. Other modes always go
                    // on to the bounds check, and the clamp below pulls their points back in.
                    if (isInsideView(event.getX(), event.getY()) || dragState != DRAG_CENTER) {
                        // drag touch
                        if (!isTouchOutOfBounds(event.getX(), event.getY())) {
                            // Reached only when isTouchOutOfBounds returned false. That call may
                            // also have set an axis lock that the position code then reads.
                            setRectangularBoxPositionWhenTouchMoving(event);
                            boxWidth = pointRB.x - pointLT.x;
                            boxHeight = pointRB.y - pointLT.y;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dragState = DRAG_NONE;
                    adjustDirection = ADJUST_NONE;
                    break;
                default:
                    break;
            }
            // Runs for every event, including down and up, so the corners are always clamped
            // before drawing.
            updateHandles();
            invalidate();
            eventConsumed = true;
        }
        return eventConsumed;
    }

    private void setRectangularBoxPositionWhenTouchMoving(MotionEvent event) {
        // The new top-left is the finger minus the touch-down offset, clamped so the box keeps its
        // size inside the inset area. Example: viewWidth 1000, handleStrokeWidth 6, boxWidth 300,
        // offset 50, finger at x 900. Then 850 + 300 exceeds 994, so LT.x becomes 994 - 300 = 694.
        if (dragState == DRAG_CENTER) {
            // 拖动
            float angleLX = event.getX() - touchOffsetX;
            float angleLY = event.getY() - touchOffsetY;
            // Offsets are set only on a centre touch-down, where the finger lies inside the box,
            // so they are normally non-negative. When either is negative, the box does not move.
            if (touchOffsetX >= 0 && touchOffsetY >= 0) {
                if (angleLX < handleStrokeWidth) {
                    pointLT.x = handleStrokeWidth;
                } else if (angleLX + boxWidth > viewWidth - handleStrokeWidth) {
                    pointLT.x = viewWidth - handleStrokeWidth - boxWidth;
                } else {
                    pointLT.x = angleLX;
                }

                if (angleLY < handleStrokeWidth) {
                    pointLT.y = handleStrokeWidth;
                } else if (angleLY + boxHeight > viewHeight - handleStrokeWidth) {
                    pointLT.y = viewHeight - handleStrokeWidth - boxHeight;
                } else {
                    pointLT.y = angleLY;
                }
                pointRB.set(pointLT.x + boxWidth, pointLT.y + boxHeight);
                pointRT.set(pointLT.x + boxWidth, pointLT.y);
                pointLB.set(pointLT.x, pointLT.y + boxHeight);
            }
        } else if (dragState == DRAG_LEFT_TOP) {
            // 拖动左上角控点
            if (adjustDirection == ADJUST_X) {
                // 拖动x轴
                pointLT.x = pointRB.x - handleSize;
                // In ADJUST_X, x is held handleSize left of the bottom-right corner while y still
                // follows the finger. Example: RB.x 500 and handleSize 132 give LT.x 368.
                pointLT.y = event.getY();
            } else if (adjustDirection == ADJUST_Y) {
                // 拖动y轴
                pointLT.x = event.getX();
                pointLT.y = pointRB.y - handleSize;
            } else {
                // ADJUST_BOTH never reaches here, because isTouchOutOfBounds blocks that move. So
                // this is the free case, where both coordinates follow the finger.
                pointLT.set(event.getX(), event.getY());
            }
            // The two neighbouring corners take the new y and x so the shape stays a rectangle;
            // the opposite corner does not move.
            pointRT.set(pointRT.x, pointLT.y);
            pointLB.set(pointLT.x, pointLB.y);
        } else if (dragState == DRAG_RIGHT_TOP) {
            // 拖动右上角控点
            if (adjustDirection == ADJUST_X) {
                // Same pattern as the top-left case, with the pinned coordinate measured from the
                // bottom-left corner.
                pointRT.x = pointLB.x + handleSize;
                pointRT.y = event.getY();
            } else if (adjustDirection == ADJUST_Y) {
                pointRT.x = event.getX();
                pointRT.y = pointLB.y - handleSize;
            } else {
                pointRT.set(event.getX(), event.getY());
            }
            pointLT.set(pointLT.x, pointRT.y);
            pointRB.set(pointRT.x, pointRB.y);
        } else if (dragState == DRAG_LEFT_BOTTOM) {
            // 拖动左下角控点
            if (adjustDirection == ADJUST_X) {
                // Pinned coordinates here are measured from the top-right corner, offset by
                // handleSize.
                pointLB.x = pointRT.x - handleSize;
                pointLB.y = event.getY();
            } else if (adjustDirection == ADJUST_Y) {
                pointLB.x = event.getX();
                pointLB.y = pointRT.y + handleSize;
            } else {
                pointLB.set(event.getX(), event.getY());
            }
            pointLT.set(pointLB.x, pointLT.y);
            pointRB.set(pointRB.x, pointLB.y);
        } else if (dragState == DRAG_RIGHT_BOTTOM) {
            // 拖动右下角控点
            if (adjustDirection == ADJUST_X) {
                // Pinned coordinates here are measured from the top-left corner, offset by
                // handleSize.
                pointRB.x = pointLT.x + handleSize;
                pointRB.y = event.getY();
            } else if (adjustDirection == ADJUST_Y) {
                pointRB.x = event.getX();
                pointRB.y = pointLT.y + handleSize;
            } else {
                pointRB.set(event.getX(), event.getY());
            }
            pointLB.set(pointLB.x, pointRB.y);
            pointRT.set(pointRB.x, pointRT.y);
        } else if (dragState == DRAG_LEFT) {
            // 拖动左边边界
            pointLT.x = event.getX();
            // Edge drags set only the two points on the dragged edge, along one axis. The minimum
            // size is kept by isTouchOutOfBounds refusing the move.
            pointLB.x = event.getX();
        } else if (dragState == DRAG_TOP) {
            // 拖动上边边界
            pointLT.y = event.getY();
            pointRT.y = event.getY();
        } else if (dragState == DRAG_RIGHT) {
            // 拖动右边边界
            pointRT.x = event.getX();
            pointRB.x = event.getX();
        } else if (dragState == DRAG_BOTTOM) {
            // 拖动下边边界
            pointLB.y = event.getY();
            pointRB.y = event.getY();
        }
    }

    private boolean isInsideView(float posX, float posY) {
        // True only inside the inset area, borders included.
        return posX >= handleStrokeWidth && posX <= viewWidth - handleStrokeWidth && posY >= handleStrokeWidth && posY <= viewHeight - handleStrokeWidth;
    }

    private boolean isTouchOutOfBounds(float posX, float posY) {
        boolean adjustXorY;
        if (dragState == DRAG_LEFT_TOP) {
            // Distances are measured to the opposite sides through the neighbouring corners; a
            // distance at or below handleSize marks that axis as at its minimum. Example: a
            // top-left drag with RT.x 500, handleSize 132 and finger x 400 gives 100, which is at
            // most 132, so adjustX is set.
            boolean adjustX = (pointRT.x - posX) <=  handleSize;
            boolean adjustY = (pointLB.y - posY) <=  handleSize;
            updateDragState(adjustX, adjustY);

        } else if (dragState == DRAG_RIGHT_TOP) {
            boolean adjustX = (posX - pointLT.x) <=  handleSize;
            boolean adjustY = (pointRB.y - posY) <=  handleSize;
            updateDragState(adjustX, adjustY);

        } else if (dragState == DRAG_LEFT_BOTTOM) {
            boolean adjustX = (pointRB.x - posX) <=  handleSize;
            boolean adjustY = (posY - pointLT.y) <=  handleSize;
            updateDragState(adjustX, adjustY);

        } else if (dragState == DRAG_RIGHT_BOTTOM) {
            boolean adjustX = (posX - pointLB.x) <=  handleSize;
            boolean adjustY = (posY - pointRT.y) <=  handleSize;
            updateDragState(adjustX, adjustY);

        } else if ((dragState == DRAG_TOP && posY >= pointRB.y - handleSize) ||
                   (dragState == DRAG_LEFT && posX >= pointRB.x - handleSize) ||
                   (dragState == DRAG_BOTTOM && posY <= pointLT.y + handleSize) ||
                   (dragState == DRAG_RIGHT && posX <= pointLB.x + handleSize)) {
            // An edge drag is refused when the edge would come within handleSize of the opposite
            // edge, and adjustDirection is left unchanged.
            return true;
        } else {
            // Any other mode, including centre and none, clears the axis lock and is never
            // refused.
            adjustDirection = ADJUST_NONE;
        }
        // Corner modes report out of bounds only when both axes are at their minimum.
        adjustXorY = adjustDirection == ADJUST_BOTH;

        return adjustXorY;
    }

    private void updateDragState(boolean adjustX, boolean adjustY) {
        // Both axes at their minimum take precedence over either one alone.
        if (adjustX && adjustY) {
            adjustDirection = ADJUST_BOTH;

        } else if (adjustX) {
            adjustDirection = ADJUST_X;

        } else if (adjustY) {
            adjustDirection = ADJUST_Y;

        } else {
            adjustDirection = ADJUST_NONE;
        }
    }

    private void detectDragState(MotionEvent event) {
        float posX = event.getX();
        float posY = event.getY();
        // Zones are tried in this order: corners, top, left, bottom, right, centre. Where zones
        // overlap, the earlier one wins. Each corner zone is a HANDLE_TOUCH_RADIUS square centred
        // on the corner: with 96 px, a touch within 48 px on both axes grabs it.
        if (isInsideHandle(posX, posY, pointLT, HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_LEFT_TOP;

        } else if (isInsideHandle(posX, posY, pointRT, HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_RIGHT_TOP;

        } else if (isInsideHandle(posX, posY, pointLB, HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_LEFT_BOTTOM;

        } else if (isInsideHandle(posX, posY, pointRB, HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_RIGHT_BOTTOM;

        } else if (isInsideHandle(posX, posY, new PointF((pointLT.x + pointRT.x) / 2, pointLT.y), boxWidth - HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            // Edge zones are centred on the edge midpoint, HANDLE_TOUCH_RADIUS thick, and shorter
            // than the edge by HANDLE_TOUCH_RADIUS. A box narrower than that value leaves no
            // matching edge zone.
            dragState = DRAG_TOP;

        } else if (isInsideHandle(posX, posY, new PointF(pointLT.x, (pointLT.y + pointLB.y) / 2), HANDLE_TOUCH_RADIUS, boxHeight - HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_LEFT;

        } else if (isInsideHandle(posX, posY, new PointF((pointLB.x + pointRB.x) / 2, pointLB.y), boxWidth - HANDLE_TOUCH_RADIUS, HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_BOTTOM;

        } else if (isInsideHandle(posX, posY, new PointF(pointRB.x, (pointRT.y + pointRB.y) / 2), HANDLE_TOUCH_RADIUS, boxHeight - HANDLE_TOUCH_RADIUS)) {
            dragState = DRAG_RIGHT;

        } else if (isInsideHandle(posX, posY, new PointF((pointLT.x + pointRB.x) / 2, (pointLT.y + pointRB.y) / 2), boxWidth - HANDLE_TOUCH_RADIUS, boxHeight - HANDLE_TOUCH_RADIUS)) {
            // The centre zone is the box shrunk by HANDLE_TOUCH_RADIUS in total on each axis. The
            // touch offset is saved only here.
            dragState = DRAG_CENTER;
            touchOffsetX = event.getX() - pointLT.x;
            touchOffsetY = event.getY() - pointLT.y;

        } else {
            dragState = DRAG_NONE;
        }
    }

    /**
     * Width and height are full sizes, so the test accepts points within half of each from the
     * centre point.
     */
    private boolean isInsideHandle (float posX, float posY, PointF handlePoint, float handleWidth, float handleHeight) {
        return Math.abs(posX - handlePoint.x) * 2 <= handleWidth && Math.abs(posY - handlePoint.y) * 2 <= handleHeight;
    }

    /**
     * Sets the sizes used by the conversions without a measure pass; the next onMeasure replaces
     * them.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Maps a ratio onto the inset area. Example: viewWidth 1012, handleStrokeWidth 6, ratio 2500
     * gives 1000 × 0.25 + 6 = 256.
     */
    public float toPixelX(float ratioX) {
        return (viewWidth - handleStrokeWidth * 2) * (ratioX / RATIO_MAX) + handleStrokeWidth;
    }

    public float toPixelY(float ratioY) {
        return (viewHeight - handleStrokeWidth * 2) * (ratioY / RATIO_MAX) + handleStrokeWidth;
    }

    /**
     * Converts all eight ratios to pixels, fixes the corners, then clamps and redraws.
     */
    public void setRegion(float lTX, float lTY, float lBX, float lBY, float rBX, float rBY, float rTX, float rTY) {
        float left = toPixelX(lTX);
        float top = toPixelY(lTY);
        float left1 = toPixelX(lBX);
        float bottom = toPixelY(lBY);
        float right = toPixelX(rBX);
        float bottom1 = toPixelY(rBY);
        float right1 = toPixelX(rTX);
        float top1 = toPixelY(rTY);

        pointLT.set(left, top);

        // Each of these four ternaries ends with the top-left or bottom-right value whichever way
        // the comparison goes. So only lTX, lTY, rBX and rBY decide the result, and the other two
        // corners are rebuilt from them.
        left1 = left1 == left ? left1 : left;
        top1 = top1 == top ? top1 : top;
        bottom = bottom == bottom1 ? bottom : bottom1;
        right1 = right1 == right ? right1 : right;

        pointLB.set(left1, bottom);
        pointRB.set(right, bottom1);
        pointRT.set(right1, top1);

        // Clamping after conversion keeps the corners inside the inset area, with handleSize of
        // room left at the far edges.
        updateHandles();
        invalidate();
    }

    /**
     * Inverse of toPixelX: with the same sizes, x 256 gives (256 - 6) / 1000 × 10000 = 2500. Only
     * the top-left and bottom-right corners are read back.
     */
    public float getLtX() {
        return (pointLT.x - handleStrokeWidth) / (viewWidth - handleStrokeWidth * 2) * RATIO_MAX;
    }

    public float getLtY() {
        return (pointLT.y - handleStrokeWidth) / (viewHeight - handleStrokeWidth * 2) * RATIO_MAX;
    }

    public float getRbX() {
        return (pointRB.x - handleStrokeWidth) / (viewWidth - handleStrokeWidth * 2) * RATIO_MAX;
    }

    public float getRbY() {
        return (pointRB.y - handleStrokeWidth) / (viewHeight - handleStrokeWidth * 2) * RATIO_MAX;
    }

    private void updateHandles() {
        // The bounds are fixed to the inset area, not to the other corners. Each corner keeps
        // handleSize of room toward the far side, so top-left x stays at most viewWidth -
        // handleStrokeWidth - handleSize.
        clampPoint(pointLT, new PointF(handleStrokeWidth, handleStrokeWidth), new PointF(viewWidth - handleStrokeWidth - handleSize, viewHeight - handleStrokeWidth - handleSize));
        clampPoint(pointLB, new PointF(handleStrokeWidth, handleStrokeWidth + handleSize), new PointF(viewWidth - handleStrokeWidth - handleSize, viewHeight - handleStrokeWidth));
        clampPoint(pointRB, new PointF(handleStrokeWidth + handleSize, handleStrokeWidth + handleSize), new PointF(viewWidth - handleStrokeWidth, viewHeight - handleStrokeWidth));
        clampPoint(pointRT, new PointF(handleStrokeWidth + handleSize, handleStrokeWidth), new PointF(viewWidth - handleStrokeWidth, viewHeight - handleStrokeWidth - handleSize));
    }

    /**
     * Lower bounds are applied before upper ones. If a view is too small for the two to meet, the
     * upper bound wins.
     */
    private void clampPoint(PointF pt, PointF maxLT, PointF maxRB) {
        if (pt.x < maxLT.x) {
            pt.x = maxLT.x;
        }
        if (pt.y < maxLT.y) {
            pt.y = maxLT.y;
        }
        if (pt.x > maxRB.x) {
            pt.x = maxRB.x;
        }
        if (pt.y > maxRB.y) {
            pt.y = maxRB.y;
        }
    }

    /**
     * Only the first non-null listener is kept; later calls, including ones passing null, change
     * nothing.
     */
    public void setOnDragAndDropListener (OnRegionChangeListener listener) {
        if (this.regionChangeListener == null && listener != null) {
            this.regionChangeListener = listener;
        }
    }
}

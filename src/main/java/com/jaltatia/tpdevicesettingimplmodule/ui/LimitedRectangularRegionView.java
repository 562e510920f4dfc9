/*
 * A custom image view that draws a movable, resizable rectangle over its picture and reports that
 * rectangle on a 0–10000 scale. The rectangle lives in the four public corner PointF fields, in
 * view pixels, and they start at (0,0) from the constructor. On ACTION_DOWN, onTouchEvent chooses
 * a grip with updateTouchedHandle. On each ACTION_MOVE it asks isAtLimit, which also sets
 * moveMode, and then moves corners with setRectangularBoxPositionWhenTouchMoving. After every
 * handled event, clampCornerPoints pulls the corners back inside the view less inset, and
 * invalidate triggers onDraw. viewWidth and viewHeight come from onMeasure and bound both the
 * clamping and the scale getters.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;

import androidx.core.content.ContextCompat;

import com.melsaro.ipc.R;

/**
 * 矩形区域设置View
 */
public class LimitedRectangularRegionView extends AppCompatImageView {


    /**
     * Filled by onMeasure from the measure spec sizes, so they are 0 until the first measure.
     * Clamping, isInsideBox and the 0–10000 getters all depend on them.
     */
    public int viewWidth, viewHeight;

    //inset是动态框和画面之间的留白距离
    public int inset;

    //矩形框长宽
    public float boxWidth, boxHeight;

    //动态框边线的画笔
    public Paint linePaint, maskPaint;
    //控制点线条的画笔
    public Paint handlePaint;

    // 四个角的坐标点
    public PointF ltPoint, rtPoint, lbPoint, rbPoint;
    //用户触碰的角点index
    public int touchedHandle;
    //运动限制方向
    public int moveMode;

    //边线颜色源数据
    public static final int DEFAULT_LINE_COLOR = R.color.regionLine;
    /**
     * Holds a resolved color int, not a resource id. onDraw copies it into linePaint on every
     * frame, so a new value shows on the next invalidate.
     */
    public int lineColor;
    //控制点颜色源数据，默认与边线相同
    public static final int DEFAULT_HANDLE_COLOR = DEFAULT_LINE_COLOR;
    public int handleColor;
    /**
     * Pixel length of each arm of the L-shaped corner marks drawn in onDraw.
     */
    public int handleLength;
    //边线宽度
    public int lineWidth;

    /**
     * Besides serving as the 44dp default, touchSlop acts as the smallest allowed side of the box:
     * isAtLimit, the limited corner placements and clampCornerPoints all keep opposite sides at
     * least this far apart. offsetX and offsetY hold the finger's distance from ltPoint when a
     * center drag starts, so the box keeps the same grip point while it moves.
     */
    public float touchSlop, offsetX, offsetY;
    //范围外扩
    public static final int DEFAULT_TOUCH_RANGE = TPScreenUtils.dp2px(32, BaseApplication.instance);

    /**
     * 是否可以编辑
     */
    public boolean editable;

    //用户触碰区域
    private static final int TOUCHED_MODE_LT = 0;
    /**
     * Values stored in touchedHandle. Code only tests them for equality, so their numbers imply no
     * order.
     */
    private static final int TOUCHED_MODE_RT = 1;
    private static final int TOUCHED_MODE_LB = 2;
    private static final int TOUCHED_MODE_RB = 3;
    private static final int TOUCHED_MODE_LEFT = 4;
    private static final int TOUCHED_MODE_TOP = 5;
    private static final int TOUCHED_MODE_RIGHT = 6;
    private static final int TOUCHED_MODE_BOTTOM = 7;
    private static final int TOUCHED_MODE_CENTER = 8;
    private static final int TOUCHED_MODE_NONE = 9;

    //运动限制
    private static final int MODE_LIMIT_X_DIRECTION = 0;
    /**
     * Values for moveMode, chosen by setMoveMode from two flags: X alone, Y alone, both (ALL) or
     * neither (NONE).
     */
    private static final int MODE_LIMIT_Y_DIRECTION = 1;
    private static final int MODE_LIMIT_ALL = 2;
    private static final int MODE_LIMIT_NONE = 3;

    /**
     * Constructor used by layout inflation; it passes a default style attribute of 0.
     */
    public LimitedRectangularRegionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedRectangularRegionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when present in the layout. Any absent one keeps the default
        // set here before the loop; inset stays 0.
        lineColor = ContextCompat.getColor(context, DEFAULT_LINE_COLOR);
        handleColor = ContextCompat.getColor(context, DEFAULT_HANDLE_COLOR);
        touchSlop = TPScreenUtils.dp2px(44, getContext());
        lineWidth = TPScreenUtils.dp2px(2, getContext());
        handleLength = TPScreenUtils.dp2px(10, getContext());
        editable = true;
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitedRectangularRegionView);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.LimitedRectangularRegionView_lineColor) {
                lineColor = ta.getColor(index, ContextCompat.getColor(context, DEFAULT_LINE_COLOR));
            } else if (index == R.styleable.LimitedRectangularRegionView_handleColor) {
                handleColor = ta.getColor(index, ContextCompat.getColor(context, DEFAULT_HANDLE_COLOR));
            } else if (index == R.styleable.LimitedRectangularRegionView_touchSlop) {
                touchSlop = ta.getDimensionPixelOffset(index, TPScreenUtils.dp2px(44, getContext()));
            } else if (index == R.styleable.LimitedRectangularRegionView_lineWidth) {
                lineWidth = ta.getDimensionPixelOffset(index, TPScreenUtils.dp2px(2, getContext()));
            } else if (index == R.styleable.LimitedRectangularRegionView_handleLength) {
                handleLength = ta.getDimensionPixelOffset(index, TPScreenUtils.dp2px(10, getContext()));
            } else if (index == R.styleable.LimitedRectangularRegionView_inset) {
                inset = ta.getDimensionPixelOffset(index, TPScreenUtils.dp2px(2, getContext()));
            } else if (index == R.styleable.LimitedRectangularRegionView_editable) {
                editable = ta.getBoolean(index, true);
            }
        }
        // The TypedArray must be recycled after all reads are done and before the paints are
        // built.
        ta.recycle();
        touchedHandle = TOUCHED_MODE_NONE;
        moveMode = MODE_LIMIT_NONE;
        offsetX = 0;
        offsetY = 0;
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        maskPaint = new Paint(Paint.DITHER_FLAG);
        // This initial mask color is replaced by regionMask in every onDraw call.
        maskPaint.setColor(ContextCompat.getColor(context, R.color.regionMaskInitial));
        maskPaint.setAntiAlias(true);
        handlePaint = new Paint(Paint.DITHER_FLAG);
        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);
        ltPoint = new PointF();
        rtPoint = new PointF();
        lbPoint = new PointF();
        rbPoint = new PointF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw line
        int lineW = editable ? lineWidth : TPScreenUtils.dp2px(1, getContext());
        linePaint.setColor(lineColor);
        // The four edges are filled strips lineW thick, each lying inside the box. For lt
        // (100,100), rb (300,200) and lineW 4: top strip is 100..300 x 100..104, left is 100..104
        // x 104..200, bottom is 104..300 x 196..200, right is 296..300 x 104..196.
        canvas.drawRect(ltPoint.x, ltPoint.y, rtPoint.x, rtPoint.y + lineW, linePaint);
        canvas.drawRect(ltPoint.x, ltPoint.y + lineW, lbPoint.x + lineW, lbPoint.y, linePaint);
        canvas.drawRect(lbPoint.x + lineW, lbPoint.y - lineW, rbPoint.x, rbPoint.y, linePaint);
        canvas.drawRect(rtPoint.x - lineW, rtPoint.y + lineW, rbPoint.x, rbPoint.y - lineW, linePaint);
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.regionMask));
        // Drawn after the edges, the mask covers the whole rectangle, edges included.
        canvas.drawRect(ltPoint.x, ltPoint.y, rbPoint.x, rbPoint.y, maskPaint);

        // Without editing, no corner handles are drawn.
        if (!editable) {
            return;
        }

        // draw handle
        // lt point
        canvas.drawRect(ltPoint.x - inset, ltPoint.y - inset, ltPoint.x - inset + handleLength, ltPoint.y, handlePaint);
        // Together with the bar above, this forms an L outside the box whose thickness is inset
        // and whose arms run handleLength from the outer corner. With lt at (100,100), inset 6 and
        // handleLength 30, the bars are 94..124 x 94..100 and 94..100 x 100..124; the other three
        // corners mirror this.
        canvas.drawRect(ltPoint.x - inset, ltPoint.y, ltPoint.x, ltPoint.y - inset + handleLength, handlePaint);
        // rt point
        canvas.drawRect(rtPoint.x - handleLength + inset, rtPoint.y - inset, rtPoint.x + inset, rtPoint.y, handlePaint);
        canvas.drawRect(rtPoint.x, rtPoint.y, rtPoint.x + inset, rtPoint.y - inset + handleLength, handlePaint);
        // lb point
        canvas.drawRect(lbPoint.x - inset, lbPoint.y - handleLength + inset, lbPoint.x, lbPoint.y + inset, handlePaint);
        canvas.drawRect(lbPoint.x, lbPoint.y, lbPoint.x - inset + handleLength, lbPoint.y + inset, handlePaint);
        // rb point
        canvas.drawRect(rbPoint.x - handleLength + inset, rbPoint.y, rbPoint.x + inset, rbPoint.y + inset, handlePaint);
        canvas.drawRect(rbPoint.x, rbPoint.y - handleLength + inset, rbPoint.x + inset, rbPoint.y, handlePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as-is whatever the spec mode, replacing the size the image
        // superclass measured, and they are stored for clamping and scaling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = height;
        viewWidth = width;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not editable, events go to the superclass and no clamping or redraw happens here.
        if (!editable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The size is snapshotted before hit testing because updateTouchedHandle sizes the
                // edge and center hit areas from boxWidth and boxHeight, and a center drag keeps
                // this size.
                boxWidth = rbPoint.x - ltPoint.x;
                boxHeight = rbPoint.y - ltPoint.y;
                updateTouchedHandle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                //拖动整个框时，手指移出外框内侧则不做任何动作
                if (!(isInsideBox(event.getX(), event.getY()) || touchedHandle != TOUCHED_MODE_CENTER)) {
                    break;
                }

                // Order matters: isAtLimit sets moveMode as a side effect, and the move call below
                // reads it to pin corner coordinates.
                if (!isAtLimit(event.getX(), event.getY())) {
                    setRectangularBoxPositionWhenTouchMoving(event);
                    // The size is refreshed so that a later center drag, after a new ACTION_DOWN,
                    // uses the current box.
                    boxWidth = rbPoint.x - ltPoint.x;
                    boxHeight = rbPoint.y - ltPoint.y;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchedHandle = TOUCHED_MODE_NONE;
                moveMode = MODE_LIMIT_NONE;
                break;
        }
        // Runs for every event type, including DOWN and UP, so corners set from outside are pulled
        // into range on the first touch.
        clampCornerPoints();
        invalidate();
        // Returning true consumes ACTION_DOWN, which is what makes the MOVE and UP events of the
        // gesture arrive here.
        return true;
    }

    public interface OnDragAndDropListener {
    }

    public void setOnDragAndDropListener(OnDragAndDropListener listener) {

    }

    /**
     * Bounds are inclusive. With viewWidth 1000 and inset 10, x passes from 10 to 990.
     */
    public final boolean isInsideBox(float x, float y) {
        return x >= inset && x <= viewWidth - inset && y >= inset && y <= viewHeight - inset;
    }

    /**
     * Tests run in a fixed order: the four corners, then the top, left, bottom and right edges,
     * then the center, and the first match wins, so a touch near a corner picks the corner even
     * inside an edge band. Corner areas are squares DEFAULT_TOUCH_RANGE wide centered on the
     * corner. With a range of 90px and a box 300 wide, the top band reaches 105px either side of
     * the top midpoint and 45px above and below the edge. If the box is narrower than the range,
     * the band width is negative and nothing matches there.
     */
    public final void updateTouchedHandle(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (isPointInHitArea(x, y, ltPoint, DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_LT;
        } else if (isPointInHitArea(x, y, rtPoint, DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_RT;
        } else if (isPointInHitArea(x, y, lbPoint, DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_LB;
        } else if (isPointInHitArea(x, y, rbPoint, DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_RB;
            /*
             * 中点：上，左，下，右
             */
        } else if (isPointInHitArea(x, y, new PointF((ltPoint.x + rtPoint.x) / 2, ltPoint.y), boxWidth - DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_TOP;
        } else if (isPointInHitArea(x, y, new PointF(ltPoint.x, (ltPoint.y + lbPoint.y) / 2), DEFAULT_TOUCH_RANGE, boxHeight - DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_LEFT;
        } else if (isPointInHitArea(x, y, new PointF((lbPoint.x + rbPoint.x) / 2, lbPoint.y), boxWidth - DEFAULT_TOUCH_RANGE, DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_BOTTOM;
        } else if (isPointInHitArea(x, y, new PointF(rbPoint.x, (rtPoint.y + rbPoint.y) / 2), DEFAULT_TOUCH_RANGE, boxHeight - DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_RIGHT;
        } else if (isPointInHitArea(x, y, new PointF((ltPoint.x + rbPoint.x) / 2, (ltPoint.y + rbPoint.y) / 2), boxWidth - DEFAULT_TOUCH_RANGE, boxHeight - DEFAULT_TOUCH_RANGE)) {
            touchedHandle = TOUCHED_MODE_CENTER;
            // The grip offset is recorded only for a center drag; corner and edge moves follow the
            // finger directly.
            offsetX = event.getX() - ltPoint.x;
            offsetY = event.getY() - ltPoint.y;
        } else {
            touchedHandle = TOUCHED_MODE_NONE;
        }
    }


    /**
     * limitX and limitY mean the finger has come within touchSlop of the opposite side
     * horizontally or vertically.
     */
    public final void setMoveMode(boolean limitX, boolean limitY) {
        if (limitX && limitY) {
            moveMode = MODE_LIMIT_ALL;
        } else if (limitX) {
            moveMode = MODE_LIMIT_X_DIRECTION;
        } else if (limitY) {
            moveMode = MODE_LIMIT_Y_DIRECTION;
        } else {
            moveMode = MODE_LIMIT_NONE;
        }
    }

    /**
     * For a corner, it sets moveMode from how close the finger is to the opposite sides and
     * returns true only when both are close, which makes ACTION_MOVE skip the move. For example,
     * with LT grabbed, rtPoint.x 300, touchSlop 132 and x 180, the gap 120 is at most 132, so X is
     * limited. An edge returns true when within touchSlop of the opposite edge; otherwise, and for
     * the center or no grip, the chain reaches the final else, which sets NONE and returns false.
     */
    public final boolean isAtLimit(float x, float y) {
        if (touchedHandle == TOUCHED_MODE_LT) {
            setMoveMode((rtPoint.x - x) <= touchSlop, (lbPoint.y - y) <= touchSlop);
        } else if (touchedHandle == TOUCHED_MODE_RT) {
            setMoveMode((x - ltPoint.x) <= touchSlop, (rbPoint.y - y) <= touchSlop);
        } else if (touchedHandle == TOUCHED_MODE_LB) {
            setMoveMode((rbPoint.x - x) <= touchSlop, (y - ltPoint.y) <= touchSlop);
        } else if (touchedHandle == TOUCHED_MODE_RB) {
            setMoveMode((x - lbPoint.x) <= touchSlop, (y - rtPoint.y) <= touchSlop);
        } else if (touchedHandle == TOUCHED_MODE_TOP && y >= rbPoint.y - touchSlop) {
            return true;
        } else if (touchedHandle == TOUCHED_MODE_LEFT && x >= rbPoint.x - touchSlop) {
            return true;
        } else if (touchedHandle == TOUCHED_MODE_BOTTOM && y <= ltPoint.y + touchSlop) {
            return true;
        } else if (touchedHandle == TOUCHED_MODE_RIGHT && x <= lbPoint.x + touchSlop) {
            return true;
        } else {
            moveMode = MODE_LIMIT_NONE;
        }
        return moveMode == MODE_LIMIT_ALL;
    }

    /**
     * The width and height are full extents centered on point, compared against doubled distances
     * inclusively. The parameters shadow the boxWidth and boxHeight fields.
     */
    public final boolean isPointInHitArea(float touchX, float touchY, PointF point, float boxWidth, float boxHeight) {
        return Math.abs(touchX - point.x) * 2 <= boxWidth && Math.abs(touchY - point.y) * 2 <= boxHeight;
    }

    /**
     * A center drag puts ltPoint at the finger minus the grip offset, clamped so a box of the
     * snapshot size stays inside the inset area, then rebuilds the other three corners from it.
     * With viewWidth 1000, inset 10, boxWidth 300 and x 750, 750+300 exceeds 990, so ltPoint.x
     * becomes 690.
     */
    private void setRectangularBoxPositionWhenTouchMoving(MotionEvent event) {
        if (touchedHandle == TOUCHED_MODE_CENTER) {
            float x = event.getX() - offsetX;
            float y = event.getY() - offsetY;

            // A negative grip offset makes the center drag leave the box where it is.
            if (offsetX < 0 || offsetY < 0) {
                return;
            }

            if (x < inset) {
                ltPoint.x = inset;
            } else if (x + boxWidth > viewWidth - inset) {
                ltPoint.x = viewWidth - inset - boxWidth;
            } else {
                ltPoint.x = x;
            }

            if (y < inset) {
                ltPoint.y = inset;
            } else if (y + boxHeight > viewHeight - inset) {
                ltPoint.y = viewHeight - inset - boxHeight;
            } else {
                ltPoint.y = y;
            }

            rbPoint.set(ltPoint.x + boxWidth, ltPoint.y + boxHeight);
            rtPoint.set(ltPoint.x + boxWidth, ltPoint.y);
            lbPoint.set(ltPoint.x, ltPoint.y + boxHeight);
        } else if (touchedHandle == TOUCHED_MODE_LT) {
            // In X-limited mode the corner's x is pinned touchSlop from the opposite corner, so
            // the width stays exactly touchSlop while y follows the finger; Y-limited mode does
            // the same for the height. The two neighbouring corners then take over the shared
            // coordinate, and the opposite corner stays put.
            if (moveMode == MODE_LIMIT_X_DIRECTION) {
                ltPoint.x = rbPoint.x - touchSlop;
                ltPoint.y = event.getY();
            } else if (moveMode == MODE_LIMIT_Y_DIRECTION) {
                ltPoint.x = event.getX();
                ltPoint.y = rbPoint.y - touchSlop;
            } else {
                ltPoint.set(event.getX(), event.getY());
            }
            rtPoint.set(rtPoint.x, ltPoint.y);
            lbPoint.set(ltPoint.x, lbPoint.y);
        } else if (touchedHandle == TOUCHED_MODE_RT) {
            if (moveMode == MODE_LIMIT_X_DIRECTION) {
                rtPoint.x = lbPoint.x + touchSlop;
                rtPoint.y = event.getY();
            } else if (moveMode == MODE_LIMIT_Y_DIRECTION) {
                rtPoint.x = event.getX();
                rtPoint.y = lbPoint.y - touchSlop;
            } else {
                rtPoint.set(event.getX(), event.getY());
            }
            ltPoint.set(ltPoint.x, rtPoint.y);
            rbPoint.set(rtPoint.x, rbPoint.y);
        } else if (touchedHandle == TOUCHED_MODE_LB) {
            if (moveMode == MODE_LIMIT_X_DIRECTION) {
                lbPoint.x = rtPoint.x - touchSlop;
                lbPoint.y = event.getY();
            } else if (moveMode == MODE_LIMIT_Y_DIRECTION) {
                lbPoint.x = event.getX();
                lbPoint.y = rtPoint.y + touchSlop;
            } else {
                lbPoint.set(event.getX(), event.getY());
            }
            ltPoint.set(lbPoint.x, ltPoint.y);
            rbPoint.set(rbPoint.x, lbPoint.y);
        } else if (touchedHandle == TOUCHED_MODE_RB) {
            if (moveMode == MODE_LIMIT_X_DIRECTION) {
                rbPoint.x = ltPoint.x + touchSlop;
                rbPoint.y = event.getY();
            } else if (moveMode == MODE_LIMIT_Y_DIRECTION) {
                rbPoint.x = event.getX();
                rbPoint.y = ltPoint.y + touchSlop;
            } else {
                rbPoint.set(event.getX(), event.getY());
            }
            lbPoint.set(lbPoint.x, rbPoint.y);
            rtPoint.set(rbPoint.x, rtPoint.y);
        } else if (touchedHandle == TOUCHED_MODE_TOP) {
            // An edge moves its two corners along one axis only; if isAtLimit returned true for
            // the edge, this is not reached.
            ltPoint.y = event.getY();
            rtPoint.y = event.getY();
        } else if (touchedHandle == TOUCHED_MODE_LEFT) {
            ltPoint.x = event.getX();
            lbPoint.x = event.getX();
        } else if (touchedHandle == TOUCHED_MODE_BOTTOM) {
            lbPoint.y = event.getY();
            rbPoint.y = event.getY();
        } else if (touchedHandle == TOUCHED_MODE_RIGHT) {
            rtPoint.x = event.getX();
            rbPoint.x = event.getX();
        }
    }

    public float getLtX() {
        // Maps the coordinate across the area inside the inset to 0..10000. With viewWidth 1000
        // and inset 10 the inner width is 980, so ltPoint.x 500 gives 490/980*10000 = 5000.
        return (ltPoint.x - inset) / (viewWidth - inset * 2) * 10000;
    }

    public float getLtY() {
        return (ltPoint.y - inset) / (viewHeight - inset * 2) * 10000;
    }

    public float getRbX() {
        return (rbPoint.x - inset) / (viewWidth - inset * 2) * 10000;
    }

    public float getRbY() {
        return (rbPoint.y - inset) / (viewHeight - inset * 2) * 10000;
    }

    /**
     * Minimums are applied before maximums, so if a minimum exceeds its maximum the maximum wins.
     */
    public final void clampPoint(PointF point, PointF pointMin, PointF pointMax) {
        if (point.x < pointMin.x) {
            point.x = pointMin.x;
        }

        if (point.y < pointMin.y) {
            point.y = pointMin.y;
        }

        if (point.x > pointMax.x) {
            point.x = pointMax.x;
        }

        if (point.y > pointMax.y) {
            point.y = pointMax.y;
        }
    }

    /**
     * Each corner gets its own allowed region within the inset area, shrunk by touchSlop on the
     * sides facing the opposite corner. With a view of 1000x600, inset 10 and touchSlop 132,
     * ltPoint may range over x 10..858 and y 10..458. Each corner is clamped on its own.
     */
    public final void clampCornerPoints() {
        //left-top point
        clampPoint(ltPoint, new PointF(inset, inset), new PointF(viewWidth - inset - touchSlop, viewHeight - inset - touchSlop));
        //left-below point
        clampPoint(lbPoint, new PointF(inset, inset + touchSlop), new PointF(viewWidth - inset - touchSlop, viewHeight - inset));
        //right-below point
        clampPoint(rbPoint, new PointF(inset + touchSlop, inset + touchSlop), new PointF(viewWidth - inset, viewHeight - inset));
        //right-top point
        clampPoint(rtPoint, new PointF(inset + touchSlop, inset), new PointF(viewWidth - inset, viewHeight - inset - touchSlop));
    }
}

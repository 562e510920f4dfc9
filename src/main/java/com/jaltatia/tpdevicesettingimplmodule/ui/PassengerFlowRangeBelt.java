/*
 * Custom view that draws a belt between two pixel points: a line broken around a centred arrow
 * bitmap, with an anchor bitmap at each end, all rotated about the start point. When the dashed
 * XML attribute is set, the line is dashed, the anchors use the editable icon, and either end can
 * be dragged by touch. Otherwise touches are ignored. Callers exchange the points on a 0 to 1000
 * scale of the view's width and height through setRange and the getters, so those need the size
 * stored in onMeasure. onMeasure reports onMeasured to the optional TouchResponseListener, and
 * touch handling reports minimum length, range changes and touches outside the anchors.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;

public class PassengerFlowRangeBelt extends View {

    private final String TAG = PassengerFlowRangeBelt.class.getSimpleName();

    private Paint anchorPaint;
    private Paint arrowPaint;
    private Paint linePaint;
    private int lineColor;
    private int arrowWidth;
    private int arrowHeight;
    private int lineGap;
    private boolean dashed;
    /**
     * Holds SELECT_LEFT, SELECT_RIGHT or SELECT_NONE. It is chosen on ACTION_DOWN and reset to
     * SELECT_NONE on ACTION_UP.
     */
    private int selectedPoint;
    private float beltLength; // in pixel
    /**
     * Degrees from startPoint to endPoint, recomputed in onDraw and after every touch event.
     */
    private float beltAngle;
    private PointF dragOrigin;// 拖动的原点
    private PointF startPoint;
    private PointF endPoint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Taken from the bitmap's height, while the editable half size below is taken from its width.
     * They centre each icon on its end point.
     */
    private int uneditableAnchorHalfSize;
    private int editableAnchorHalfSize;
    private Bitmap uneditableAnchorBitmap;
    private Bitmap editableAnchorBitmap;
    private Bitmap arrowBitmap;
    private int lineWidth;
    private int dashLength;
    private TouchResponseListener touchListener;

    private static final int SELECT_LEFT = 0;
    private static final int SELECT_RIGHT = 1;
    private static final int SELECT_NONE = 2;
    /**
     * Scale of the public coordinates: 1000 is the full view width or height, so 500 is the
     * middle.
     */
    private static final int MAX_PROGRESS = 1000;
    /**
     * Side of the square hit box centred on each anchor.
     */
    private static final int TOUCH_AREA_DP = 44;
    private static final int DEFAULT_COLOR = R.color.white;
    private static final int DEFAULT_STROKE_WIDTH_DP = 2;
    private static final int DEFAULT_GAP_DP = 4;
    private static final int DEFAULT_PADDING_DP = 8;

    public PassengerFlowRangeBelt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassengerFlowRangeBelt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The case numbers are indices into the styleable array. Only attributes set in XML are
        // visited, so the defaults are assigned before the loop.
        lineColor = getResources().getColor(DEFAULT_COLOR);
        // Three defaults are computed here because the loop below only visits attributes that are
        // present in XML.
        lineWidth = ScreenUtils.dpToPx(DEFAULT_STROKE_WIDTH_DP, getContext());
        lineGap = ScreenUtils.dpToPx(DEFAULT_GAP_DP, getContext());
        dashLength = ScreenUtils.dpToPx(DEFAULT_PADDING_DP, getContext());
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.PassengerFlowRangeBelt);
        for (int i = 0; i < attrArray.length(); i++) {
            int attr = attrArray.getIndex(i);
            switch (attr) {
                case 0: // line color
                    lineColor = attrArray.getColor(attr, getResources().getColor(DEFAULT_COLOR));
                    break;
                case 1: // line width
                    lineWidth = attrArray.getDimensionPixelOffset(attr, ScreenUtils.dpToPx(DEFAULT_STROKE_WIDTH_DP, getContext()));
                    break;
                case 2: // gap between dashes
                    lineGap = attrArray.getDimensionPixelOffset(attr, ScreenUtils.dpToPx(DEFAULT_GAP_DP, getContext()));
                    break;
                case 3: // dash length
                    dashLength = attrArray.getDimensionPixelOffset(attr, ScreenUtils.dpToPx(DEFAULT_PADDING_DP, getContext()));
                    break;
                case 4: // dashed and editable
                    dashed = attrArray.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }
        attrArray.recycle();

        selectedPoint = SELECT_NONE;

        uneditableAnchorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.passenger_flow_belt_uneditable_anchor_icon);
        editableAnchorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.passenger_flow_belt_editable_anchor_icon);
        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_crossing_down);

        // Both icon sizes are fixed once decoding is done, since the bitmaps are never replaced.
        uneditableAnchorHalfSize = uneditableAnchorBitmap.getHeight() / 2;
        editableAnchorHalfSize = editableAnchorBitmap.getWidth() / 2;
        arrowWidth = arrowBitmap.getWidth();
        arrowHeight = arrowBitmap.getHeight();
        int shadowRadius = ScreenUtils.dpToPx(2, getContext());

        setLayerType(LAYER_TYPE_SOFTWARE, null);// 阴影需软件绘制
        anchorPaint = new Paint(Paint.DITHER_FLAG);
        anchorPaint.setAntiAlias(true);
        arrowPaint = new Paint(Paint.DITHER_FLAG);
        arrowPaint.setAntiAlias(true);
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.black)); // 设置外阴影
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        startPoint = new PointF();
        endPoint = new PointF();
        dragOrigin = new PointF();
    }

    public PassengerFlowRangeBelt(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever sizes the measure specs carry, whatever their mode, and those
        // sizes become the basis of the 0 to 1000 scale.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);

        dragOrigin.set(startPoint.x, startPoint.y);
        beltAngle = 0;

        // Sent after the size is stored, so a listener can call setRange from here with a valid
        // scale.
        notifyMeasured();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed from the points on every draw, so a point set through setRange shows without
        // any other update.
        beltLength = (float) distanceBetween(startPoint, endPoint);
        beltAngle = (float) angleBetween(startPoint, endPoint);

        canvas.save();
        // After this rotation the whole belt is drawn along the horizontal line y = startPoint.y,
        // from startPoint.x to startPoint.x + beltLength.
        canvas.rotate(beltAngle, startPoint.x, startPoint.y);

        if (dashed) {//虚线
            // The left half runs from the edge of the start anchor to one gap short of the arrow,
            // and each dash starts one gap after leftDashX. E.g. leftDashX = 10, leftEndX = 36, dash 8
            // and gap 4 draw 14 to 22 and 26 to 34, then stop because 38 > 36.
            float leftDashX = startPoint.x + editableAnchorHalfSize;
            float leftEndX = startPoint.x + beltLength / 2 - (arrowWidth / 2) - lineGap;

            while (leftDashX <= leftEndX) {
                // A final dash is shortened to end at leftEndX when a full one would run past it.
                if (leftDashX + lineGap <= leftEndX && leftDashX + dashLength + lineGap >= leftEndX) {
                    canvas.drawLine(leftDashX + lineGap, startPoint.y, leftEndX, startPoint.y, linePaint);
                    break;
                } else if (leftDashX + dashLength + lineGap < leftEndX) {
                    canvas.drawLine(leftDashX + lineGap, startPoint.y, leftDashX + dashLength + lineGap, startPoint.y, linePaint);
                    leftDashX += dashLength + lineGap;
                } else {
                    break;
                }
            }
            // Mirrors the left half: it walks from the end anchor toward the arrow, and each dash
            // ends one gap before rightDashX. With startPoint.x 0, beltLength 100, anchor half 10,
            // arrow 20, gap 4 and dash 8, rightEndX is 64. That draws 78 to 86 and 66 to 74, then
            // stops because 66 - 12 = 54 is not above 64.
            float rightDashX = startPoint.x + beltLength - editableAnchorHalfSize;//得到起始点
            float rightEndX = startPoint.x + beltLength / 2 + (arrowWidth / 2) + lineGap;
            while (rightDashX >= rightEndX) {
                if (rightDashX - lineGap >= rightEndX && rightDashX - (dashLength + lineGap) <= rightEndX) {
                    canvas.drawLine(rightEndX, startPoint.y, rightDashX - lineGap, startPoint.y, linePaint);
                    break;
                } else if (rightDashX - (dashLength + lineGap) > rightEndX) {
                    canvas.drawLine(rightDashX - (dashLength + lineGap), startPoint.y, rightDashX - lineGap, startPoint.y, linePaint);
                    rightDashX -= (dashLength + lineGap);
                } else {
                    break;
                }
            }
        } else {//整条实线
            // A solid belt starts at the anchor centre rather than its edge, because the
            // uneditable anchor is drawn over it. It leaves one gap on each side of the arrow.
            float leftEndX = startPoint.x + beltLength / 2 - (arrowWidth / 2) - lineGap;
            canvas.drawLine(startPoint.x, startPoint.y, leftEndX, startPoint.y, linePaint);

            float arrowRightX = startPoint.x + beltLength / 2 + arrowWidth / 2;
            canvas.drawLine(arrowRightX + lineGap, startPoint.y, beltLength + startPoint.x, startPoint.y, linePaint);
        }

        //left mid right
        // origin is the same as startPoint
        canvas.drawBitmap(arrowBitmap,
                startPoint.x + (beltLength - arrowWidth) / 2,
                startPoint.y - arrowHeight / 2,
                arrowPaint);
        // draw the anchor on left and right
        canvas.drawBitmap(this.dashed ? editableAnchorBitmap : uneditableAnchorBitmap,
                this.dashed ? startPoint.x - editableAnchorHalfSize : startPoint.x - uneditableAnchorHalfSize, // drawBitmap draws image from left-top
                this.dashed ? startPoint.y - editableAnchorHalfSize : startPoint.y - uneditableAnchorHalfSize,
                anchorPaint);
        // The far anchor sits at startPoint.x + beltLength on the rotated line, which is where
        // endPoint lies on screen.
        canvas.drawBitmap(this.dashed ? editableAnchorBitmap : uneditableAnchorBitmap,
                this.dashed ? startPoint.x + beltLength - editableAnchorHalfSize : startPoint.x + beltLength - uneditableAnchorHalfSize,
                this.dashed ? startPoint.y - editableAnchorHalfSize : startPoint.y - uneditableAnchorHalfSize,
                anchorPaint);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-dashed belt returns false and so does not consume the gesture. A dashed one
        // returns true on every event, so MOVE and UP keep arriving.
        super.onTouchEvent(event);
        if (!dashed) {
            return false;
        }

        int minTouchSize = ScreenUtils.dpToPx(TOUCH_AREA_DP, getContext());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The end point is tested first, so when both anchors fall inside the 44 dp box,
                // the end anchor is the one taken.
                if (Math.abs(endPoint.x - event.getX()) <= minTouchSize / 2 && Math.abs(endPoint.y - event.getY()) <= minTouchSize / 2) {
                    selectedPoint = SELECT_RIGHT;
                    dragOrigin.set(startPoint.x, startPoint.y);
                } else if (Math.abs(startPoint.x - event.getX()) <= minTouchSize / 2 && Math.abs(startPoint.y - event.getY()) <= minTouchSize / 2) {
                    selectedPoint = SELECT_LEFT;
                    dragOrigin.set(endPoint.x, endPoint.y);
                } else {
                    selectedPoint = SELECT_NONE;
                    notifyTouchOutside();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move outside the margin is dropped and the point keeps its last position. A
                // move closer than a third of the view height to the other end is refused and
                // reported as minimum length.
                if (isWithinBounds(event.getX(), event.getY())) {
                   if(isNearOtherPoint(event.getX(), event.getY())) {
                       // With no anchor selected, isNearOtherPoint returns true, so an empty drag
                       // moves nothing and sends no callback.
                       if (selectedPoint != SELECT_NONE) { // 选择了端点才通知
                           notifyMinLength();
                       }
                   } else {
                       // The listener hears of the change before the point is updated, so reading
                       // the getters inside onRangeChanged gives the previous position.
                       notifyRangeChanged();
                       if (selectedPoint == SELECT_LEFT) {
                           startPoint.set(event.getX(), event.getY());
                       } else if (selectedPoint == SELECT_RIGHT) {
                           endPoint.set(event.getX(), event.getY());
                       }
                   }
                }
                break;
            case MotionEvent.ACTION_UP:
                selectedPoint = SELECT_NONE;
                Logger.log(TAG, "leftPoint = " + startPoint.toString());
                Logger.log(TAG, "RightPoint = " + endPoint.toString());
                break;
            default:
                break;
        }

        // Recomputed after DOWN, MOVE and UP alike, so the redraw always matches the current
        // points.
        beltAngle = (float) angleBetween(startPoint, endPoint);
        beltLength = (float) distanceBetween(startPoint, endPoint);
        invalidate();

        return true;
    }

    private boolean isWithinBounds(float x, float y) {
        // The margin of half an editable anchor keeps the whole icon inside the view.
        return (x >= editableAnchorHalfSize && x <= viewWidth - editableAnchorHalfSize) &&
                (y >= editableAnchorHalfSize && y <= viewHeight - editableAnchorHalfSize);
    }

    /**
     * The limit is a third of the view height, for example 100 px in a 300 px tall view, measured
     * to the end that is not being dragged.
     */
    private boolean isNearOtherPoint(float x, float y) { //移动过程中判断是否靠近另一点
        PointF position = new PointF(x, y);
        float dis = viewHeight / 3.0F;
        if (selectedPoint == SELECT_LEFT) {
            return (float) distanceBetween(position, endPoint) < dis;
        } else if (selectedPoint == SELECT_RIGHT) {
            return (float) distanceBetween(startPoint, position) < dis;
        }
        return true;
    }

    private void enforceMinLength() {
        // The minimum is the arrow width plus one anchor width. For example, an arrow of 20 and a
        // half size of 10 give 40.
        float minLength = arrowWidth + editableAnchorHalfSize * 2;
        if (beltLength <= minLength) {
            notifyMinLength();
            beltLength = minLength;
            // The dragged end is moved along the current angle, converted from degrees to radians,
            // to exactly minLength from the fixed end. For example, at angle 0 with startPoint
            // (100, 50) and minLength 40, a right drag puts endPoint at (140, 50).
            if (selectedPoint == SELECT_LEFT) { // 保持角度大小，更新长度
                startPoint.set(
                        (float) (endPoint.x - beltLength * Math.cos(beltAngle * Math.PI / 180)),
                        (float) (endPoint.y - beltLength * Math.sin(beltAngle * Math.PI / 180)));
            } else if (selectedPoint == SELECT_RIGHT) {
                endPoint.set(
                        (float) (startPoint.x + beltLength * Math.cos(beltAngle * Math.PI / 180)),
                        (float) (startPoint.y + beltLength * Math.sin(beltAngle * Math.PI / 180)));
            }
        } else {
            notifyRangeChanged();
        }
    }

    /**
     * Clamps to the same margin as isWithinBounds, and each axis is handled on its own.
     */
    private void clampToBounds(PointF point) {
        //检测是否在外面
        if (point.x < editableAnchorHalfSize) {
            point.set(editableAnchorHalfSize, point.y);
        }
        if (point.x > viewWidth - editableAnchorHalfSize) {
            point.set(viewWidth - editableAnchorHalfSize, point.y);
        }
        if (point.y < editableAnchorHalfSize) {
            point.set(point.x, editableAnchorHalfSize);
        }
        if (point.y > viewHeight - editableAnchorHalfSize) {
            point.set(point.x, viewHeight - editableAnchorHalfSize);
        }
    }

    private double distanceBetween(PointF p, PointF q) {
        return Math.sqrt(Math.pow(p.x - q.x, 2) + Math.pow(p.y - q.y, 2));
    }

    // return: degree (180 = pi)
    private double angleBetween(PointF p, PointF q) {
        // atan2 gives -180 to 180. Because screen y grows downward, a positive angle turns
        // clockwise, which matches canvas.rotate.
        return Math.atan2(q.y - p.y, q.x - p.x) * 180 / Math.PI;
    }

    public void setRange(float startX, float startY, float endX, float endY) {
        // For example, a view width of 500 and startX 200 give 100 px, before clamping into the
        // anchor margin. The view must already be measured, because viewWidth and viewHeight are 0
        // until onMeasure runs.
        startPoint.set((viewWidth * startX) / MAX_PROGRESS,
                (viewHeight * startY) / MAX_PROGRESS);
        endPoint.set((viewWidth * endX) / MAX_PROGRESS,
                (viewHeight * endY) / MAX_PROGRESS);
        clampToBounds(startPoint);
        clampToBounds(endPoint);

        invalidate();
    }

    public float getStartX() {
        // The inverse of setRange: 100 px in a 500 px wide view gives 200. The division by the
        // stored width also makes these getters depend on measurement.
        return (startPoint.x / viewWidth) * MAX_PROGRESS;
    }

    public float getStartY() {
        return (startPoint.y / viewHeight) * MAX_PROGRESS;
    }

    public float getEndX() {
        return (endPoint.x / viewWidth) * MAX_PROGRESS;
    }

    public float getEndY() {
        return (endPoint.y / viewHeight) * MAX_PROGRESS;
    }

    /**
     * Each notify helper does nothing when no listener is set.
     */
    private void notifyMinLength() {
        if (touchListener != null) {
            touchListener.onMinLengthReached();
        }
    }

    private void notifyRangeChanged() {
        if (touchListener != null) {
            touchListener.onRangeChanged();
        }
    }

    private void notifyMeasured() {
        if (touchListener != null) {
            touchListener.onMeasured();
        }
    }

    private void notifyTouchOutside() {
        if (touchListener != null) {
            touchListener.onTouchOutside();
        }
    }

    /**
     * Replaces any previous listener; passing null turns off every callback.
     */
    public void setResponseOnTouch(TouchResponseListener listener) {
        touchListener = listener;
    }

    /**
     * onMinLengthReached is sent when a drag comes within a third of the view height of the other
     * end. onRangeChanged is sent before an accepted move. onMeasured is sent after each measure,
     * and onTouchOutside for a DOWN that hits neither anchor.
     */
    public interface TouchResponseListener {
        void onMinLengthReached();

        void onRangeChanged();

        void onMeasured();

        void onTouchOutside();
    }
}

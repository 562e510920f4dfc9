/*
 * Draws a horizontal track with evenly spaced labelled ticks and a bitmap thumb that always rests
 * on a tick, snapping touches to the nearest one. initData must supply the labels before the first
 * measure, because onMeasure divides the usable width by the label count to get itemSpacing.
 * onDraw then sets startX, and handleTouch relies on both values to turn an x coordinate into
 * checkedIndex. When a gesture ends, the chosen tick is reported through ResponseOnTouch, which
 * must be set beforehand because it is called without a null check.
 */
package com.jaltatia.uifoundation.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/*
 * @ClassName CustomSeekBar
 * @Description 固定时间条  手指点击固定到最近的时间
 */
public class CustomSeekBar extends View {
    private final String TAG = CustomSeekBar.class.getSimpleName();
    private final int defaultColor = R.color.white;
    private final int defaultScaleTextSizeDp = 12;
    private final int defaultLineWidthDp = 4;
    private final int defaultThumbMarginDp = 4;
    private final int defaultTextOffsetDp = 8;

    private int inprogressColor;  //进度被选中的颜色
    private int unprogressColor;  //进度未被选中的颜色
    private int scaleTextColor = 0;  //刻度颜色
    private int scaleTextSize = 0;  //刻度文字大小
    private int itemSpacing;  //两个刻度的间距
    private int textBaseline;   //刻度文字的baseline
    private int thumbRadius;  //拖动滑块的半径
    private int startX;  //最左边点的x坐标
    private Bitmap thumbBitmap;  //拖动滑块的bitmap
    private Paint linePaint, textPaint, thumbPaint; //画笔
    private ArrayList<String> items;  //刻度
    private int viewWidth, viewHeight;  //条的宽高
    private int checkedIndex;  //被选中的位置
    private int pressedIndex;
    private ResponseOnTouch responseListener;  //外界监听触摸

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        for (int i = 0; i < typedArray.length(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CustomSeekBar_inprogressColor) {
                inprogressColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultColor));
            } else if (attr == R.styleable.CustomSeekBar_unprogressColor) {
                unprogressColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultColor));
            } else if (attr == R.styleable.CustomSeekBar_scaletextColor) {
                scaleTextColor = typedArray.getColor(attr, ContextCompat.getColor(context, defaultColor));
            } else if (attr == R.styleable.CustomSeekBar_scaletextSize) {
                scaleTextSize = typedArray.getDimensionPixelOffset(attr, TPScreenUtils.dp2px(defaultScaleTextSizeDp, getContext()));
            }
        }
        typedArray.recycle();

        checkedIndex = 0;
        pressedIndex = 0;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_setting_seekbar_circle);
        // The bitmap height sets the radius, and the radius fixes the track's vertical centre, the
        // inset of the first and last tick, and the height of the touch band.
        thumbRadius = thumbBitmap.getHeight() / 2;

        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(TPScreenUtils.dp2px(defaultLineWidthDp, getContext()));
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(scaleTextSize);
        textPaint.setColor(scaleTextColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // fontMetrics.top is negative, so subtracting it puts the top of the label text
        // thumbRadius plus 8dp below the track centre, which is 8dp under the thumb's lower edge.
        textBaseline = (int) (thumbRadius + TPScreenUtils.dp2px(defaultTextOffsetDp, getContext()) - fontMetrics.top);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    private boolean handleTouch(int x, int y) {
        // Touches count only within thumbRadius above or below the track line.
        if (Math.abs(y - (thumbRadius + getPaddingTop())) <= thumbRadius) {
            //滑块中心x
            int thumbCenterX = startX + thumbRadius;
            if (x >= thumbCenterX && x <= viewWidth - getPaddingRight() - thumbRadius) { ///触点在区域内滑动
                // Adding half a spacing before the integer division rounds to the nearest tick:
                // with spacing 100 and the first tick at 30, x = 175 gives (145 + 50) / 100 = 1
                // and x = 185 gives 2.
                checkedIndex = (x - thumbCenterX + itemSpacing / 2) / itemSpacing;
                invalidate();
                return true;
            } else if (x >= startX && x <= thumbCenterX) { //触点在最左边区域滑动
                checkedIndex = 0;
                invalidate();
                return true;
            } else if (x > viewWidth - getPaddingRight() - thumbRadius && x <= viewWidth - getPaddingRight()) { //触点在最右边区域滑动
                checkedIndex = items.size() - 1;
                invalidate();
                return true;
            }
        }
        // false tells onTouchEvent that the touch fell outside the band, which decides on release
        // whether to report.
        return false;
    }

    public static int calculateTextWidth(String text, Paint paint) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public String getCheckedText() {
        return items.get(checkedIndex);
    }

    /**
     * The list is held as given and must be set before layout, because measuring and drawing both
     * read it.
     */
    public void initData(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + thumbRadius; //Y坐标
        startX = getPaddingLeft();  //最左边点的坐标
        // The highlighted part starts 6dp inside the left padding, and the unhighlighted part
        // stops 6dp before the right padding.
        int highlightLeft = startX + TPScreenUtils.dp2px(6, getContext());

        linePaint.setColor(inprogressColor);
        if (checkedIndex < items.size()) {
            // The highlighted part ends at the checked tick's centre, where the unhighlighted part
            // begins.
            canvas.drawLine(highlightLeft, y, startX + thumbRadius + checkedIndex * itemSpacing, y, linePaint);
        }
        linePaint.setAlpha(255);
        linePaint.setColor(unprogressColor);
        canvas.drawLine(startX + thumbRadius + checkedIndex * itemSpacing, y, viewWidth - getPaddingRight() - TPScreenUtils.dp2px(6, getContext()), y, linePaint);


        for (int i = 0; i < items.size(); i++) {
            canvas.drawText(items.get(i), startX + thumbRadius + itemSpacing * i - CustomSeekBar.calculateTextWidth(items.get(i), textPaint) / 2, y + textBaseline, textPaint);
        }
        if (checkedIndex < items.size()) {
            // The bitmap's left edge is the tick centre minus thumbRadius, which centres the thumb
            // on the tick when the bitmap is as wide as it is high.
            canvas.drawBitmap(thumbBitmap, startX + checkedIndex * itemSpacing, y - thumbRadius, thumbPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(viewWidth, viewHeight);
        // Ticks span the width minus padding and one thumb diameter: 640px with 20px padding on
        // each side and radius 30 leave 540, so 4 labels give a spacing of 180. max(1, …) keeps
        // one label or none from dividing by zero.
        itemSpacing = (viewWidth - getPaddingLeft() - getPaddingRight() - thumbRadius * 2) / Math.max(1, items.size() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The index held at DOWN lets the release detect a change made while dragging.
            pressedIndex = checkedIndex;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch((int) event.getX(), (int) event.getY());
                // MOVE only updates the thumb, and nothing is reported until release.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean touched = handleTouch((int) event.getX(), (int) event.getY());
                // Reports when the release lands in the touch band, or when the drag changed the
                // selection even though the finger left the band.
                if (touched || checkedIndex != pressedIndex) {
                    responseListener.onTouchResponse(checkedIndex, items.get(checkedIndex));
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setResponseOnTouch(ResponseOnTouch onTouch) {
        this.responseListener = onTouch;
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int position, String time);
    }

    public void setChecked(int newChecked) {
        // Clamps to the label range, e.g. -3 gives 0 and 10 with five labels gives 4; no listener
        // is notified.
        int checkedIndex = Math.max(newChecked, 0);
        this.checkedIndex = checkedIndex;
        this.checkedIndex = Math.min(checkedIndex, items.size() - 1);
        invalidate();
    }
}

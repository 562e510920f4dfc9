/*
 * Displays a drawable through an image matrix, so it can be fitted, dragged, pinch-zoomed and
 * zoomed by double tap. On its first global layout with a drawable, it computes a fit-to-view
 * scale (minScale) and a centred baseMatrix, copies that into currentMatrix, and derives the
 * double-tap zoom factor. MatrixTouchListener turns single-finger moves into translations and
 * two-finger moves into scaling clamped between minScale and six times minScale, and it re-centres
 * or re-clamps the image after each change. Every touch event is also passed to a GestureDetector
 * whose TapGestureListener triggers the animated double-tap toggle and the single-tap callback.
 * The touch code, the animation and the public queries all share currentMatrix, minScale and the
 * animating flag.
 */
package com.jaltatia.uifoundation.imageview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.util.TPTransformUtils;

public class MatrixImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Multiplier applied to minScale when a double tap zooms in. It stays 1 until the first layout
     * computes it.
     */
    private float doubleTapScale = 1.0f;
    /**
     * 双击回调接口
     */
    private MatrixDoubleTapListener doubleTapListener;

    /**
     * 初始Matrix，用于记录图像初始状态
     */
    private final Matrix baseMatrix = new Matrix();

    /**
     * 当前正在调整中的Matrix
     */
    private final Matrix currentMatrix = new Matrix();

    /**
     * Makes the fit computation run once. Later layout passes, for example after a size change,
     * keep the existing matrices.
     */
    private boolean firstLayout = true;

    /**
     * 用于标识首次触摸时是否需要应用baseMatrix
     */
    private boolean resetPending = true;

    /**
     * 最小scale
     */
    private float minScale = 1f;

    /**
     * 是否在动画中
     */
    private boolean animating = false;

    /**
     * Receives every touch event after the manual drag and zoom handling, and only detects taps.
     */
    private final GestureDetector gestureDetector;
    private final MatrixTouchListener touchListener;

    private MatrixSingleTapListener singleTapListener;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setImageMatrix only affects drawing when the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX);
        touchListener = new MatrixTouchListener();
        setOnTouchListener(touchListener);
        // The tap listener shares this touch listener so that a double tap can call animateZoom on
        // the same matrix state.
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener(touchListener));
        // No view state is saved or restored, so the zoom level is not kept across state
        // restoration.
        setSaveEnabled(false);
    }

    /**
     * Gets the Display Rectangle of the currently displayed Drawable. The
     * Rectangle is relative to this View and includes all scaling and
     * translations.
     *
     * @return - RectF of Displayed Drawable
     */
    private RectF getDisplayRect(Matrix matrix) {
        // With no drawable, the rectangle stays all zero, so every bound check works against an
        // empty rect at the origin.
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     *  @设置双击事件回调
     */
    public void setMatrixDoubleTapListener(MatrixDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }

    /**
     * @设置单击事件回调
     */
    public void setMatrixSingleTapListener(MatrixSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    /**
     * @获取当前新显示缩放比例，1f表示原图大小，minScale表示适应屏幕的比例
     */
    public final float getScale() {
        // Reading only the X scale is enough, because every change in this class scales X and Y by
        // the same factor and adds no rotation or skew.
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 根据传入点坐标，判断是否落在当前imageView所显示的图像上
     */
    public boolean isInImageArea(float x, float y) {
        // Tests against currentMatrix, the matrix that dragging, zooming and double-tap animation
        // update.
        RectF bounds = getDisplayRect(currentMatrix);
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
    }

    /**
     * 判断当前imageView所显示的图像是否已被拉到最左
     * @return true 最左
     *          false 可被拉到最左
     */
    public boolean isLeftMost() {
        RectF bounds = getDisplayRect(currentMatrix);
        RectF baseBounds = getDisplayRect(baseMatrix);
        // At the fitted state, the two lefts are equal, so the result is true. When zoomed,
        // limitTranslation keeps the left edge at or before the view's left, so the result becomes
        // true once the image is dragged back to the base left edge.
        return bounds.left >= baseBounds.left;
    }

    /**
     * 判断当前imageView所显示的图像是否已被拉到最右
     * @return true 最右
     *          false 可被拉到最右
     */
    public boolean isRightMost() {
        RectF bounds = getDisplayRect(currentMatrix);
        RectF baseBounds = getDisplayRect(baseMatrix);
        return bounds.right <= baseBounds.right;
    }

    /**
     * 是否被放大过
     */
    public boolean isZoomed() {
        // A strict comparison, so tiny float drift above minScale also counts as zoomed.
        return getScale() > minScale;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered per attachment and removed on detach, so layout callbacks stop once the view
        // leaves the window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (firstLayout) {
            Drawable d = getDrawable();
            // Returns without clearing firstLayout, so the fit is retried on a later layout once a
            // drawable is set.
            if (d == null) return;

            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            float scale;
            // Example: a 2000x1000 drawable in a 1000x1500 view is wider only, so scale = 0.5.
            // When both sides are larger, or both fit, the smaller ratio is used. For example,
            // 500x300 in 1000x1500 gives min(2, 5) = 2, which enlarges the image to fit.
            if (dWidth > getWidth() && dHeight <= getHeight()) { // 图像宽大于View
                scale = 1.0f * getWidth() / dWidth;
            } else if (dHeight > getHeight() && dWidth <= getWidth()) { // 图像高大于View
                scale = 1.0f * getHeight() / dHeight;
            } else {
                float scaleWidth = 1.0f * getWidth() / dWidth;
                float scaleHeight = 1.0f * getHeight() / dHeight;
                scale = Math.min(scaleWidth, scaleHeight);
            }
            // Set scale
            minScale = scale;
            // translation relative to ImageView top-left
            float dx = (getWidth() - dWidth) / 2;
            float dy = (getHeight() - dHeight) / 2;
            // init matrix for ImageView
            baseMatrix.setTranslate(dx, dy);
            // Scaling about the view centre after centring keeps the image centred while it
            // shrinks or grows to minScale.
            baseMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(baseMatrix);
            // From here on, touch handling and animation edit only currentMatrix. baseMatrix stays
            // as the fitted reference for isLeftMost and isRightMost.
            currentMatrix.set(baseMatrix);
            firstLayout = false;
            // Zooming by this factor makes the displayed height fill the view. For example, a
            // 1000x500 fitted image in a 1000x1500 view gives 3. In landscape, if the image
            // already fills the height (factor 1), the view's longer side over the image's shorter
            // displayed side is used instead. For example, a 2000x1000 view with a 1000x1000 image
            // gives 2.
            doubleTapScale = 1f * getHeight() / getDisplayRect(currentMatrix).height();
            if (TPScreenUtils.isLandscape(getContext()) && TPTransformUtils.equalsFloat(doubleTapScale, 1.0f)) {
                doubleTapScale =  1f * Math.max(getHeight(), getWidth()) / Math.min(getDisplayRect(currentMatrix).height(),getDisplayRect(currentMatrix).width());
            }
        }
    }

    public interface MatrixDoubleTapListener {
        void onMatrixDoubleTap(boolean isZoom);
        void onMatrixTouch();
        boolean needHandleMatrixDoubleTap(float x, float y);
    }

    public interface MatrixSingleTapListener {
        void onMatrixSingleTap();
    }

    public class MatrixTouchListener implements OnTouchListener {
        private static final int DRAG = 1;
        private static final int ZOOM = 0;
        private static final int NONE = 2;
        /**
         * Current mode of process.
         */
        private int mode = NONE;
        // save event position
        private final PointF lastPoint = new PointF();
        /**
         * lastSpan is the finger distance at the previous zoom step. Each step scales by the ratio
         * of the new span to it.
         */
        private float lastSpan;
        private float currentSpan;
        /**
         * The centroid is captured when the second finger goes down and then stays fixed as the
         * scaling anchor for the rest of the pinch.
         */
        private float focusX;
        private float focusY;

        /**
         * Called when the user is moving the image. motionEvent
         */
        private void onDrag(MotionEvent motionEvent) {
            float deltaX = motionEvent.getX() - lastPoint.x;
            float deltaY = motionEvent.getY() - lastPoint.y;
            // The anchor point is updated before the drawable check, so the next delta is always
            // measured from the latest finger position.
            lastPoint.set(motionEvent.getX(), motionEvent.getY());
            if (getDrawable() == null) {
                return;
            }
            currentMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentMatrix);
            limitTranslation();
        }

        /**
         * Called when the user is pinch zooming image.
         */
        private void onZoom(MotionEvent motionEvent) {
            // getSpan reads pointer index 1, so moves with only one pointer left are skipped.
            if(motionEvent.getPointerCount() == 1) {
                return;
            }
            currentSpan = getSpan(motionEvent);
            float deltaScale = currentSpan / lastSpan;
            lastSpan = currentSpan;
            // 缩放范围限制在minScale到minScale的6倍之间
            float scale = getScale();
            // Clamps the resulting absolute scale into [minScale, 6 * minScale]. For example, with
            // minScale 0.5, scale 2.8 and deltaScale 1.2 the result would be 3.36, so deltaScale
            // becomes 3 / 2.8 and the scale lands exactly on 3.
            if(scale * deltaScale < minScale){
                deltaScale = minScale / scale;
            }
            if (scale * deltaScale > minScale * 6f){
                deltaScale = minScale * 6f / scale;
            }
            currentMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
            setImageMatrix(currentMatrix);
            limitTranslation();
        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            // The first touch ever shows baseMatrix before any gesture runs.
            if (resetPending) {
                resetPending = false;
                setImageMatrix(baseMatrix);
            }
            // Handle touch events here...
            final int pointerCount = ev.getPointerCount();
            float pointerX = 0;
            float pointerY = 0;
            // The average of all pointer positions becomes the pinch anchor if this event is a
            // second finger going down.
            for (int i = 0; i < pointerCount; ++i) { // 多指事件
                pointerX += ev.getX(i);
                pointerY += ev.getY(i);
            }
            pointerX /= pointerCount;
            pointerY /= pointerCount;
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    lastPoint.set(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = ZOOM;
                    lastSpan = getSpan(ev);
                    focusX = pointerX;
                    focusY = pointerY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pinch zooming is ignored while the double-tap animation runs, but dragging
                    // is not.
                    if (mode == ZOOM && !animating) {
                        if (doubleTapListener != null) {
                            doubleTapListener.onMatrixTouch();
                        }
                        onZoom(ev);
                    } else if (mode == DRAG) {
                        onDrag(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_UP://最后一指抬起时重置标记
                    mode = NONE;
                    break;
            }
            // Every event also reaches the detector. Its onDown returns true, so the view keeps
            // receiving the whole gesture.
            return gestureDetector.onTouchEvent(ev);
        }
        /**
         * Limit dragging rect to keep ImageView inside visible area.
         */
        private void limitTranslation() {
            // Reads the image matrix, which callers have just set to currentMatrix, so the
            // correction applied below is relative to the same transform.
            RectF rect = getDisplayRect(getImageMatrix());
            float deltaX = 0;
            float deltaY = 0;
            if (rect.width() < getWidth()) {
                // A narrower image is centred. For example, with view width 1000, rect width 600
                // and right 900, deltaX = 500 - 900 + 300 = -100, which gives left 200 and right
                // 800.
                deltaX = getWidth() * 0.5f - rect.right + 0.5f * rect.width();
            }
            if (rect.width() >= getWidth()) {
                // A wider image may not leave a gap: a left edge past 0 is pulled back to 0, and a
                // right edge short of the view is pushed to the view's right. The vertical axis
                // follows the same rules.
                deltaX = rect.left > 0 ? -rect.left : deltaX;
                deltaX = rect.right < getWidth() ? getWidth() - rect.right : deltaX;
            }
            if (rect.height() < getHeight()) {
                deltaY = getHeight() * 0.5f - rect.bottom + 0.5f * rect.height();
            }
            if (rect.height() >= getHeight()) {
                deltaY = rect.top > 0 ? -rect.top : deltaY;
                deltaY = rect.bottom < getHeight() ? getHeight() - rect.bottom : deltaY;
            }
            currentMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(currentMatrix);
        }

        /**
         * get the span between the two fingers
         */
        private float getSpan(MotionEvent event) {
            // Requires at least two pointers. The result is the Euclidean distance between
            // pointers 0 and 1.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        public boolean isScaled() {
            // An exact float comparison against minScale.
            return getScale() != minScale;
        }

        // 双击时带动画的缩放
        public void animateZoom(float x, float y) {
            if (animating ) { // 正在动画中，屏蔽操作手势事件
                return;
            }
            // Creates a fresh 0 to 1 animator over 500 ms for each double tap. The endpoints are
            // fixed now, from the scale at the moment of the tap.
            final int duration = 500;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
            animator.removeAllUpdateListeners();
            // A double tap toggles the zoom. It zooms in when the scale is minScale, within float
            // rounding; otherwise it returns to the fitted scale.
            if(Math.abs(getScale() - minScale) <= minScale * 0.001f){
                addZoomUpdate(animator, x, y, getScale(), minScale * doubleTapScale);
            }else {
                addZoomUpdate(animator, x, y, getScale(), minScale);
            }
            addAnimationListener(animator);
            animator.start();
        }

        private void addAnimationListener(ValueAnimator animator) {
            // animating is set on start and cleared only on end, and it gates both further double
            // taps and pinch zooming.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        private void addZoomUpdate(ValueAnimator animator, float x, float y, final float fromScale, final float toScale) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Interpolates the absolute target scale and divides by the current scale to
                    // get the relative factor to post. For example, going from 1 to 3 at value 0.5
                    // gives a target of 2; if the current scale is 1.8, the factor is 2 / 1.8.
                    float scale = fromScale + (toScale - fromScale) * value;
                    scale = scale / getScale();
                    currentMatrix.postScale(scale, scale, x, y);
                    setImageMatrix(currentMatrix);
                    //最后一下补足
                    if(TPTransformUtils.equalsFloat(value, 1.0f) && getScale() < toScale){
                        scale = toScale / getScale();
                        currentMatrix.postScale(scale, scale, x, y);
                        setImageMatrix(currentMatrix);
                    }
                    // Runs after each frame so the anchored scaling never leaves a gap or an
                    // off-centre image.
                    limitTranslation();
                }
            });
        }
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final MatrixTouchListener mMatrixTouchListener;

        public TapGestureListener(MatrixTouchListener matrixTouchListener) {
            mMatrixTouchListener = matrixTouchListener;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep tracking the sequence so that it
            // can recognise taps.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListener != null) {
                // The listener can veto the zoom by position. Once a listener is set, the event is
                // consumed whether or not it zooms, and onMatrixDoubleTap receives isScaled as
                // read just after the animation is started.
                if (doubleTapListener.needHandleMatrixDoubleTap(e.getX(), e.getY())) {
                    mMatrixTouchListener.animateZoom(e.getX(), e.getY());
                    doubleTapListener.onMatrixDoubleTap(mMatrixTouchListener.isScaled());
                }
                return true;
            }
            mMatrixTouchListener.animateZoom(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector has ruled out a double tap.
            if (singleTapListener != null) {
                singleTapListener.onMatrixSingleTap();
            }
            return true;
        }
    }
}

/*
 * Combines a horizontally scrolling time scale, a selection rectangle and two pull-to-load panels,
 * and translates between pixel offsets and seconds through the scale view. Code sets the time
 * through setCurrentTime, which scrolls to the matching offset. onScrollChanged turns every scroll
 * offset back into viewStartTime and uses the isScrollToTarget and isPendingScroll flags to tell
 * these code-driven scrolls from user scrolls. A user scroll reports a moving time and posts a
 * settle message; that message acts 200 ms later only if the offset has not moved again. Selection
 * edges and the cursor are measured from the selection rectangle's minimum valid left x, which
 * stands for viewStartTime, and edge times reach the owner through the two listener interfaces.
 */
package com.jaltatia.tpplayimplement.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.dialog.RoundProgressBar;
import com.jaltatia.ipc.common.SelectionRect;
import com.jaltatia.tplibcomm.app.BaseApplication;

import java.util.ArrayList;

/**
 * It contains two main function area: time-line and select-area.
 * <p>
 * Time-line: it can display recorded-video points as well as motion detected
 * points.
 * <p>
 * Select-area: it can select a time range within the timeline.
 */
public class RecordDelayTimeAxisLayout extends FrameLayout implements SelectionRect.OnTouchActionListener,
        TimeAxisHorizontalScrollView.ScrollViewListener, TimeAxisHorizontalScrollView.OnLoadingMoreListener,
        TimeAxisScaleView.ScaleViewListener {
    public static final int HALF_HOUR = 30 * 60;//30分钟
    /**
     * DEFAULT_INTERVAL seeds defaultSelectTimeInterval, the span in seconds that centerSelection,
     * selectDefaultRange and selectTimeRange use to size the selection rectangle.
     */
    public static final int DEFAULT_INTERVAL = 2 * 60;//2分钟

    protected static final int SCALE_MARGIN = 16;    //刻度线上下边距

    protected static final int TICK_COUNT = 3;
    protected static final int DEFAULT_ZOOM_STEP = 6;
    protected static final float DEFAULT_ZOOM_RATIO = 1.0f;
    protected static final double MIN_ZOOM_RATIO = 1.0f;
    protected static final float MAX_ZOOM_RATIO = 288.0f;
    protected static final int DEFAULT_STEP = 1;
    protected static final int TICK_SPACING = 9;
    protected static final int TEXT_MARGIN = 14;    //时间轴间隔数字之间的间隔

    protected static final int SECONDS_PER_DAY = 86400;
    protected static final int SECONDS_PER_MINUTE = 60;

    protected static final int SCROLL_FACTOR = 3;   //滚动系数

    /**
     * Pixel width of the day axis: the screen width less 24 dp on each side. It is evaluated once
     * when the class is initialized, so later screen-size changes do not alter it.
     * selectDefaultRange aligns the rectangle's right edge with the end of this width.
     */
    protected static final int DAY_AXIS_WIDTH = ScreenUtils.getScreenSize(BaseApplication.instance)[0] - ScreenUtils.dp2px(48, BaseApplication.instance);//左右间隔24
    /**
     * Pull distance in pixels at which a loading panel switches from the pull prompt to the
     * release prompt, and past which a release triggers a load. A panel offset by minus this width
     * is fully tucked outside its edge.
     */
    protected static final int LOADING_TRIGGER_WIDTH = ScreenUtils.dp2px(48, BaseApplication.instance);//左右加载更多区域宽度
    protected static final int TIME_AXIS_HEIGHT = 56;

    private static final int MINUTE_LENGTH = 60;            //分
    private static final int INIT_TIME_SECONDS = 129600;

    private static final String TAG = RecordDelayTimeAxisLayout.class.getSimpleName();
    private static final int DEFAULT_ZOOM_WIDTH = 134;

    private TimeAxisHorizontalScrollView scrollView;    //时间轴横向滚动控制view

    /**
     * the time-view.
     */
    private TimeAxisScaleView scaleView;    //时间轴刻度

    private SelectionRect selectionRect;    //选中区域

    /* left/right loading layout */
    private RelativeLayout leftLoadingLayout;   //选中区域左侧加载更多区域
    private RelativeLayout rightLoadingLayout;  //选中区域右侧加载更多区域
    private TextView leftLoadingText;   //左侧proccessbar提示文字
    private TextView rightLoadingText;  //右侧proccessbar提示文字
    private RoundProgressBar leftProgressBar;   //左侧加载更多区域的progresssbar
    private RoundProgressBar rightProgressBar;  //右侧加载更多区域的progressbar
    private LinearLayout loadingContainer;  //加载更多区域容器


    /**
     * It indicates whether the actual current time is the output of view
     * actions. If true, the current time is simulated by view actions and
     * does not represent the actual time. If false, it represents the
     * actual time.
     */
    private boolean isSyncing = false;  //刻度线是否在滚动

    /**
     * isSyncing is raised on every scroll event and lowered when a code-driven scroll lands or the
     * settle message fires. isTouching spans onUserScrollStart to onUserScrollEnd. While either is
     * true, setCurrentTime stores the time but does not scroll.
     */
    private boolean isTouching = false; //用户是否正在拖动时间轴

    private OnTimeChangedListener timeChangedListener;
    private OnLoadingListener loadingListener;

    private SelectionRect.OnTouchActionListener touchListener;

    /*
     * The time to be applied when the scroll started by setCurrentTime is
     * completed.
     */
    private int pendingTime;

    private Handler handler;

    /**
     * currentTime is the value listeners are told and the value that is saved, and it is never
     * clamped. viewStartTime is the time at the scroll view's left offset, kept within 0..259200
     * by setCurrentTime and onScrollToTarget. For example, setCurrentTime(300000) keeps
     * currentTime at 300000 but sets viewStartTime to 259200, and pendingTime carries 300000 to
     * the listener once that scroll lands.
     */
    private int currentTime;
    private int viewStartTime;
    /**
     * Each edge time is the edge's pixel offset from the minimum valid left x, converted to
     * seconds, plus viewStartTime.
     */
    private long leftBoundaryTime;
    private long rightBoundaryTime;
    private int defaultSelectTimeInterval = DEFAULT_INTERVAL;

    /**
     * isScrollToTarget marks a scroll started by setCurrentTime, and isPendingScroll marks one
     * started by onScrollToTarget. onScrollChanged consumes the flag on the next scroll event.
     */
    private boolean isPendingScroll = false;
    private boolean isScrollToTarget = false;

    public RecordDelayTimeAxisLayout(Context context) {
        super(context);
        initView(context);
    }

    public RecordDelayTimeAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordDelayTimeAxisLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // settle messages run on that thread.
        handler = new ScrollHandler();
        //播放时间轴布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_record_delay_axis_xml, this, true);
        scrollView = rootView.findViewById(R.id.record_delay_time_axis_scrollview);
        scaleView = rootView.findViewById(R.id.record_delay_time_axis_scaleview);
        selectionRect = rootView.findViewById(R.id.selection_rect_view);
        leftLoadingLayout = rootView.findViewById(R.id.left_loading_layout);
        rightLoadingLayout = rootView.findViewById(R.id.right_loading_layout);
        leftLoadingText = rootView.findViewById(R.id.left_loading_tv);
        rightLoadingText = rootView.findViewById(R.id.right_loading_tv);
        leftProgressBar = rootView.findViewById(R.id.left_loading_progress_bar);
        rightProgressBar = rootView.findViewById(R.id.right_loading_progress_bar);
        loadingContainer = rootView.findViewById(R.id.loading_view_container);

        scrollView.setScrollViewListener(this);
        scrollView.setOnLoadingMoreListener(this);
        selectionRect.setOnTouchActionListener(this);
        scaleView.setScaleViewListener(this);

        scaleView.setMaxZoomRatio(MAX_ZOOM_RATIO);

        // INIT clears the record and motion lines and sets the time to 129600 through
        // setCurrentTime.
        setState(LayoutState.INIT);
    }

    public int getDefaultSelectTimeInterval() {
        return defaultSelectTimeInterval;
    }

    public int getCurrentDragerDirection() {
        return selectionRect.getCurrentDragerDirection();
    }

    public void setRecordDays(int recordDays) {
        scaleView.setRecordDays(recordDays);
    }

    public void setCanLoadLeftMore(boolean canLoad) {
        scrollView.setCanLoadLeftMore(canLoad);
    }

    public void setCanLoadRightMore(boolean canLoad) {
        scrollView.setCanLoadRightMore(canLoad);
    }

    public void setZoomRatio(float zoomRatio) {
        scaleView.setZoomRatio(zoomRatio);
    }

    public void setReferenceDayInSeconds(long referenceDayInSeconds) {
        scaleView.setReferenceDayInSeconds(referenceDayInSeconds);
    }

    public long getReferenceDayInSeconds() {
        return scaleView.getReferenceDayInSeconds();
    }

    /**
     * Position left and right loading views.
     */
    public void positionLoadingViews() {
        // Posted to the view's message queue, so the scale view's record-area bounds are read on a
        // later pass of the UI thread rather than inside this call.
        selectionRect.post(new Runnable() {
            @Override
            public void run() {
                selectionRect.setVerticalBounds(scaleView.getRecordAreaTop(), scaleView.getRecordAreaBottom());

                int recordDataHandleWidth = ScreenUtils.dp2px(48, getContext());
                // Both panels start pushed 48 dp outside their edges, the same distance as
                // LOADING_TRIGGER_WIDTH, so they stay out of view until pulled.
                setLoadingLayoutMargins(leftLoadingLayout, -recordDataHandleWidth, 0);
                setLoadingLayoutMargins(rightLoadingLayout, 0, -recordDataHandleWidth);
            }
        });
    }

    /**
     * Center selection rectangle to a default view location.
     */
    public void centerSelection() {
        scaleView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
                // Centres a rectangle of defaultSelectTimeInterval seconds on the screen's
                // midpoint. For example, a 1080 px screen with timeToX(60) = 100 gives bounds
                // 440..640.
                selectionRect.setValidBounds(screenWidth / 2 - scaleView.timeToX(defaultSelectTimeInterval / 2), screenWidth / 2 + scaleView.timeToX(defaultSelectTimeInterval / 2));
            }
        });
    }

    /**
     * Reset selection rectangle to a default range.
     */
    public void selectDefaultRange() {
        scaleView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
                // The right edge lands at the right end of the timeline. Example: a 1080 px screen
                // with 48 dp = 144 px gives DAY_AXIS_WIDTH 936, so right = 540 + 468 = 1008, which
                // is 24 dp inside the edge.
                int rectLeft = screenWidth / 2 + DAY_AXIS_WIDTH / 2 - scaleView.timeToX(defaultSelectTimeInterval);
                // The width is timeToX(defaultSelectTimeInterval), so the left edge sits that many
                // pixels before the right edge.
                int rectRight = screenWidth / 2 + DAY_AXIS_WIDTH / 2;
                selectionRect.setValidBounds(rectLeft, rectRight);
            }
        });
    }

    /**
     * Set selection rectangle to a specific time range.
     *
     * @param startTime start time in seconds
     * @param endTime   end time in seconds
     */
    public void selectTimeRange(final long startTime, final long endTime) {
        scaleView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getScreenSize(getContext())[0];
                // The left edge starts one sixth of the axis width left of centre, then moves
                // right by the pixel length of endTime - startTime. The rectangle's width comes
                // from defaultSelectTimeInterval alone. For example, a 1080 px screen, a 936 px
                // axis and a range mapping to 100 px give left = 540 - 156 + 100 = 484.
                int rectLeft = screenWidth / 2 - DAY_AXIS_WIDTH / 6 + scaleView.timeToX((int) (endTime - startTime));
                int rectRight = rectLeft + (scaleView.timeToX(defaultSelectTimeInterval));
                selectionRect.setValidBounds(rectLeft, rectRight);
            }
        });
    }

    /**
     * Scroll play-cursor to the specified time position.
     */
    public void setPlayTime(int playTimeSeconds, boolean smooth) {
        Logger.log(TAG, "playTime:" + playTimeSeconds + ", mCursorTime:" + viewStartTime);
        // A time before viewStartTime leaves the cursor where it is.
        if (playTimeSeconds >= viewStartTime) {
            int cursorViewPos = scaleView.timeToX(playTimeSeconds - viewStartTime);
            // The minimum valid left x is the screen x of viewStartTime, so the pixel offset from
            // it is added directly. getCursorTime applies the inverse.
            selectionRect.setCursorPosition(cursorViewPos + selectionRect.getMinimumValidLeftBoundaryX(), smooth);
        }
    }

    /**
     * Get the current cursor time in seconds.
     */
    public long getCursorTime() {
        int pos = selectionRect.getCursorPosition();
        // For example, a cursor at x 500 with a minimum left x of 100 gives getSecondOffset(400)
        // seconds past viewStartTime.
        return scaleView.getSecondOffset(pos - selectionRect.getMinimumValidLeftBoundaryX()) + viewStartTime;
    }

    /**
     * Set play-cursor position to the left boundary.
     *
     * @param smooth whether use animation
     */
    public void setCursorToLeft(boolean smooth) {
        selectionRect.setCursorPosition(selectionRect.getValidLeftBoundaryX(), smooth);
    }

    /**
     * Set play-cursor position to the right boundary.
     *
     * @param smooth whether use animation
     */
    public void setCursorToRight(boolean smooth) {
        selectionRect.setCursorPosition(selectionRect.getValidRightBoundaryX(), smooth);
    }

    /**
     * Register a call-back to be invoked when the left/right drag-bars of
     * selection rectangle move or are released, and when more data is to be
     * loaded on either side.
     *
     * @param listener The callback that will run
     */
    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    private void setLoadingLayoutMargins(RelativeLayout loadingLayout, int left, int right) {
        // The cast requires the panel's direct parent to be a LinearLayout. Any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingLayout.getLayoutParams();
        // The top and bottom margins follow the scale view's record area, so the panel covers only
        // the record strip. A negative left or right margin slides the panel outside the
        // container.
        params.topMargin = scaleView.getRecordAreaTop();
        params.bottomMargin = scaleView.getRecordAreaBottom();
        params.leftMargin = left;
        params.rightMargin = right;
        loadingLayout.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        // The scale view gets a 24 dp blank width whenever the width is constrained, matching the
        // 24 dp per side removed in DAY_AXIS_WIDTH. Under UNSPECIFIED the blank width is left as
        // it was.
        if (scaleView != null && mode != MeasureSpec.UNSPECIFIED) {
            int contentWidth = ScreenUtils.dp2px(24, getContext());

            scaleView.setBlankWidth(contentWidth);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The saved state holds currentTime, the zoom ratio, and the record and motion pairs.
        ss.currentTime = currentTime;
        ss.zoomRatio = scaleView.getZoomRatio();
        ArrayList<int[]> recordTimePairs = scaleView.getRecordTimes();
        // Pairs are flattened as start0, end0, start1, end1 and so on, and onRestoreInstanceState
        // rebuilds them two at a time. For example, [[10,20],[30,40]] becomes [10,20,30,40].
        int[] recordTimes = new int[recordTimePairs.size() * 2];
        for (int i = 0; i < recordTimePairs.size(); i++) {
            recordTimes[i * 2] = recordTimePairs.get(i)[0];
            recordTimes[i * 2 + 1] = recordTimePairs.get(i)[1];
        }

        ss.recordTimes = recordTimes;

        ArrayList<int[]> motionDetectTimePairs = scaleView.getMotionDetectTimes();
        int[] motionDetectTimes = new int[motionDetectTimePairs.size() * 2];
        for (int i = 0; i < motionDetectTimePairs.size(); i++) {
            motionDetectTimes[i * 2] = motionDetectTimePairs.get(i)[0];
            motionDetectTimes[i * 2 + 1] = motionDetectTimePairs.get(i)[1];
        }
        ss.motionDetectTimes = motionDetectTimes;

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;

        setCurrentTime(ss.currentTime);
        scaleView.setZoomRatio(ss.zoomRatio);

        int[] recordTimes = ss.recordTimes;
        ArrayList<int[]> recordTimePairs = new ArrayList<int[]>(recordTimes.length / 2 + 1);
        // Integer division drops a trailing unpaired value, and the capacity of length/2 + 1
        // leaves one spare slot.
        for (int i = 0; i < recordTimes.length / 2; i++) {
            recordTimePairs.add(new int[]{recordTimes[i * 2], recordTimes[i * 2 + 1]});
        }
        scaleView.setRecordTimes(recordTimePairs);

        int[] motionDetectTimes = ss.motionDetectTimes;
        ArrayList<int[]> motionDetectTimePairs = new ArrayList<int[]>(motionDetectTimes.length / 2 + 1);
        for (int i = 0; i < motionDetectTimes.length / 2; i++) {
            motionDetectTimePairs.add(new int[]{motionDetectTimes[i * 2], motionDetectTimes[i * 2 + 1]});
        }
        scaleView.setMotionDetectTimes(motionDetectTimePairs);

        // The super state is handed back last, after this view's own fields are applied.
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
    }

    public void setIOnTimeChangedListener(OnTimeChangedListener listener) {
        timeChangedListener = listener;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int time) {
        // pendingTime keeps the unclamped time, so the listener hears the requested value once the
        // scroll lands.
        currentTime = time;
        pendingTime = currentTime;

        viewStartTime = time;
        viewStartTime = Math.max(0, viewStartTime);
        // viewStartTime is clamped to 0..259200 before it is turned into a scroll offset.
        viewStartTime = Math.min(259200, viewStartTime);
        // While a scroll is settling or the user is dragging, only the fields change.
        // onUserScrollEnd, onLayoutChanged and onZoomScaleChanged call back into this method later
        // to apply the offset.
        if (!isSyncing && !isTouching) {
            int scrollTo = scaleView.timeToX(viewStartTime);
            // An unchanged offset produces no scroll event, so the listener is told here directly.
            // For example, if timeToX(viewStartTime) is 720 and scrollX is already 720,
            // onTimeScrolling(currentTime, false) fires at once.
            if (scrollTo == scrollView.getScrollX()) {
                if (timeChangedListener != null) {
                    timeChangedListener.onTimeScrolling(currentTime, false);
                }
            } else {
                // Set before scrolling so that the resulting onScrollChanged reports pendingTime
                // instead of a time read back from the offset.
                isScrollToTarget = true;
                scrollView.scrollTo(scrollTo, 0);
            }
        }
    }

    public void clearTimeLines() {
        if (scaleView != null) {
            scaleView.setRecordTimes(null);
            scaleView.setMotionDetectTimes(null);
        }
    }

    public void setRecordTimes(ArrayList<int[]> recordTimes) {
        // A null or empty list is ignored and the existing lines stay. clearTimeLines removes
        // them.
        if (recordTimes == null || recordTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setRecordTimes(recordTimes);
    }

    public void setMotionDetectTimes(ArrayList<int[]> detectTimes) {
        if (detectTimes == null || detectTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setMotionDetectTimes(detectTimes);
    }

    public void setHumanDetectTimes(ArrayList<int[]> detectTimes) {
        if (detectTimes == null || detectTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setHumanDetectTimes(detectTimes);
    }

    public void setCarDetectTimes(ArrayList<int[]> detectTimes) {
        if (detectTimes == null || detectTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setCarDetectTimes(detectTimes);
    }

    public void setAOVDetectTimes(ArrayList<int[]> detectTimes) {
        if (detectTimes == null || detectTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setAOVDetectTimes(detectTimes);
    }

    public void setLowFPSDetectTimes(ArrayList<int[]> detectTimes) {
        if (detectTimes == null || detectTimes.size() == 0 || scaleView == null) {
            return;
        }
        scaleView.setLowFPSDetectTimes(detectTimes);
    }

    /** One row a channel: count rows with margin pixels between them. */
    public void setupMultiAxis(int count, int margin) {
        if (scaleView != null) {
            scaleView.setMultiMode(count, margin);
        }
    }

    /**
     * Whether the rows hold recordings to tell apart, and the rows' names (one a channel): they
     * name the axis for the screen reader while shown.
     */
    public void updateHighlightState(boolean shown, ArrayList<String> rowNames) {
        // For example, shown with the names A and B sets the description "A, B". Hidden, or null
        // names, set it to null.
        setContentDescription(shown && rowNames != null ? TextUtils.join(", ", rowNames) : null);
    }

    /** Each row's timed recordings, keyed by row. */
    public void setMultiRecordTimes(SparseArray<ArrayList<int[]>> times) {
        // The multi setters pass the map through unchanged, with no null or empty check.
        scaleView.setMultiRecordTimes(times);
    }

    public void setMultiMotionDetectTimes(SparseArray<ArrayList<int[]>> times) {
        scaleView.setMultiMotionDetectTimes(times);
    }

    public void setMultiHumanDetectTimes(SparseArray<ArrayList<int[]>> times) {
        scaleView.setMultiHumanDetectTime(times);
    }

    public void setMultiCarDetectTimes(SparseArray<ArrayList<int[]>> times) {
        scaleView.setMultiCarDetectTime(times);
    }

    public void setMultiAOVDetectTimes(SparseArray<ArrayList<int[]>> times) {
        scaleView.setMultiAOVDetectTime(times);
    }

    public void setMultiLowFPSDetectTimes(SparseArray<ArrayList<int[]>> times) {
        scaleView.setMultiLowFPSDetectTime(times);
    }

    /**
     * Reset view components.
     */
    public void setState(LayoutState state) {
        // Only INIT acts; LOADING, TIPS and DATA leave the view unchanged.
        switch (state) {
            case INIT:
                resetTimeLines();
                // This literal equals INIT_TIME_SECONDS; setCurrentTime clamps it and scrolls to
                // it.
                setCurrentTime(129600);
                break;
            case LOADING:

                break;
            case TIPS:

                break;
            case DATA:

                break;
        }
    }

    private void resetTimeLines() {
        if (scaleView != null) {
            scaleView.setRecordTimes(null);
            scaleView.setMotionDetectTimes(null);
        }
    }

    private String formatTime(long time) {
        // h takes the seconds within the day and m the seconds within the hour. For example, 95400
        // is 9000 s into the day, which gives h 2 and m 30, so the label is "02:30".
        int h = (int) (time % (SECONDS_PER_DAY) / (SECONDS_PER_MINUTE * SECONDS_PER_MINUTE));
        int m = (int) (time % (SECONDS_PER_MINUTE * SECONDS_PER_MINUTE) / (SECONDS_PER_MINUTE));

        String label = String.format("%02d:%02d", h % 24, m);

        return label;
    }

    public long getLeftBoundaryTime() {
        return leftBoundaryTime;
    }

    public long getRightBoundaryTime() {
        return rightBoundaryTime;
    }

    /**
     * Get the seconds of half of the screen width.
     */
    public int getSecondsOfHalfScreenWidth() {
        // The number of seconds from the minimum valid left x to the screen centre, converted by
        // the scale view.
        return scaleView.getSecondOffset(ScreenUtils.getScreenSize(getContext())[0] / 2 - selectionRect.getMinimumValidLeftBoundaryX());
    }

    /**
     * Left/right boundaries have changed between valid min/max boundaries.
     */
    public void onBoundaryChanged() {
        // Both edges are measured from the minimum valid left x, so they share the origin that
        // viewStartTime maps to. The labels update before the listener is told.
        updateLeftBoundary(selectionRect.getValidLeftBoundaryX() - selectionRect.getMinimumValidLeftBoundaryX());
        updateRightBoundary(selectionRect.getValidRightBoundaryX() - selectionRect.getMinimumValidLeftBoundaryX());
        if (timeChangedListener != null) {
            timeChangedListener.onBoundariesUpdated();
        }
    }

    /**
     * 时间轴位置
     *
     * @param second 时间轴上的时间
     * @return 时间轴上的位置
     */
    public int secondsToPosition(int second) {
        return scaleView.timeToX(second);
    }

    @Override
    public void onScrollChanged(TimeAxisHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Scroll events during a user drag update the time like any other scroll.
        if (scaleView == null) {
            return;
        }

        // Raised first so that a setCurrentTime call made by a listener during a user scroll does
        // not start another scroll. The two code-driven branches lower it again.
        isSyncing = true;
        // A negative offset, or a scale view reporting a valid length of 0, maps to 0 instead of
        // being converted.
        if (l < 0 || scaleView.getValidLength() == 0) {
            viewStartTime = 0;
        } else {
            viewStartTime = scaleView.getSecondOffset(l);
        }

        // For a scroll started by setCurrentTime, the stored pendingTime is reported with false
        // rather than the time read back from the offset.
        if (isScrollToTarget) {
            isScrollToTarget = false;
            isSyncing = false;
            currentTime = pendingTime;
            if (timeChangedListener != null) {
                timeChangedListener.onTimeScrolling(currentTime, false);
            }
        } else if (isPendingScroll) {
            isPendingScroll = false;
            isSyncing = false;
        } else {
            currentTime = viewStartTime;
            // scrolling
            if (timeChangedListener != null) {
                timeChangedListener.onTimeScrolling(currentTime, true);
            }

            // Each user scroll event queues a settle message carrying this offset and time. After
            // 200 ms the handler acts only if scrollX still equals that offset, so only the
            // position where scrolling stopped counts.
            handler.sendMessageDelayed(handler.obtainMessage(ScrollHandler.MSG_SCROLL_END, l, viewStartTime), 200);
        }
    }

    @Override
    public void onScrollToTarget() {
        // Re-clamps viewStartTime and scrolls back to it. isPendingScroll makes the resulting
        // scroll event silent.
        viewStartTime = Math.max(0, viewStartTime);
        viewStartTime = Math.min(259200, viewStartTime);
        int scrollTo = scaleView.timeToX(viewStartTime);
        isPendingScroll = true;
        scrollView.scrollTo(scrollTo, 0);
    }

    @Override
    public void onFlingStart() {
    }

    @Override
    public void onFlingEnd() {
    }

    @Override
    public void onUserScrollStart() {
        if (!isTouching) {
            isTouching = true;
        }
    }

    @Override
    public void onZoomScaleChanged(float newZoomScale) {
        // currentTime is reapplied after the scale changes so that the scroll offset follows the
        // new pixels-per-second. The listener is told afterwards.
        scaleView.setZoomScale(newZoomScale);
        setCurrentTime(currentTime);
        if (timeChangedListener != null) {
            timeChangedListener.onZoomChanged();
        }
    }

    @Override
    public void onLayoutChanged() {
        // The zoomed axis has its new width now: the offset of the current time is taken again.
        setCurrentTime(currentTime);
    }

    @Override
    public void onUserScrollEnd() {
        if (isTouching) {
            // isTouching is lowered first; otherwise the setCurrentTime call below would not
            // scroll.
            isTouching = false;
        }
        // The offset is re-synced to currentTime before the boundaries are recomputed.
        setCurrentTime(currentTime);

        // Boundary times are recomputed from the rectangle's edges against the re-synced
        // viewStartTime.
        onBoundaryChanged();
    }

    @Override
    public void onLeftDragerChanged(int leftBoundaryViewPos) {
        // Updates the edge label and the stored time on each drag step, then tells the loading
        // listener.
        updateLeftBoundary(leftBoundaryViewPos);
        if (loadingListener != null) {
            loadingListener.onLeftBoundaryMoved();
        }
    }

    @Override
    public void onRightDragerChanged(int rightBoundaryViewPos) {
        updateRightBoundary(rightBoundaryViewPos);
        if (loadingListener != null) {
            loadingListener.onRightBoundaryMoved();
        }
    }

    @Override
    public void onLeftDragerReleased(int viewPos) {
        // On release the time is stored with the same conversion as updateLeftBoundary, but the
        // label is left as it is.
        leftBoundaryTime = scaleView.getSecondOffset(viewPos) + viewStartTime;
        if (loadingListener != null) {
            loadingListener.onLeftBoundaryChanged();
        }
    }

    @Override
    public void onRightDragerReleased(int viewPos) {
        rightBoundaryTime = scaleView.getSecondOffset(viewPos) + viewStartTime;
        if (loadingListener != null) {
            loadingListener.onRightBoundaryChanged();
        }
    }

    @Override
    public void onLeftOverscrollPull(float pullDelta) {
        // While the progress bar shows, a load is running, and pull feedback is ignored until
        // hideLeftLoading is called.
        if (leftProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        leftLoadingText.setVisibility(VISIBLE);
        // Between 0 and the trigger width, the panel slides in by the pull distance. For example,
        // a 144 px trigger and a 50 px pull give a left margin of -94.
        if (pullDelta >= 0 && pullDelta < LOADING_TRIGGER_WIDTH) {
            leftLoadingText.setText(getContext().getString(R.string.record_download_pull_right_loading));
            setLoadingLayoutMargins(leftLoadingLayout, (int) (-LOADING_TRIGGER_WIDTH + pullDelta), 0);
            leftLoadingLayout.setVisibility(View.VISIBLE);
        } else if (pullDelta >= LOADING_TRIGGER_WIDTH) {
            // Past the trigger, the panel sits fully inside with the release prompt. A negative
            // pull hides it again.
            leftLoadingText.setText(getContext().getString(R.string.record_download_release_loading));
            leftLoadingLayout.setVisibility(View.VISIBLE);
            setLoadingLayoutMargins(leftLoadingLayout, 0, 0);
        } else {
            leftLoadingLayout.setVisibility(View.INVISIBLE);
            leftProgressBar.setVisibility(GONE);
            setLoadingLayoutMargins(leftLoadingLayout, -LOADING_TRIGGER_WIDTH, 0);
        }
    }

    @Override
    public void onRightOverscrollPull(float pullDelta) {

        if (rightProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        rightLoadingText.setVisibility(View.VISIBLE);
        // Right pulls arrive as negative deltas, so the sign is flipped here. For example, a
        // pullDelta of -60 with a 144 px trigger gives a right margin of -84, and a delta of 0
        // takes the hide branch.
        float delta = -pullDelta;
        if (delta > 0 && delta < LOADING_TRIGGER_WIDTH) {
            rightLoadingText.setText(getContext().getString(R.string.record_download_pull_left_loading));
            setLoadingLayoutMargins(rightLoadingLayout, 0, (int) (delta + -LOADING_TRIGGER_WIDTH));
            rightLoadingLayout.setVisibility(View.VISIBLE);
        } else if (delta >= LOADING_TRIGGER_WIDTH) {
            rightLoadingText.setText(getContext().getString(R.string.record_download_release_loading));
            rightLoadingLayout.setVisibility(View.VISIBLE);
            setLoadingLayoutMargins(rightLoadingLayout, 0, 0);
        } else {
            rightLoadingLayout.setVisibility(View.INVISIBLE);
            rightProgressBar.setVisibility(GONE);
            setLoadingLayoutMargins(rightLoadingLayout, 0, -LOADING_TRIGGER_WIDTH);
        }
    }

    @Override
    public void onLeftOverscrollRelease(float pullDelta) {
        // Pull distance shall used when release
        if (pullDelta >= LOADING_TRIGGER_WIDTH) {
            // Showing the progress bar also blocks further pull feedback until hideLeftLoading is
            // called.
            leftProgressBar.setVisibility(View.VISIBLE);
            leftLoadingText.setVisibility(GONE);
            if (loadingListener != null) {
                loadingListener.onLeftLoadMore();
            }
        } else {
            // A short pull retracts the panel to its hidden offset without loading.
            leftProgressBar.setVisibility(GONE);
            leftLoadingLayout.setVisibility(View.INVISIBLE);
            setLoadingLayoutMargins(leftLoadingLayout, -LOADING_TRIGGER_WIDTH, 0);
        }
    }

    @Override
    public void onRightOverscrollRelease(float pullDelta) {
        // The same threshold applies to the negated delta, as in onRightOverscrollPull.
        if (-pullDelta >= LOADING_TRIGGER_WIDTH) {
            rightProgressBar.setVisibility(View.VISIBLE);
            rightLoadingText.setVisibility(GONE);
            if (loadingListener != null) {
                loadingListener.onRightLoadMore();
            }
        } else {
            rightProgressBar.setVisibility(GONE);
            rightLoadingLayout.setVisibility(View.INVISIBLE);
            setLoadingLayoutMargins(rightLoadingLayout, 0, -LOADING_TRIGGER_WIDTH);
        }
    }

    /**
     * Update left time label and save current left boundary time.
     *
     * @param viewPos the view position.
     */
    private void updateLeftBoundary(int viewPos) {
        leftBoundaryTime = scaleView.getSecondOffset(viewPos) + viewStartTime;
        // The label shows only hours and minutes within the day, through formatTime.
        selectionRect.setLeftBoundaryValue(formatTime(leftBoundaryTime));
    }

    /**
     * Update right time label and save current right boundary time.
     *
     * @param viewPos the view position.
     */
    private void updateRightBoundary(int viewPos) {
        rightBoundaryTime = scaleView.getSecondOffset(viewPos) + viewStartTime;
        selectionRect.setRightBoundaryValue(formatTime(rightBoundaryTime));
    }

    /**
     * Leaves the panel in the same state as a short release: progress bar gone, panel hidden at
     * its off-edge offset, so pull feedback works again.
     */
    public void hideLeftLoading() {
        leftProgressBar.setVisibility(GONE);
        leftLoadingLayout.setVisibility(View.INVISIBLE);
        setLoadingLayoutMargins(leftLoadingLayout, -LOADING_TRIGGER_WIDTH, 0);
    }

    public void hideRightLoading() {
        rightProgressBar.setVisibility(GONE);
        rightLoadingLayout.setVisibility(View.INVISIBLE);
        setLoadingLayoutMargins(rightLoadingLayout, 0, -LOADING_TRIGGER_WIDTH);
    }

    public enum LayoutState {
        INIT, LOADING, TIPS, DATA
    }

    /**
     * onTimeScrolling passes true for user scrolls and false for times applied by code.
     * onTimeSettled comes from the handler once scrolling stops, onBoundariesUpdated follows each
     * recompute of the edge times, and onZoomChanged follows each scale change.
     */
    public interface OnTimeChangedListener {

        public void onTimeSettled(int newTime);

        public void onTimeScrolling(int newTime, boolean isBeingScrolled);

        public void onBoundariesUpdated();

        void onZoomChanged();
    }

    /**
     * The LoadMore methods fire on a release past the trigger width, the Moved methods on each
     * drag step, and the Changed methods when a drag bar is released.
     */
    public interface OnLoadingListener {

        public void onLeftLoadMore();

        public void onRightLoadMore();

        public void onLeftBoundaryChanged();

        public void onLeftBoundaryMoved();

        public void onRightBoundaryChanged();

        public void onRightBoundaryMoved();

    }

    /**
     * Turns the settle message for the position where scrolling stopped into a single
     * onTimeSettled call.
     */
    private class ScrollHandler extends Handler {

        public static final int MSG_SCROLL_END = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose offset no longer matches scrollX is stale and is dropped. The first
            // matching message removes every queued message, so each stop reports one settle.
            if (msg.what == MSG_SCROLL_END && msg.arg1 == scrollView.getScrollX()) {
                removeCallbacksAndMessages(null);
                // currentTime takes the time captured with the message. isSyncing is then lowered
                // so that code may scroll again, and the boundaries are recomputed.
                currentTime = msg.arg2;
                if (timeChangedListener != null) {
                    timeChangedListener.onTimeSettled(msg.arg2);
                }
                isSyncing = false;

                onBoundaryChanged();
            }
        }
    }

    /**
     * Fields are written and read in the same order: int, float, int array, int array. Changing
     * one side without the other corrupts the restore.
     */
    public static class SavedState extends BaseSavedState {
        int currentTime;
        int[] recordTimes;
        int[] motionDetectTimes;
        float zoomRatio;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            this.currentTime = in.readInt();
            this.zoomRatio = in.readFloat();
            this.recordTimes = in.createIntArray();
            this.motionDetectTimes = in.createIntArray();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.currentTime);
            out.writeFloat(this.zoomRatio);
            out.writeIntArray(this.recordTimes);
            out.writeIntArray(this.motionDetectTimes);
        }

        /**
         * Parcelable requires this static CREATOR, which rebuilds the state through the Parcel
         * constructor.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}

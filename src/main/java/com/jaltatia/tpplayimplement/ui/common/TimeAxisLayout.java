package com.jaltatia.tpplayimplement.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melsaro.ipc.R;

import java.util.ArrayList;

/**
 * The playback's time axis: one day (seconds 0 to 86400) on a scale that scrolls under a fixed
 * cursor in the middle, with the day's recordings and detections drawn on it
 * (TimeAxisScaleView). The time under the cursor is the current time. A drag or fling moves it
 * and the listener hears the time while it moves and the time chosen when it stops; a pinch
 * zooms. The app moves it with setCurrentTime, which the listener doesn't hear as a choice.
 */
public class TimeAxisLayout extends FrameLayout implements TimeAxisHorizontalScrollView.ScrollViewListener,
        TimeAxisScaleView.ScaleViewListener {

    /** What a refresh is about: the axis set up (INIT) or its recordings reloaded (DATA). */
    public enum RefreshType {
        INIT, DATA
    }

    /** What the axis tells its user. Times are seconds in the day. */
    public interface TimeAxisListener {
        /** The axis has its size: times can be set. */
        void onLayoutReady();

        /** The time under the cursor changed; fromUser while the user drags or flings. */
        void onTimeChanged(int time, boolean fromUser);

        void onScrollStart();

        /** The app moved the axis to this time. */
        void onTimeUpdated(int time);

        /** The scale was laid out again (after a zoom), the cursor kept on its time. */
        void onLayoutLoaded();

        void onZoomChanged(int zoom);

        void onScrollStop();

        void onScrollEnd();

        /** The user let the axis stop at this time. */
        void onTimeSelected(int time);
    }

    private static final int DAY_SECONDS = 86400;

    private final TimeAxisHorizontalScrollView scrollView;
    private final TimeAxisScaleView scaleView;
    private TimeAxisListener listener;
    private int currentTime;
    private boolean userMoving;
    private boolean flinging;
    private boolean initialized = true;

    public TimeAxisLayout(Context context) {
        this(context, null);
    }

    public TimeAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_axis, this, true);
        scrollView = findViewById(R.id.time_axis_scrollview);
        scaleView = findViewById(R.id.time_axis_scaleview);
        scrollView.setScrollViewListener(this);
        scaleView.setScaleViewListener(this);
    }

    public void setIOnTimeChangedListener(TimeAxisListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the width blank on each side, so that midnight and the day's end reach the cursor.
        scaleView.setBlankWidth(w / 2);
        post(() -> {
            scrollToTime(currentTime);
            if (listener != null) {
                listener.onLayoutReady();
            }
        });
    }

    private void scrollToTime(int time) {
        scrollView.scrollTo(scaleView.timeToX(time), 0);
    }

    /** Moves the cursor to a time (clamped to the day) unless the user is moving the axis. */
    public void setCurrentTime(int time) {
        if (userMoving || flinging) {
            return;
        }
        currentTime = Math.max(0, Math.min(DAY_SECONDS, time));
        scrollToTime(currentTime);
        if (listener != null) {
            listener.onTimeUpdated(currentTime);
        }
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /** The seconds a distance along the axis stands for at the present zoom. */
    public int distanceToTime(int distance) {
        return scaleView.getSecondOffset(distance);
    }

    public void setZoomRatio(float zoomRatio) {
        scaleView.setZoomRatio(zoomRatio);
    }

    public float getZoomRation() {
        return scaleView.getZoomRatio();
    }

    public float getScaleMinZoomRation() {
        return scaleView.getMinZoomRatio();
    }

    public float getScaleMaxZoomRation() {
        return scaleView.getMaxZoomRatio();
    }

    /** The minutes between two ticks at the present zoom. */
    public int getTimeInterval() {
        return scaleView.getTickInterval(scaleView.getZoomRatio());
    }

    /** INIT: whether the axis is set up (it shows its day only then); DATA: redraws the recordings. */
    public void refresh(RefreshType type, boolean value) {
        if (type == RefreshType.INIT) {
            initialized = value;
            scaleView.setShowTimeAxis(value);
        } else if (value) {
            scaleView.invalidate();
        }
    }

    public void setRefreshState(RefreshType type, boolean value) {
        refresh(type, value);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void clearDetectTimes() {
        scaleView.setRecordTimes(null);
        scaleView.setMotionDetectTimes(null);
        scaleView.setHumanDetectTimes(null);
        scaleView.setCarDetectTimes(null);
        scaleView.setAOVDetectTimes(null);
        scaleView.setLowFPSDetectTimes(null);
    }

    /** Timed recordings: {start, end} seconds of the day. */
    public void setRecordTimes(ArrayList<int[]> times) {
        scaleView.setRecordTimes(times);
    }

    public void setMotionDetectTimes(ArrayList<int[]> times) {
        scaleView.setMotionDetectTimes(times);
    }

    public void setHumanDetectTimes(ArrayList<int[]> times) {
        scaleView.setHumanDetectTimes(times);
    }

    public void setCarDetectTimes(ArrayList<int[]> times) {
        scaleView.setCarDetectTimes(times);
    }

    public void setAOVDetectTimes(ArrayList<int[]> times) {
        scaleView.setAOVDetectTimes(times);
    }

    public void setLowFPSDetectTimes(ArrayList<int[]> times) {
        scaleView.setLowFPSDetectTimes(times);
    }

    public ArrayList<int[]> getRecordTimes() {
        return scaleView.getRecordTimes();
    }

    /** One row a channel: count rows with margin pixels between them. */
    public void setupMultiAxis(int count, int margin) {
        scaleView.setMultiMode(count, margin);
    }

    /** Only the selected row is drawn, over the whole height. */
    public void setSelectedSingleTimeStyle(boolean singleTimeStyle) {
        scaleView.setSelectedSingleTimeStyle(singleTimeStyle);
    }

    public void clearMultiTimes() {
        scaleView.setMultiRecordTimes(null);
        scaleView.setMultiMotionDetectTimes(null);
        scaleView.setMultiHumanDetectTime(null);
        scaleView.setMultiCarDetectTime(null);
        scaleView.setMultiAOVDetectTime(null);
        scaleView.setMultiLowFPSDetectTime(null);
    }

    /**
     * Whether the rows hold recordings to tell apart, and the rows' names (one a channel): they
     * name the axis for the screen reader while shown.
     */
    public void updateHighlightState(boolean shown, ArrayList<String> rowNames) {
        setContentDescription(shown && rowNames != null ? TextUtils.join(", ", rowNames) : null);
    }

    /** Each row's timed recordings, keyed by row. */
    public void setMultiRecordTimes(SparseArray<ArrayList<int[]>> times) {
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

    public void setSelectedTimeAxis(int index) {
        scaleView.setSelectedTimeAxis(index);
    }

    public void setFirstIndex(boolean first) {
        scaleView.setFirstIndex(first);
    }

    @Override
    public void onScrollChanged(TimeAxisHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        if (userMoving || flinging) {
            currentTime = scaleView.getSecondOffset(l);
            if (listener != null) {
                listener.onTimeChanged(currentTime, true);
            }
        }
    }

    @Override
    public void onUserScrollStart() {
        userMoving = true;
        if (listener != null) {
            listener.onScrollStart();
        }
    }

    @Override
    public void onUserScrollEnd() {
        userMoving = false;
        if (!flinging) {
            stopAt(currentTime);
        }
    }

    @Override
    public void onFlingStart() {
        flinging = true;
    }

    @Override
    public void onFlingEnd() {
        flinging = false;
        if (listener != null) {
            listener.onScrollEnd();
        }
    }

    @Override
    public void onScrollToTarget() {
        if (!userMoving) {
            stopAt(currentTime);
        }
    }

    private void stopAt(int time) {
        if (listener != null) {
            listener.onScrollStop();
            listener.onTimeSelected(time);
        }
    }

    @Override
    public void onZoomScaleChanged(float newZoomScale) {
        scaleView.setZoomScale(newZoomScale);
        if (listener != null) {
            listener.onZoomChanged((int) scaleView.getZoomRatio());
        }
    }

    /** The scale grew or shrank: the cursor stays on its time. */
    @Override
    public void onLayoutChanged() {
        post(() -> {
            scrollToTime(currentTime);
            if (listener != null) {
                listener.onLayoutLoaded();
            }
        });
    }
}

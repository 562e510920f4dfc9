package com.jaltatia.media.jni;

/**
 * A touch on a video view as the native player reports it: the action, the position, the scroll
 * distances, the search model, the number of programs shown and the time stamp.
 */
public class TPTouchEvent {

    public final int action;
    public final int x;
    public final int y;
    public final int scrollX;
    public final int scrollY;
    public final int searchModel;
    public final int programCount;
    public final long timeStamp;

    public TPTouchEvent(int action, int x, int y, int scrollX, int scrollY, int searchModel,
                        int programCount, long timeStamp) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.searchModel = searchModel;
        this.programCount = programCount;
        this.timeStamp = timeStamp;
    }
}

/*
 * A mutable event record with an id, two int parameters, a long parameter and a byte buffer. It
 * also holds an error message and a before-response flag, and it can be filled from an
 * IPCAppEvent.
 */
package com.jaltatia.ipc.bean;

import android.support.annotation.NonNull;

import java.util.Arrays;

public class BaseEvent {
    /**
     * Stays -1 until it is set when the no-argument constructor is used.
     */
    public int id = -1;
    public int param0;
    public int param1;
    public long lparam;
    public byte[] buffer;
    public String errorMsg = "";
    public boolean isBeforeResponse;

    public BaseEvent() {
    }

    public BaseEvent(IPCAppEvent event) {
        this.id = event.id;
        param0 = event.param0;
        param1 = event.param1;
        lparam = event.lparam;
        // The array is shared with the source event, not copied.
        buffer = event.buffer;
        errorMsg = "";
        isBeforeResponse = false;
    }

    @NonNull
    @Override
    public String toString() {
        return "IPCAppEvent{" +
                "id=" + id +
                ", param0=" + param0 +
                ", param1=" + param1 +
                ", lparam=" + lparam +
                ", buffer=" + Arrays.toString(buffer) +
                ", errorMsg=" + errorMsg +
                '}';
    }
}

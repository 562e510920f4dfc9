/*
 * Mutable event holder with an id, two int parameters, a long parameter, a byte buffer and an
 * error message. It is filled field by field or copied from an IPCAppEvent. id starts at -1 and
 * errorMsg at empty, and toString labels the object "IPCAppEvent" and prints the buffer element by
 * element.
 */
package com.jaltatia.tplibcomm.bean;

import java.util.Arrays;

public class BaseEvent {
    public int id = -1;
    public int param0;
    public int param1;
    public long lparam;
    public byte[] buffer;
    public String errorMsg = "";

    public BaseEvent() {

    }

    public BaseEvent(IPCAppEvent event) {
        this.id = event.getId();
        this.param0 = event.getParam0();
        this.param1 = event.getParam1();
        this.lparam = event.getLparam();
        this.buffer = event.getBuffer();
        // The error message is reset to empty whatever the source event holds.
        this.errorMsg = "";
    }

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

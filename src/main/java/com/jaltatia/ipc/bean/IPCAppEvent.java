/*
 * Base event record carrying an id, two int parameters, a long parameter and a byte buffer, all
 * public and mutable. Four final nested subclasses, AppEvent, CommEvent, AlbumEvent and
 * AppBroadcastEvent, add no fields and only forward to these constructors. Each subclass is paired
 * with a handler interface whose onEventMainThread method takes exactly that subclass, so each
 * handler interface is tied to one event type.
 */
package com.jaltatia.ipc.bean;

import java.util.Arrays;

public class IPCAppEvent {
    public int id;
    public int param0;
    public int param1;
    public long lparam;
    public byte[] buffer;

    public IPCAppEvent() {
        // id starts at -1, so an empty event can be told apart from one with id 0; the params stay
        // 0 and the buffer stays null.
        id = -1;
    }

    public IPCAppEvent(int eid, int param0, int param1, long lparam, byte[] sparam) {
        this.id = eid;
        this.param0 = param0;
        this.param1 = param1;
        this.lparam = lparam;
        // The array reference is stored as given, not copied, so later writes to the caller's
        // array show up in this event.
        this.buffer = sparam;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when the buffer is null, so logging an empty event does
        // not throw.
        return "IPCAppEvent{" +
                "id=" + id +
                ", param0=" + param0 +
                ", param1=" + param1 +
                ", lparam=" + lparam +
                ", buffer=" + Arrays.toString(buffer) +
                '}';
    }

    public interface AppEventHandler {
        void onEventMainThread(AppEvent event);
    }

    public final static class AppEvent extends IPCAppEvent {
        public AppEvent() {
            super();
        }

        public AppEvent(int eid, int param0, int param1, long lparam, byte[] sparam) {
            super(eid, param0, param1, lparam, sparam);
        }
    }

    public interface CommEventHandler {
        void onEventMainThread(CommEvent event);
    }


    public final static class CommEvent extends IPCAppEvent {
        public CommEvent() {
            super();
        }

        public CommEvent(int eid, int param0, int param1, long lparam, byte[] sparam) {
            super(eid, param0, param1, lparam, sparam);
        }
    }

    public interface AlbumEventHandler {
        void onEventMainThread(AlbumEvent event);
    }

    public final static class AlbumEvent extends IPCAppEvent {
        public AlbumEvent() {
            super();
        }

        public AlbumEvent(int eid, int param0, int param1, long lparam, byte[] sparam) {
            super(eid, param0, param1, lparam, sparam);
        }
    }

    public interface AppBroadcastEventHandler {
        void onEventMainThread(AppBroadcastEvent event);
    }

    public final static class AppBroadcastEvent extends IPCAppEvent {
        public AppBroadcastEvent() {
            super();
        }

        public AppBroadcastEvent(int eid, int param0, int param1, long lparam, byte[] sparam) {
            super(eid, param0, param1, lparam, sparam);
        }
    }
}

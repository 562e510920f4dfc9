package com.facebook.react.uimanager.events;

/**
 * Stand-in for React Native's Event: a view's event, by the view's tag and the event's name,
 * handed to an emitter by dispatch. Events coalesce unless they say otherwise.
 */
public abstract class Event<T extends Event> {
    private final int viewTag;

    protected Event(int viewTag) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public boolean canCoalesce() {
        return true;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}

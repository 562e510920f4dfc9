package com.jaltatia.ipc.common;

import android.os.Bundle;

import com.jaltatia.ipc.bean.IPCAppEvent;

/**
 * Written from its callers (ipc-legacy; it exists nowhere): the base of the older screens that
 * take the app's events. A screen makes its event handler in createAppEventHandler; the base
 * registers it, and a handler of its own for the broadcast events, which it hands to
 * onBroadcastEvent, with the app context for the screen's lifetime.
 */
public abstract class AppEventRegistry extends BaseActivity {

    protected IPCAppEvent.AppEventHandler appEventHandler;

    private final IPCAppEvent.AppBroadcastEventHandler broadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            onBroadcastEvent(event);
        }
    };

    protected abstract IPCAppEvent.AppEventHandler createAppEventHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEventHandler = createAppEventHandler();
        if (appEventHandler != null) {
            appContext.registerEventListener(appEventHandler);
        }
        appContext.registerEventListener(broadcastEventHandler);
    }

    @Override
    protected void onDestroy() {
        if (appEventHandler != null) {
            appContext.unregisterEventListener(appEventHandler);
        }
        appContext.unregisterEventListener(broadcastEventHandler);
        super.onDestroy();
    }

    protected void onBroadcastEvent(IPCAppEvent.AppBroadcastEvent event) {
    }

    /**
     * The app event handler the screens extend: it takes the events on the main thread and leaves
     * them to its subclass.
     */
    public static class AppEventSubscriber implements IPCAppEvent.AppEventHandler {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
        }
    }
}

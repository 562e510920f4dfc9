package eventbus;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Hands Robolectric the stand-in for the Android runtime's reflection rule (ShadowEventBus) and
 * the one greenrobot EventBus class it shadows.
 */
public final class EventBusStandIns implements ShadowProvider {
    private static final String EVENT_BUS = "de.greenrobot.event.EventBus";

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[]{EVENT_BUS};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(EVENT_BUS, ShadowEventBus.class.getName()));
    }
}

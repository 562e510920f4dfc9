package router;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

/**
 * Hands Robolectric the router's stand-in (ShadowClassUtils) and the one router class it shadows.
 */
public final class RouterStandIns implements ShadowProvider {
    private static final String CLASS_UTILS = "com.alibaba.android.arouter.utils.ClassUtils";

    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        // A full class name given as the prefix limits Robolectric's instrumentation to
        // ClassUtils, not the whole router package.
        return new String[]{CLASS_UTILS};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.singletonList(new AbstractMap.SimpleImmutableEntry<>(CLASS_UTILS, ShadowClassUtils.class.getName()));
    }
}

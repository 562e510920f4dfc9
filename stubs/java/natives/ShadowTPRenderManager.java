package natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media kit's render manager (TPRenderManager): hands out distinct render
 * handles. Nothing is decoded or drawn, so the other render calls keep their no-op defaults.
 */
@Implements(className = "com.jaltatia.media.rendercomponent.TPRenderManager", isInAndroidSdk = false)
public class ShadowTPRenderManager {

    @Implementation
    protected static long createRenderHandleNative() {
        return Handles.next();
    }

    @Implementation
    protected long constructNative() {
        return Handles.next();
    }
}

package natives;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for the media kit's render chain: the render adapter that carries the engine's
 * messages (RenderComponent; no engine decodes here, so a wait for a message times out empty),
 * the GL program that draws frames (JNIGLProgram) and the frame player (TPFramePlayer), which
 * draw nothing: a player shows no picture.
 */
public final class ShadowRenderChain {
    private ShadowRenderChain() {
    }

    @Implements(className = "com.jaltatia.media.rendercomponent.RenderComponent", isInAndroidSdk = false)
    public static class ShadowRenderComponent {
        @Implementation
        protected static long nativeCreateRenderAdapter(long toRC4RE, long fromRC4RE, long toRC4PE, long fromRC4PE) {
            return Handles.next();
        }

        @Implementation
        protected static long nativeWaitMessage(long adapter, int timeoutMs) {
            try {
                Thread.sleep(Math.max(timeoutMs, 1));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
    }

    @Implements(className = "com.jaltatia.media.jni.JNIGLProgram", isInAndroidSdk = false)
    public static class ShadowJNIGLProgram {
        @Implementation
        protected long nativeInit(int type) {
            return Handles.next();
        }
    }

    @Implements(className = "com.jaltatia.media.jni.TPFramePlayer", isInAndroidSdk = false)
    public static class ShadowTPFramePlayer {
        @Implementation
        protected long nativeCreate(int a, int b, int c, float d, int e, int f) {
            return Handles.next();
        }

        @Implementation
        protected static List<byte[]> nativeGetImages(long pointer, int count) {
            return new ArrayList<>();
        }
    }
}

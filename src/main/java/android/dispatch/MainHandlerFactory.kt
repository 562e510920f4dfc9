package android.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Method

/**
 * Builds the main-thread dispatcher and the Handler it posts to.
 */
internal object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val MainDispatcher: DispatcherBase? = kotlin.runCatching {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    /*
    * Creates a Handler on [looper]. With [async] its messages are asynchronous:
    * through Handler.createAsync on API 28 and later, through the hidden
    * (Looper, Callback, boolean) constructor before that, falling back to a plain Handler.
    * */
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = if (async) {
        if (Build.VERSION.SDK_INT >= 28) {
            // A NoSuchMethodException from this lookup is not caught here and reaches the caller.
            val asyncHandlerMethod: Method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            asyncHandlerMethod.invoke(null, looper) as Handler
        } else {
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                )
                constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Without the hidden constructor, posted messages stay synchronous.
                Handler(looper)
            }
        }
    } else {
        Handler(looper)
    }
}

/*
 * Runs requests through BaseExecuteRequest and records each callback in order, polling the main
 * looper until the expected events arrive. It checks success, null, exception and cancel paths,
 * and that a finished tag leaves the job map.
 */
package callbacks

import android.os.Looper
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseExecuteRequestTest {

    /**
     * Polls every 10 ms for up to 5 seconds, running pending main-looper tasks each time. It does
     * not fail on timeout, so the assertions after it catch a miss.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun resultGoesToOnSuccessAndNullResultSkipsIt() {
        val events = mutableListOf<String>()
        BaseExecuteRequest.executeRequest("t1", request = { "ok" },
            onSuccess = { events.add("success:$it") }, onFinally = { events.add("finally") })
        // A null result skips onSuccess, but onFinally still runs, which is why the wait is on
        // both finally events.
        BaseExecuteRequest.executeRequest<String>("t1", request = { null },
            onSuccess = { events.add("success:null") }, onFinally = { events.add("finally2") })
        idleUntil { events.contains("finally") && events.contains("finally2") }

        assertTrue(events.contains("success:ok"))
        assertTrue(!events.contains("success:null"))
        // The tag's entry is removed from jobsByTag after the jobs end. Polling covers removal
        // that lands after the finally callbacks.
        idleUntil { BaseExecuteRequest.jobsByTag["t1"] == null }
        assertEquals(null, BaseExecuteRequest.jobsByTag["t1"])
    }

    @Test
    fun parseErrorGoesToOnExceptionAndCancelStopsTheRequest() {
        val events = mutableListOf<String>()
        // The thrown parse exception reaches onException with its message, and onFinally follows
        // it.
        BaseExecuteRequest.executeRequest<String>("t2", request = { throw JsonParseException("bad") },
            onException = { events.add("error:" + it.message) }, onFinally = { events.add("finally") })
        idleUntil { events.contains("finally") }
        assertEquals(listOf("error:bad", "finally"), events)

        val slow = java.util.Collections.synchronizedList(mutableListOf<String>())
        // The scope runs on the main dispatcher, which the polling loop drives, and the request
        // suspends for 2 seconds before returning.
        BaseExecuteRequest.executeSingleRequestWithScope("t3", CoroutineScope(Dispatchers.Main),
            request = { slow.add("started"); delay(2000); "late" }, onSuccess = { slow.add(it) },
            onFinally = { slow.add("finally") })
        idleUntil { slow.contains("started") }
        // Cancelling after the request has started means "late" never reaches onSuccess, while
        // onFinally still runs, leaving exactly started and finally.
        BaseExecuteRequest.cancelRequestCallBackByTag(listOf("t3"))
        idleUntil { slow.contains("finally") }

        assertEquals(listOf("started", "finally"), slow.toList())
    }
}

/*
 * Declares a paged request whose result arrives as a string through the callback. By default the
 * times are "-1", asc is false, pages hold 100 items, and there is no condition or label filter.
 */
package app.obrazo

import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope

public interface WeldaLorApi {

    public fun reqGetWeldaLor(
        scope: CoroutineScope,
        prefix: String,
        index: Int,
        startTime: String = "-1",
        endTime: String = "-1",
        asc: Boolean = false,
        pageSize: Int = 100,
        condition: String? = null,
        labelFilter: String? = null,
        callback: ResponseHandler<String>
    )

}

/*
 * Logs an exception at error level, with the tag given at construction placed before its message.
 */
package devicelist

import com.jaltatia.log.TPLog

class LogExceptionHandler2(
    private val tag: String
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        TPLog.e("devicelist_manager", "$tag exception : ${error.message}")
    }
}

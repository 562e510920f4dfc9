/*
 * Delivers a speaker volume outcome: the result code, the failure count as data, and an empty
 * message.
 */
package devicelist

import callbacks.ResponseHandler

internal class SpeakerVolumeResultSuspend(
    private val handler: ResponseHandler<Int>,
    private val resultCode: Int,
    private val failCount: Int
) {
    fun invoke() {
        handler.onResponse(resultCode, failCount, "")
    }
}

/*
 * Signals success to the callback as code 0 with two empty strings.
 */
package devicelist

import callbacks.ResponseHandler

class DefenceConfigSuccessNotifier(
    private val callback: ResponseHandler<String>
) {

    fun notifySuccess() {
        callback.onResponse(0, "", "")
    }
}

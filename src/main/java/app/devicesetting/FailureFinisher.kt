/*
 * Turns a Throwable handler into a StatusListener finish call that always reports -1 and ignores
 * the throwable.
 */
package app.devicesetting

import app.device.callback.StatusListener

internal class FailureFinisher(private val listener: StatusListener) :
    Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        listener.onFinish(-1)
    }
}

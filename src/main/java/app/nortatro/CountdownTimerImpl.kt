/*
 * Relays the countdown to countdownLiveData as a pair: false with the milliseconds left on each
 * tick, then true with 0 on finish.
 */
package app.nortatro

import com.jaltatia.util.timer.AbstractCountDownTimer

import kotlin.Pair

internal class CountdownTimerImpl(
    private val vm: PreviewBaseViewModel
) : AbstractCountDownTimer() {
    override fun onFinish() {
        vm.countdownLiveData.value = Pair(true, 0L)
    }

    override fun onTick(millisUntilFinished: Long) {
        vm.countdownLiveData.value = Pair(false, millisUntilFinished)
    }
}

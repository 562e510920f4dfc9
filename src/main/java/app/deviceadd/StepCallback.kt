/*
 * Three-stage listener: onStart, onStep taking an int restSecond, and onEnd with an int result.
 */
package app.deviceadd

interface StepCallback {
    fun onStart()
    fun onStep(restSecond: Int)
    fun onEnd(result: Int)
}

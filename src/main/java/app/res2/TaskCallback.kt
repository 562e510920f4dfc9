/*
 * Task callback pair: onStart is optional, and implementers must supply onFinish.
 */
package app.res2

interface TaskCallback {
    fun onStart() {}
    fun onFinish()
}

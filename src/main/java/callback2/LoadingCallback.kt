/*
 * Declares two callbacks, one without data and one carrying an integer result.
 */
package callback2

interface LoadingCallback {
    fun onLoading()
    fun onFinish(result: Int)
}

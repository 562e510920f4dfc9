/*
 * Forwards each received code unchanged to the wrapped callback via reportCode.
 */
package app.obrazo

class IntCallbackAdapter(private val callback: (Int) -> Unit): ((Int) -> Unit) {
    override fun invoke(code: Int) {
        reportCode(code)
    }

    fun reportCode(code: Int) {
        callback(code)
    }
}

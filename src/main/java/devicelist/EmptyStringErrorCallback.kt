/*
 * Ignores any failure and answers the callback with an empty string.
 */
package devicelist

class EmptyStringErrorCallback(val callback: (String) -> Unit) : (Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        callback.invoke("")
    }

}

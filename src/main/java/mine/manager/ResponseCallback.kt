/*
 * Generic callback that receives a code, progress, and optional data and message.
 */
package mine.manager

interface ResponseCallback<T> {
    fun onRequest()
    fun onResponse(code : Int, progress : Int, data : T?, msg : String?)
}

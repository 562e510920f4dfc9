/*
 * Relays a code and body pair to the callback, adding the network context's message for that code.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class ReqPairForwarder(
    private val callback: ResponseHandler<String>,
) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        val errorCode = result.first
        val responseData = result.second
        callback.onResponse(
            errorCode,
            responseData,
            com.jaltatia.tpnetworkutil.TPNetworkContext.getErrorMessage(errorCode)
        )
    }
}

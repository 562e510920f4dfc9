/*
 * Passes a request's code and body pair to the callback, adding the message that the network
 * context gives for that code.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class CoverPairForwarder(
    private val coverCallback: ResponseHandler<String>,
) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        val errorCode = result.first
        val responseData = result.second
        coverCallback.onResponse(
            errorCode,
            responseData,
            com.jaltatia.tpnetworkutil.TPNetworkContext.getErrorMessage(errorCode)
        )
    }
}

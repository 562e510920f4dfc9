/*
 * Forwards a code and body pair to the callback unchanged, with the network context's message for
 * that code as the third argument.
 */
package app.obrazo

import callbacks.ResponseHandler

internal class DeleteWatchedFeaturePairForwarder(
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

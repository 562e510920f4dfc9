/*
 * Turns a result pair into a ResponseHandler call, using the integer as the code and looking up
 * the error message from that code.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ErrorPairHandler(private val responseHandler: ResponseHandler<String>) :
    Function1<Pair<Int, String>, Unit> {
    override fun invoke(result: Pair<Int, String>) {
        responseHandler.onResponse(
            result.first,
            result.second,
            TPNetworkContext.getErrorMessage(result.first)
        )
    }
}

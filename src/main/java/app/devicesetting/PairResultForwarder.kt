/*
 * Forwards a pair's code together with the network layer's message for that code, and drops the
 * pair's own string.
 */
package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairResultForwarder(private val callback: (Int, String) -> Unit) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.invoke(result.first, TPNetworkContext.getErrorMessage(result.first))
    }
}

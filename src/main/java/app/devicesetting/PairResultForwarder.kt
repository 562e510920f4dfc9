package app.devicesetting

import com.jaltatia.tpnetworkutil.TPNetworkContext

class PairResultForwarder(private val callback: (Int, String) -> Unit) : (Pair<Int, String>) -> Unit {
    override fun invoke(p1: Pair<Int, String>) {
        // Only the code is kept; the message is looked up from it.
        callback.invoke(p1.first, TPNetworkContext.getErrorMessage(p1.first))
    }
}

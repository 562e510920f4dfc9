package app.account.cloud

import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TokenInfoResultHandler(
    private val callback: Function3<Int,AccountTokenInfo?,String,Unit>): (Pair<Int, String>) -> Unit{
    override fun invoke(p1: Pair<Int, String>) {
        // The body is parsed whatever the error code; the callback accepts a null result.
        val obj = TPGson.fromJson(p1.second,AccountTokenInfo::class.java)
        callback.invoke(p1.first, obj,TPNetworkContext.getErrorMessage(p1.first))
    }
}

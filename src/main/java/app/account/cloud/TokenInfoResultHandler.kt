/*
 * Parses the body as AccountTokenInfo JSON with TPGson, then gives the callback the code, the
 * parsed info and the code's error message. Parsing runs for every code, including failures.
 */
package app.account.cloud

import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.AccountTokenInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class TokenInfoResultHandler(
    private val callback: Function3<Int,AccountTokenInfo?,String,Unit>): (Pair<Int, String>) -> Unit{
    override fun invoke(result: Pair<Int, String>) {
        val tokenInfo = TPGson.fromJson(result.second,AccountTokenInfo::class.java)
        callback.invoke(result.first, tokenInfo,TPNetworkContext.getErrorMessage(result.first))
    }
}

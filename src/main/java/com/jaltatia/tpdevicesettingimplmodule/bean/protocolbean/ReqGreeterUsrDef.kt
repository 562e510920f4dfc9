/*
 * Builds a "get" request whose greeter table, by default, lists only the greeter_usr_def key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqGreeterUsrDef(
    val greeter: Greeter,
    val method: String = "get"
) {
    data class Greeter(
        val table: MutableList<String> = arrayListOf(GREETER_USR_DEF_KEY)
    )

    companion object {
        private const val GREETER_USR_DEF_KEY = "greeter_usr_def"
    }
}

/*
 * A "get" request for greeter tables that, by default, names only greeter_dev_pre.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqGreeterDevPre(val greeter: Greeter, val method: String = "get"){
    data class Greeter(val table: List<String> = arrayListOf("greeter_dev_pre"))
}

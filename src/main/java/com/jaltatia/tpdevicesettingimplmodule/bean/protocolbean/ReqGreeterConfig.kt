/*
 * Builds a "get" request whose greeter object carries a list of names.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqGreeterConfig(val greeter: Greeter, val method: String = "get") {
    data class Greeter(val name: List<String>)
}

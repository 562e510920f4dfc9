/*
 * A "set" request whose greeter object maps each key to a GreeterRawBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqGreeterRaw(val greeter: Map<String, GreeterRawBean>, val method: String = "set")

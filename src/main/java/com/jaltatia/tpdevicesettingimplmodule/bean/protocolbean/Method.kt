/*
 * Base class for request bodies, which pass a fixed method string, for example "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

open class Method(
    val method: String
)

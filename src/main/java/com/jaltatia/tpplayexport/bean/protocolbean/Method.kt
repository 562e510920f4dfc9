/*
 * Base class holding the method string that subclasses fix, such as get, set or do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

open class Method(
    val method: String
)

/*
 * Base class holding a method name that subclasses, such as Mapd, set through the constructor.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

open class Method(
    val method: String
)

/*
 * Base class holding the method string, which subclasses fix to "do" or "get".
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

open class Method(val method: String)

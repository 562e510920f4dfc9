/*
 * Open base class holding a method string fixed at construction.
 */
package com.jaltatia.tpserviceimplmodule.bean

open class Method(val method: String)

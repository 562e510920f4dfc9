/*
 * Open base class holding a method name string, so subclasses can extend it.
 */
package com.jaltatia.tpmsgimplmodule.bean

open class Method(val method: String)

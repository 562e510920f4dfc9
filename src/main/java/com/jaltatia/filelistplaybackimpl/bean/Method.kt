/*
 * Open base class holding one method name string for subclasses to extend.
 */
package com.jaltatia.filelistplaybackimpl.bean

open class Method(val method: String)

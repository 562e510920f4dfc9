/*
 * Open base class holding one method string that subclasses can extend.
 */
package com.jaltatia.devmanager.ui.bean

open class Method(
    val method: String
)

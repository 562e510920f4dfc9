/*
 * Open class holding a single method string that subclasses can extend.
 */
package com.jaltatia.devicelistmanagerexport.bean

open class Method(val method : String)

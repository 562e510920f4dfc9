/*
 * Event carrying a package MD5 check result, which defaults to true.
 */
package com.jaltatia.tplibcomm.bean

data class PackageMd5MismatchEvent(val checkResult: Boolean = true)

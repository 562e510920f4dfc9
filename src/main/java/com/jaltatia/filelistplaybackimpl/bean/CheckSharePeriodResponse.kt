/*
 * Response carrying the share-period check status code.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class CheckSharePeriodResponse(val status: Int)

/*
 * Records whether extra-long storage is enabled, plus its type code.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ExtraLongStorageInfo(var isExtraLongStorageEnabled: Boolean = false,
                                var extraLongStorageType: Int = 0)

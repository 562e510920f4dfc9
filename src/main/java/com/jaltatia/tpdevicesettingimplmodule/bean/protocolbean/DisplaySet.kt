/*
 * Carries an optional DisplayConfigInfo, passing the method name "set" to the Method supertype.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DisplaySet(
    val display: DisplayConfigInfo? = null
) : Method("set")

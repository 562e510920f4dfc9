/*
 * Wraps a PanelConfigWrapper under the JSON key panel; null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PanelConfig(
    val panel: PanelConfigWrapper? = null
)

/*
 * Wraps an optional PanelConfigBean under a config field, which stays null when not supplied.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PanelConfigWrapper(val config: PanelConfigBean? = null)

/*
 * Extends Method with "set" and carries an optional wrapper that holds the panel config.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PanelConfigSet(val panel: PanelConfigWrapper? = null)
    : Method("set")

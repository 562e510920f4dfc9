/*
 * Request object that extends Method with "get" and carries an optional panel query bean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PanelConfigGet(val panel: PanelConfigGetBean? = null)
    : Method("get")

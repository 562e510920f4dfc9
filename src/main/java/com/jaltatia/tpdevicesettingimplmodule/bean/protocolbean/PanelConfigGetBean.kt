/*
 * Panel query payload whose name defaults to "config" when not given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PanelConfigGetBean(val name: String = "config")

/*
 * List entry for a light-off mode, where type falls back to -1 when unset.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class LightOffModeListItem (val type: Int = -1, val name: String = "") {
}

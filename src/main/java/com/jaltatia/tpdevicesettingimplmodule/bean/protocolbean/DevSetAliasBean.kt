/*
 * Pairs an optional DevSysBean under system with Method built from "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevSetAliasBean(val system: DevSysBean? = null) : Method("set")

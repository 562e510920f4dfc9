/*
 * Passes "set" to Method and carries an optional DevSysBean under "system".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevSetSystemInfoBean(val system: DevSysBean? = null): Method("set")

/*
 * Passes "get" to Method and carries an optional CommonGetBean under "system".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevGetSystemInfoBean(val system: CommonGetBean? = null): Method("get")

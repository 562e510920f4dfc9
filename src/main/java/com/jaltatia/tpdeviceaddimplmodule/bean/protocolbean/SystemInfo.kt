/*
 * Wraps a nullable BasicInfo from the settings module as basic; it has no default, so callers must
 * pass it.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfo

data class SystemInfo(val basic: BasicInfo?)

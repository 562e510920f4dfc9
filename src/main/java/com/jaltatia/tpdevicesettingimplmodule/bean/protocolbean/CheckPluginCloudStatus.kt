package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * No default and non-null, so callers must always pass this value.
 */
data class CheckPluginCloudStatus(@c_2("check_plugins_ver")
                                  val checkPluginsVer: CheckPluginsVer)

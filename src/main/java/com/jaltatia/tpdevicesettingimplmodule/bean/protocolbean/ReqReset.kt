/*
 * Gson request body that passes "do" to Method and carries an optional system object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqReset(@SerializedName("system")
                    val system: SystemSet? = null): Method("do")

/*
 * PTZ request that passes "get" to Method and carries an optional CommonGetBean.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

data class PTZGet constructor(val ptz: CommonGetBean? = null) : Method("get")

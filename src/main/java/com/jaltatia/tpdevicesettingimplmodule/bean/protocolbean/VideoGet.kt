/*
 * Get request that passes "get" to Method and carries a CommonGetBean in its video field.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VideoGet(val video: CommonGetBean): Method("get")

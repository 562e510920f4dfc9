/*
 * Plan entry fields; each defaults to null, which Gson's default serialization omits.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class AIMsgPushPlanAddBean(val table: String? = null, val name: String? = null, val para: AIMsgPushPlanTime? = null)

/*
 * Holds service end timestamp, remaining time and product name, each possibly absent.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class StoServServiceBean(val serviceEndTimestamp: Long?, val serviceRemainTime: Long?, val productName: String?)

/*
 * Wraps a list of device id strings in one request object.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetSupLifeTimeServiceRequest(val deviceIdList: List<String>)

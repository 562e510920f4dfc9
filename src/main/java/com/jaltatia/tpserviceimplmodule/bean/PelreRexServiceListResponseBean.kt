/*
 * Wraps a required, non-null list of ServiceResponseBean entries.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class PelreRexServiceListResponseBean(
    val serviceInfoList: ArrayList<ServiceResponseBean>
)

/*
 * Pairs a cloud storage order with a selection flag, and both can be reassigned.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean

data class CloudStorageOrderSelectBean(
    var deviceBeanFromOnvif: CloudStorageOrderBean,
    var selectedStatus:Boolean
)

/*
 * Wraps a single order whose value may be null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CloudStorageOrderResponse(val order: CloudStorageOrderResponseBean?)

/*
 * Wraps a single Delivery, which stays null when none is given.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class DeliveryResponseBean(val delivery: Delivery? = null)

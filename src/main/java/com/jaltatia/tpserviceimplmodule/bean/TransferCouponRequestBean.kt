/*
 * Carries a cloud user name and a mutable list of voucher identifiers.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class TransferCouponRequestBean(val cloudUserName: String, val voucherIds: ArrayList<String>)

/*
 * Data holder pairing one ReceiptBean with a mutable list of order ID strings.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class ReceiptBeanForBatch(
    val receiptBean: ReceiptBean,
    var orderIDList: ArrayList<String>
)

package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

/**
 * data class for get-list-invoice response
 **/

data class ReceiptResponseBean(val invoice: ArrayList<InvoiceBean> = arrayListOf())

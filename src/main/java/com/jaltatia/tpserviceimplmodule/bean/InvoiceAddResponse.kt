/*
 * Wraps a list of InvoiceAddBean entries, empty rather than null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceAddResponse(val invoiceInfo: ArrayList<InvoiceAddBean> = ArrayList())

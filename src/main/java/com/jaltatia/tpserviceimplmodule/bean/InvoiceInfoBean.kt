/*
 * Holds one invoice header's details and can turn them into an InvoiceBean.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceInfoBean(
    val title: String = "",
    val taxpayerId: String = "",
    val company: String = "",
    val address: String = "",
    val phone: String = "",
    val bankName: String = "",
    val bankAccount: String = ""
){
    /**
     * Only title and taxpayerId are carried over, inside a ContentBean; every other argument is an
     * empty string or empty list.
     */
    fun transTo(): InvoiceBean {
        return InvoiceBean(
            "",
            ArrayList(),
            "",
            ContentBean(title, taxpayerId, "","" ),
            "",
            "",
            ""
        )
    }
}

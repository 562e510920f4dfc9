/*
 * Models an invoice record and answers questions about its type and state. The type checks compare
 * the type string with InvoiceType values, and the state checks compare the nullable state with
 * OrderStatus values.
 */
package com.jaltatia.tpserviceimplmodule.bean

import android.text.TextUtils

import app.flowcard3.InvoiceType
import app.flowcard3.OrderStatus

import java.util.ArrayList

data class InvoiceBean(
    val orderId: String? = null,
    val orderIds: ArrayList<String>? = null,
    val type: String = "",
    val content: ContentBean = ContentBean(),
    val email: String = "",
    val state: String? = null,
    val link: String? = null
) {
    /**
     * Each type check is an exact, case-sensitive string match.
     */
    fun isNormalReceipt(): Boolean {
        return TextUtils.equals(InvoiceType.NORMAL.value, type)
    }

    fun isPaperReceipt(): Boolean {
        return TextUtils.equals(InvoiceType.PAPER.value, type)
    }

    fun isVATReceipt(): Boolean {
        return TextUtils.equals(InvoiceType.VAT.value, type)
    }

    /**
     * TextUtils.equals accepts null, so a null state is compared without throwing.
     */
    fun isReceiptStateProcessing(): Boolean {
        return TextUtils.equals(OrderStatus.PROCESSING.value, state)
    }

    fun isReceiptStateSuccess(): Boolean {
        return TextUtils.equals(OrderStatus.SUCCESS.value, state)
    }
}

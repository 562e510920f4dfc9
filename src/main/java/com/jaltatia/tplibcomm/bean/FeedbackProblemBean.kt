/*
 * Describes one FAQ entry by its type, title and link.
 */
package com.jaltatia.tplibcomm.bean

data class FeedbackProblemBean(
    val faqType: String,
    val faqTitle: String,
    val faqLink: String,
)

/*
 * Requests a page of FAQs, with method getFaqListByPage by default; params holds the app name,
 * optional type and search filters, an index and a limit of 50 by default.
 */
package com.jaltatia.tplibcomm.bean

class FeedbackProblemRequestBean(
    private val method: String = "getFaqListByPage",
    private val params: FeedbackProblemItem
) {
    class FeedbackProblemItem(
        private val appName: String,
        private val faqType: String? = null,
        private val searchValue: String? = null,
        private val index: Int,
        private val limit: Int = 50
    )
}

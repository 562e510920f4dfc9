/*
 * Holds one page of FAQ entries with the total count and current index.
 */
package com.jaltatia.tplibcomm.bean

data class FeedbackProblemResponse(
    val totalNum: Int,
    val currentIndex: Int,
    val appFaqList: List<FeedbackProblemBean>,
)

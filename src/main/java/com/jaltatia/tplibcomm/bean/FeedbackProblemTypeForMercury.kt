package com.jaltatia.tplibcomm.bean

/**
 * FAQ categories of the help page; [type] is the faqType the cloud gives each FAQ entry.
 */
enum class FeedbackProblemTypeForMercury(val type: String) {
    HOT("hot"),
    SKILL("skill"),
    OTHER("other")
}

package com.jaltatia.tplibcomm.bean

/**
 * FAQ categories; [type] is the faqType the cloud gives each FAQ entry.
 */
enum class FeedbackProblemType(val type: String) {
    GENERAL("general"),
    IPC("ipc"),
    NVR("nvr"),
    SMART_LOCK("smartLock"),
    DOORBELL("doorbell"),
    ROUTER("router"),
    ROBOT("robot"),
    MORE("more")
}

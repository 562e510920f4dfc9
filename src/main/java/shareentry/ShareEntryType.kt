package shareentry

/**
 * The screen a sharing flow was opened from; passed to the share module and carried in intents
 * under "share_entry_type" (an enum is Serializable).
 */
enum class ShareEntryType {
    SHARE_DEVICE_LIST_SELECT,
    SHARE_DEVICE_PREVIEW,
    SHARE_DEVICE_DETAIL_ADD_SHARE,
    SHARE_DEVICE_DETAIL_SETTING_SHARE_INFO,
    SHARE_DEVICE_SETTING_CANCEL_SHARE,
    SHARE_FRIEND_DETAIL_ADD_SHARE,
    SHARE_FRIEND_DETAIL_SETTING_SHARE_INFO,
    SHARE_GENERAL_SETTING,
    SHARE_MYSHARE_START_SHARING,
    SHARE_MYSHARE_START_SHARING_SMART_HOME,
    SHARE_NVR_SETTING
}

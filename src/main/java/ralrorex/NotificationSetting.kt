package ralrorex

/**
 * A reminder number of the cloud notification setting: the phone number and the verification
 * code it was confirmed with (empty while unset, or when it comes from the cloud).
 */
data class NotificationSetting(val phoneNumber: String = "", val verifyCode: String = "")

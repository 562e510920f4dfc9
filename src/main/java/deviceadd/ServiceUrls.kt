package deviceadd

/** Probe statuses of a device being added. */
object ServiceUrls {
    /**
     * A device found on the phone's network (onboarding type 7): the battery doorbell's
     * smart-config page gives it to a device it sets up on the Wi-Fi steps at once.
     */
    @JvmStatic
    fun getProbe_succ(): Int = 7
}

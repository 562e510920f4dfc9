package callback2

/**
 * Told the remaining custody (deposit) time of a device, in milliseconds. The deposit manager
 * reports through [onRemainTimeChanged], which hands the value on to the other two.
 */
interface DepositListener {
    fun onRemainTimeChanged(remainTime: Long) {
        onRemainingTime(remainTime)
        onResult(remainTime)
    }

    fun onRemainingTime(time: Long) {}

    fun onResult(time: Long) {}
}

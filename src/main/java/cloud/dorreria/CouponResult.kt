package cloud.dorreria

/** What redeeming coupons for a device gave: the cloud's answer, the product, device and count. */
data class CouponResult(val result: String, val productName: String, val deviceName: String, val couponCount: Int)

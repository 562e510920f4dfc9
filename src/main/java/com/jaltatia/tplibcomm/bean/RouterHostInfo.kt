/*
 * Describes one device attached to the router; terminalBrand is the only var, so it alone can be
 * reassigned after construction.
 */
package com.jaltatia.tplibcomm.bean

data class RouterHostInfo(
    val isCurHost: Boolean = false,
    val hostname: String,
    val mac: String,
    val macVendor: String,
    var terminalBrand: String,
    val deviceType: String,
    val deviceAlias: String,
    val deviceModel: String,
    val modelUrl: String,
    val logoUrl: String
) {
    /**
     * Prints every constructor property as name=value in declaration order, replacing the
     * generated data-class form.
     */
    override fun toString(): String {
        return "RouterHostInfo: isCurHost=$isCurHost, hostname=$hostname, mac=$mac, macVendor=$macVendor, terminalBrand=$terminalBrand, deviceType=$deviceType, deviceAlias=$deviceAlias, deviceModel=$deviceModel, modelUrl=$modelUrl, logoUrl=$logoUrl"
    }
}

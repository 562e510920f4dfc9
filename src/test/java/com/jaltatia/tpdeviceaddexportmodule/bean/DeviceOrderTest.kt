/*
 * Checks the natural order of two beans. Scanned ONVIF devices sort by subType descending, then by
 * the last address octet ascending (.3 before .20), and the unparsable address comes before both
 * parsed ones. Order devices built with one argument come before those given false, and each group
 * keeps its input order.
 */
package com.jaltatia.tpdeviceaddexportmodule.bean

import com.jaltatia.tpserviceexportmodule.bean.OrderDetailDeviceBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceOrderTest {

    /**
     * Only mac, subType and ip vary, and mac fills the fifth argument as well.
     */
    private fun onvif(mac: String, subType: Int, ip: String) =
        DeviceBeanFromOnvif(mac, 0L, 80, subType, mac, ip, 0, false, "", 0, 0, "admin", "", "")

    @Test
    fun scannedDevicesSortByTypeDescendingThenLastAddressOctet() {
        val sorted = listOf(
            onvif("a", 1, "192.168.0.20"), onvif("b", 2, "192.168.0.30"),
            onvif("c", 1, "192.168.0.3"), onvif("d", 1, "not-an-ip")
        ).sorted()
        assertEquals(listOf("b", "d", "c", "a"), sorted.map { it.mac })
    }

    @Test
    fun openedOrderDevicesComeFirstAndKeepTheirOrder() {
        val sorted = listOf(
            OrderDetailDeviceBean("x", false), OrderDetailDeviceBean("y"),
            OrderDetailDeviceBean("z", false), OrderDetailDeviceBean("w")
        ).sorted()
        assertEquals(listOf("y", "w", "x", "z"), sorted.map { it.deviceName })
    }
}

package device.add

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The batch activation's results screen: each device shows once, in the success or the fail list.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceBatchActivateViewModelTest {

    private fun camera(mac: String, ip: String) =
        DeviceBeanFromOnvif(mac, 0L, 80, 0, mac, ip, 0, false, "", 0, 0, "admin", "", "")

    @Test
    fun theResultsScreenCreatedAgainListsEachDeviceOnce() {
        val viewModel = DeviceBatchActivateViewModel()
        viewModel.deviceList = arrayListOf(camera("AA-BB-CC-DD-EE-01", "192.168.0.11"), camera("AA-BB-CC-DD-EE-02", "192.168.0.12"))
        viewModel.resultCodeList = arrayListOf(1, 0)

        // The screen splits the results each time it is created, e.g. again after a rotation.
        viewModel.splitActivateResults()
        viewModel.splitActivateResults()

        assertEquals(listOf("AA-BB-CC-DD-EE-01"), viewModel.getSuccessList().value!!.map { it.deviceBeanFromOnvif.mac })
        assertEquals(listOf("AA-BB-CC-DD-EE-02"), viewModel.getFailList().value!!.map { it.deviceBeanFromOnvif.mac })
    }
}

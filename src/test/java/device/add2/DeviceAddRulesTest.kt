package device.add2

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import devadd.state.DevAddStateHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device-add rules that the add screens rest on: a scanned device's status becomes the add
 * state, whose device type picks the waiting hint; titles name the device type; a device's Wi-Fi
 * name matches its MAC.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class DeviceAddRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DevAddStateHelper.resetInstance()

    @Test
    fun theScannedStatusPicksTheWaitingHint() {
        val helper = DevAddStateHelper.getInstance()
        helper.setState("QR1", false, 0)
        // a battery doorbell (type 11) that is offline waits two minutes
        DeviceAddUtils.applySubTypeStatus(DeviceAddStatus(false, 0, 1, 11, "D230", "QR1", "E5F6"))
        assertEquals(11, helper.state.deviceType)
        assertEquals("D230", helper.state.model)
        assertEquals("E5F6", helper.state.partialMac)
        assertEquals(context.getString(R.string.countHintFormat, 2), helper.getHintText(context))
        // online, it is no mesh node here (sub type 0), so the plain hint
        DeviceAddUtils.applySubTypeStatus(DeviceAddStatus(true, 0, 1, 11, "D230", "QR1"))
        assertEquals(context.getString(R.string.plainHint), helper.getHintText(context))
        // a network device (type 1, sub type 1) becomes type 1 in mode 6
        DeviceAddUtils.applyAddStatus(DeviceAddStatus(true, 1, 1, 1, "N100", "QR2"))
        assertEquals(1, helper.index)
        assertEquals(6, helper.state.mode)
        assertTrue(helper.state.configured)
    }

    @Test
    fun theDeviceTypePicksTheSetupLayout() {
        val helper = DevAddStateHelper.getInstance()
        helper.setState("QR3", false, 0)
        // a display (type 3) of sub type 0 is a hub
        DeviceAddUtils.applySubTypeStatus(DeviceAddStatus(true, 0, 1, 3, "H200", "QR3"))
        assertEquals(R.drawable.hubIcon, helper.layoutConfig.iconRes)
        assertEquals(R.string.hubLayoutText1, helper.layoutConfig.textRes1)
        // a robot (type 13) takes the camera layout, texts 4 to 6 included
        DeviceAddUtils.applySubTypeStatus(DeviceAddStatus(true, 0, 1, 13, "R100", "QR3"))
        assertEquals(R.drawable.cameraIcon, helper.layoutConfig.iconRes)
        assertEquals(R.string.cameraLayoutText6, helper.layoutConfig.textRes6)
        // an unlisted type takes the channel layout with its extra texts
        DeviceAddUtils.applySubTypeStatus(DeviceAddStatus(true, 0, 1, 2, "C200", "QR3"))
        assertEquals(R.drawable.defaultIcon, helper.layoutConfig.iconRes)
        assertEquals(R.string.channelExtraText1, helper.layoutConfig.extraTextRes1)
        // only index 19 gets the other title
        helper.setIndex(19)
        assertEquals(R.string.alternateTitle, helper.titleRes)
        helper.setIndex(2)
        assertEquals(DevAddStateHelper.defaultTitleRes, helper.titleRes)
    }

    @Test
    fun titlesNameTheDeviceTypeInPlaceOfTheCamera() {
        val camera = context.getString(R.string.wifiTipTitle)
        val nvr = DeviceAddUtils.buildDeviceTypeTitle(context, R.string.wifiTipTitle, 1)
        assertEquals(camera.replace(context.getString(R.string.deviceTypeCamera), context.getString(R.string.deviceTypeNvr)), nvr)
        assertFalse(nvr == camera)
        assertTrue(DeviceAddUtils.buildDeviceTypeTitle(context, R.string.wifiTipTitle, 13).contains(context.getString(R.string.deviceAddTypeRobot)))
        // an unlisted type keeps the camera
        assertEquals(camera, DeviceAddUtils.buildDeviceTypeTitle(context, R.string.wifiTipTitle, 99))
    }

    @Test
    fun aWifiNameMatchesTheEndOfTheMac() {
        assertTrue(DeviceAddUtils.isMacSsidMatch("aa:bb:cc:dd:ee:ff", "Cam_EEFF"))
        assertFalse(DeviceAddUtils.isMacSsidMatch("aa:bb:cc:dd:ee:ff", "Cam_FFEE"))
        assertFalse(DeviceAddUtils.isMacSsidMatch("ff", "Cam_EEFF"))
        assertEquals("1A2B3C4D5E6F7A8B", DeviceAddUtils.getDeviceIdFromQrCode("DB11A2B3C4D5E6F7A8BZ"))
    }
}

/*
 * Checks PluginInfo's conversion from the plugin market's JSON, parsed with Gson, into the typed
 * bean through transTo: percent-encoded strings are decoded, numeric strings become numbers, code
 * strings become enum values, and the UUID and file name are derived from other fields.
 */
package com.jaltatia.tppluginmarketexport.bean

import com.google.gson.Gson
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginInfoJsonTest {

    /**
     * Gson fills the protocol bean, and transTo builds the typed bean that both tests check.
     */
    private fun parse(json: String) = Gson().fromJson(json, PluginInfo::class.java).transTo()

    @Test
    fun pluginEntryMapsToTheTypedBean() {
        val bean = parse(
            """{"plugin_id":"abc","name":"Door%20Bell","version":"1.2.3","size":"2048",
            "webzip_url":"http%3A%2F%2Fh%2Fp.zip","local_webzip_url":"%2Fa%2Fp_1.zip","can_update":"1",
            "app_desc_url":"d","property":"1","opera_type":"3","h5_version":"2.5","status":"1"}"""
        )
        // The UUID joins the id and the version, with underscores in place of dots: abc and 1.2.3
        // give abc_1_2_3.
        assertEquals("abc_1_2_3", bean.pluginUUID)
        assertEquals("Door Bell", bean.name)
        assertEquals(2048L, bean.size)
        // Percent-encoded values are decoded: %3A becomes a colon, %2F a slash and %20 a space.
        assertEquals("http://h/p.zip", bean.webZipUrl)
        assertEquals("/a/p_1.zip", bean.localWebZipUrl)
        // The file name is the last path part of the decoded local URL, without its extension:
        // /a/p_1.zip gives p_1.
        assertEquals("p_1", bean.fileName)
        assertEquals("d", bean.appDescUrl)
        assertEquals(PluginInfoCanUpdate.CAN_UPDATE, bean.canUpdate)
        assertEquals(PluginInfoProperty.PRE_INSTALLED, bean.property)
        assertEquals(PluginInfoOperaType.UPDATING, bean.operaType)
        assertEquals(2.5, bean.h5Version, 0.0)
        assertEquals(PluginInfoStatus.INSTALLED, bean.status)
    }

    @Test
    fun missingOrUnknownCodesTakeTheDefaults() {
        val bean = parse("""{"plugin_id":"abc","can_update":"7","property":"2","opera_type":"9"}""")
        // With no version present, the UUID is empty rather than the id alone.
        assertEquals("", bean.pluginUUID)
        assertEquals(0L, bean.size)
        // An absent last size stays null, while an absent size becomes 0 and an absent h5 version
        // 0.0.
        assertNull(bean.lastSize)
        assertEquals(0.0, bean.h5Version, 0.0)
        // can_update 7 and opera_type 9 fall back to NO_UPDATE and IDLE, property 2 maps to
        // MANUAL_INSTALLED, and a missing status gives NOT_INSTALLED.
        assertEquals(PluginInfoCanUpdate.NO_UPDATE, bean.canUpdate)
        assertEquals(PluginInfoProperty.MANUAL_INSTALLED, bean.property)
        assertEquals(PluginInfoOperaType.IDLE, bean.operaType)
        assertEquals(PluginInfoStatus.NOT_INSTALLED, bean.status)
    }
}

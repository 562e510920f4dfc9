/*
 * Copies launch extras into the fields of a PluginListActivity when ARouter injects it. inject
 * first fetches a SerializationService from ARouter, then casts the target, then reads four keys
 * from the intent extras into pluginListType, pluginIp, devToken and devId. Each read passes the
 * field's current value as the default, so a missing key keeps that field's initial value. With no
 * intent or no extras, no field changes.
 */
package com.jaltatia.tppluginmarketimpl

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PluginListActivity$$ARouter$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // A null target also fails the as? cast and gets the same IllegalStateException.
        val substitute = target as? PluginListActivity
            ?: throw IllegalStateException("The target that needs to be injected must be PluginListActivity, please check your code!")
        var intent = substitute.intent
        if (intent != null && intent.extras != null) {
            substitute.pluginListType = intent.extras!!.getInt("setting_plugin_list_type", substitute.pluginListType)
        }
        intent = substitute.intent
        if (intent != null && intent.extras != null) {
            substitute.pluginIp = intent.extras!!.getString("setting_plugin_ip", substitute.pluginIp)
        }
        intent = substitute.intent
        if (intent != null && intent.extras != null) {
            substitute.devToken = intent.extras!!.getString("setting_plugin_dev_token", substitute.devToken)
        }
        intent = substitute.intent
        if (intent != null && intent.extras != null) {
            substitute.devId = intent.extras!!.getString("setting_plugin_dev_id", substitute.devId)
        }
    }
}

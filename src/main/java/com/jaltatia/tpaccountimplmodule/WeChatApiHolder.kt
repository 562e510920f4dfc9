/*
 * Each call creates a new WeChat IWXAPI on the application context, with signature checking turned
 * on, and registers it under the same app ID.
 */
package com.jaltatia.tpaccountimplmodule

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaltatia.tplibcomm.app.BaseApplication

private object WeChatApiHolder : () -> IWXAPI {
    override fun invoke(): IWXAPI {
        return WXAPIFactory.createWXAPI(
            BaseApplication.instance,
            "YOUR_WECHAT_APP_ID",
            true
        ).apply {
            registerApp("YOUR_WECHAT_APP_ID")
        }
    }
}

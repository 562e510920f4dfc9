/*
 * Submits updateTerminalName under /biz/v1/ with the terminal's UUID and new name in one request
 * bean.
 */
package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.UpdateTerminalNameReqBean

internal suspend fun updateTerminalNameRequest(terminalUuid: String, terminalName: String) =
    TPNetworkContext.submitCloudReqWithSubUrl(
        "/biz/v1/", "updateTerminalName", UpdateTerminalNameReqBean(terminalUuid, terminalName)
    )

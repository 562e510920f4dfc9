/*
 * Sends the two cloud requests used to move a device to another cloud account: one asks for a
 * verification code, and the other submits the transfer. Each method first calls
 * callback.onRequest, then passes a block to RequestExecutor.launchRequest that posts to the
 * "/biz/v1/" sub-URL under a method name. On success the callback gets it.first as the code, with
 * TPNetworkContext's message for that code. On failure it gets -1 and the exception's message. The
 * data argument is always an empty string.
 */
package app.devicesetting

import app.push.listener.BaseApi
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.TransferDeviceReqBean

/**
 * IPC设备迁移接口
 */
object CloudDeviceTransferManager : BaseApi {

    /**
     * 获取迁移设备的验证码
     *
     * @param callback 请求结果回调
     */
    fun getSpecDevConfVerifyCode(callback: ResponseHandler<String>) {
        callback.onRequest()
        // The body is the literal empty JSON object "{}", so nothing in the request names a
        // device. Only it.first reaches the callback, and any other part of the result is dropped.
        RequestExecutor.launchRequest(
            block = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "getSpecDevConfVC",
                    "{}"
                )
            },
            handleSuccess = {
                callback.onResponse(
                    it.first,
                    "",
                    TPNetworkContext.getErrorMessage(it.first),
                )
            },
            handleError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )

    }

    /**
     * 使用迁移验证码将设备迁移到目标云账号
     *
     * @param veriCode 验证码
     * @param deviceID 待迁移设备ID
     * @param newCloudUserName 设备迁移的目标云账号，即接收端云账号名称
     * @param localUserName 当前这个设备在迁移之前，他的本地用户名
     * @param localPassword 当前这个设备在迁移之前，他的本地密码
     * @param callback 是否迁移成功
     */
    fun transferDevice(
        veriCode: String,
        deviceID: String,
        newCloudUserName: String,
        localUserName: String,
        localPassword: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        // The TransferDeviceReqBean is built inside the block, so the code, target account and the
        // device's local user name and password are packed only when launchRequest runs it.
        RequestExecutor.launchRequest(
            block = {
                val reqBean =
                    TransferDeviceReqBean(
                        veriCode,
                        deviceID,
                        newCloudUserName,
                        localUserName,
                        localPassword
                    )
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/biz/v1/",
                    "transferDevice",
                    reqBean
                )
            },
            handleSuccess = {
                callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
            },
            handleError = {
                callback.onResponse(-1, "", it.message.toString())
            }
        )
    }
}

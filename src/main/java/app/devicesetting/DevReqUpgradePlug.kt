/*
 * Drives a device plugin upgrade as a polling state machine whose position is kept in status,
 * moving from a start request (0) through status and download polling (1, 2) and a timed wait (3,
 * 4) to reconnecting (5) and a final record query (6). Every timer, counter and the state itself
 * live in Ref holders, so the caller shares and can read them after the call. Each outcome is
 * delivered to callbackBType by switching to Dispatchers.Main, and the function returns right
 * after any terminal callback.
 */
package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetPluginDownloadInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetPluginStatusRes
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.UpdatePluginsRes
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// 按 status 推进的升级插件状态机，回调都切到主线程执行
internal suspend fun devReqUpgradePlug(
    status: Ref.IntRef,
    deviceId: String,
    channel: Int,
    waitMs: Ref.IntRef,
    lastCheckTime: Ref.LongRef,
    startTime: Ref.LongRef,
    now: Ref.LongRef,
    lastStepTime: Ref.LongRef,
    timeoutMs: Ref.LongRef,
    deadline: Ref.LongRef,
    retryCount: Ref.IntRef,
    maxRetries: Int,
    callbackBType: DeviceWakeUpType,
) {
    // The loop exits only through a return; a branch that just changes status, or changes nothing,
    // is run again on the next pass.
    while (true) {
        when (status.element) {
            0 -> {
                //这里请求升级插件，并处理回复结果
                val devResponse = DeviceSettingManagerImpl.queryPtzConfig(deviceId, channel)
                // A non-zero error ends the flow here, while a body that fails to parse ends it at
                // the null check below.
                if (devResponse.error == 0) {
                    //解析结果
                    val updatePluginsRes =
                        TPGson.fromJson(
                            devResponse.data,
                            UpdatePluginsRes::class.java,
                        )
                    if (updatePluginsRes == null) {
                        withContext(Dispatchers.Main) {
                            reqUpgradePlugStep1(callbackBType)
                        }
                        return
                    } else {
                        waitMs.element = updatePluginsRes.waitTime
                        // waitTime is scaled by 1000 so it can be compared with the millisecond
                        // differences used by states 1 and 2, e.g. 30 becomes 30000.
                        waitMs.element = waitMs.element * 1000
                        lastCheckTime.element = System.currentTimeMillis()
                        // startTime marks the start of the shared budget: states 1 and 2 both give
                        // up once more than waitMs has passed since this moment.
                        startTime.element = System.currentTimeMillis()
                        status.element = 1
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep2(callbackBType, devResponse)
                    }
                    return
                }
            }
            1 -> {
                now.element = System.currentTimeMillis()
                if (now.element - startTime.element > waitMs.element) {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep3(callbackBType)
                    }
                    return
                }
                // This throttles polling: it waits a full second only when the previous check was
                // less than 1000 ms ago, so queries run about once per second.
                if (now.element - lastCheckTime.element < 1000) {
                    delay(1000)
                }
                val devResponse =
                    DeviceSettingManagerImpl.queryStorageConfig(deviceId, channel)
                // A non-zero error leaves status at 1, so the next pass checks the budget again
                // and repeats the query.
                if (devResponse.error == 0) {
                    val getPluginStatusRes =
                        TPGson.fromJson(
                            devResponse.data,
                            GetPluginStatusRes::class.java,
                        )
                    if (getPluginStatusRes == null) {
                        withContext(Dispatchers.Main) {
                            reqUpgradePlugStep4(callbackBType)
                        }
                        return
                    } else {
                        // A missing cloudStatus, updatePlugins or actionStatus becomes 0, which
                        // falls into the else branch and ends the flow.
                        val actionStatus =
                            getPluginStatusRes.cloudStatus?.updatePlugins?.actionStatus
                                ?: 0
                        when (actionStatus) {
                            1, 2, 3 -> {
                                // Values 1 to 3 keep polling, and refreshing lastCheckTime makes
                                // the next pass wait before querying again.
                                status.element = 1
                                lastCheckTime.element = System.currentTimeMillis()
                                //去轮询
                            }
                            4 -> {
                                status.element = 2
                            }
                            5 -> {
                                withContext(Dispatchers.Main) {
                                    reqUpgradePlugStep5First(callbackBType)
                                }
                                return
                            }
                            else -> {
                                withContext(Dispatchers.Main) {
                                    reqUpgradePlugStep5Second(callbackBType)
                                }
                                return
                            }
                        }
                    }
                }
            }
            2 -> {
                now.element = System.currentTimeMillis()
                if (now.element - startTime.element > waitMs.element) {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep6(callbackBType)
                    }
                    return
                }
                if (now.element - lastCheckTime.element < 1000) {
                    delay(1000)
                }
                val queryRecordConfig =
                    DeviceSettingManagerImpl.queryRecordConfig(deviceId, channel)
                // These error codes are not treated as failures and move the flow on to the wait
                // phase (state 3); any other non-zero code ends it at the else branch below.
                if (queryRecordConfig.error == -2 || queryRecordConfig.error == -10 || queryRecordConfig.error == -20002 || queryRecordConfig.error == -20571 || queryRecordConfig.error == -20573) {
                    status.element = 3
                } else if (queryRecordConfig.error == 0) {
                    val getPluginDownloadInfo =
                        TPGson.fromJson(
                            queryRecordConfig.data,
                            GetPluginDownloadInfo::class.java,
                        )
                    if (getPluginDownloadInfo == null) {
                        withContext(Dispatchers.Main) {
                            reqUpgradePlugStep8(callbackBType)
                        }
                        return
                    } else {
                        when {
                            getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginDownloadStatus == 2 -> {
                                // A missing verify status defaults to 2, which takes the error
                                // branch; 0 keeps polling and 1 moves on to the wait phase.
                                val pluginVerifyStatus =
                                    getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginVerifyStatus
                                        ?: 2
                                when (pluginVerifyStatus) {
                                    0 -> {
                                        status.element = 2
                                    }
                                    1 -> {
                                        status.element = 3
                                    }
                                    else -> {
                                        withContext(Dispatchers.Main) {
                                            upgradePlugErrorCoroutine(callbackBType)
                                        }
                                        return
                                    }
                                }
                            }
                            (getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginDownloadStatus == 1) || (getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginDownloadStatus == 3) -> {
                                val pluginDownloadProgress =
                                    getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginDownloadProgress
                                        ?: -1
                                // A progress of 100 or more is reported as full, but polling goes
                                // on in state 2 until the verify status decides the outcome.
                                if (pluginDownloadProgress >= 100) {
                                    withContext(Dispatchers.Main) {
                                        upgradePlugFullProgressCoroutine(callbackBType)
                                    }
                                    status.element = 2
                                    lastCheckTime.element = System.currentTimeMillis()
                                } else if (pluginDownloadProgress == -1) {
                                    withContext(Dispatchers.Main) {
                                        upgradePlugErrorRetryCoroutine(callbackBType)
                                    }
                                    return
                                } else {
                                    withContext(Dispatchers.Main) {
                                        upgradePlugClampedProgressCoroutine(callbackBType, pluginDownloadProgress)
                                    }
                                    status.element = 2
                                    lastCheckTime.element = System.currentTimeMillis()
                                }
                            }
                            (getPluginDownloadInfo.cloudStatus?.pluginDownloadInfo?.pluginDownloadStatus
                                ?: 0)== 0 -> {
                                withContext(Dispatchers.Main) {
                                    callbackBType.onError(-1)
                                }
                                return
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep7(callbackBType, queryRecordConfig)
                    }
                    return
                }
            }
            3 -> {
                //进入等待阶段，计算超时时间
                status.element = 4
                lastCheckTime.element = System.currentTimeMillis()
                lastStepTime.element = System.currentTimeMillis()
                // Channel 0 gets 60000 ms and every other channel gets 30000 ms before the flow
                // moves from state 4 to state 5.
                timeoutMs.element = if (channel == 0) {
                    60_000L
                } else {
                    30_000L
                }
                // deadline is a duration, not a clock time, and is later compared with the time
                // elapsed since lastStepTime, e.g. waitMs 30000 on channel 0 gives 90000.
                deadline.element = waitMs.element + timeoutMs.element
            }
            4 -> {
                //这里是等待升级插件流程，进度1
                now.element = System.currentTimeMillis()
                if (now.element - lastCheckTime.element < 2000) {
                    delay(1000)
                }
                withContext(Dispatchers.Main) {
                    // now, lastStepTime and deadline are passed as holders, so the callback reads
                    // the same values this loop just updated.
                    upgradePlugRatioProgressCoroutine(callbackBType, now, lastStepTime, deadline)
                }
                // Elapsed time is measured from lastStepTime, which is set once in state 3, e.g.
                // channel 0 moves to state 5 about 60 s after entering state 4.
                if (now.element - lastStepTime.element > timeoutMs.element) {
                    status.element = 5
                } else if (now.element - lastStepTime.element > deadline.element) {
                    withContext(Dispatchers.Main) {
                        upgradePlugCancelledCoroutine(callbackBType)
                    }
                    return
                }
            }
            5-> {
                //这里是等待升级插件流程，进度2
                now.element = System.currentTimeMillis()
                if (now.element - lastCheckTime.element < 2000) {
                    delay(1000)
                }
                withContext(Dispatchers.Main) {
                    upgradePlugRatioProgressAltCoroutine(callbackBType, now, lastStepTime, deadline)
                }
                // lastStepTime is not reset on entering state 5, so this limit still counts from
                // the start of state 4, e.g. 30000 + 60000 gives up 90 s after it.
                if (now.element - lastStepTime.element > deadline.element) {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep17(callbackBType)
                    }
                    return
                }
                // The connect result decides the next step: listed codes retry, 0 checks whether
                // the device is online, and any other code ends the flow with that code.
                val connectResult = TPDeviceInfoStorageContext.connect(deviceId, -1, channel)
                if ((connectResult == -600103) || (connectResult == -70102) || (connectResult == -20573) || (connectResult == -20571) || (connectResult == -20002)) {
                    //可重试的错误码
                    if (retryCount.element < maxRetries) {
                        // Refreshing lastCheckTime makes the next pass wait before connecting
                        // again.
                        lastCheckTime.element = System.currentTimeMillis()
                        status.element = 5
                        retryCount.element++
                    } else {
                        withContext(Dispatchers.Main) {
                            reqUpgradePlugStep18(callbackBType)
                        }
                        return
                    }
                } else if (connectResult == 0) {
                    //判断一下设备是否在线
                    if (DeviceSettingManagerImpl.getDeviceSettingByName(deviceId, channel).isOnline) {
                        status.element = 6
                    } else {
                        // The offline path uses a fixed limit of 10 instead of maxRetries, while
                        // still counting on the same retryCount.
                        if (retryCount.element < 10) {
                            lastCheckTime.element = System.currentTimeMillis()
                            status.element = 5
                            retryCount.element++
                        } else {
                            withContext(Dispatchers.Main) {
                                reqUpgradePlugStep19(callbackBType)
                            }
                            return
                        }
                    }
                } else if ((connectResult == -600107) || (connectResult == -600106)) {
                    // These two codes follow the same retry rule and the same final callback as
                    // the first group.
                    if (retryCount.element < maxRetries) {
                        lastCheckTime.element = System.currentTimeMillis()
                        status.element = 5
                        retryCount.element++
                    } else {
                        withContext(Dispatchers.Main) {
                            reqUpgradePlugStep18(callbackBType)
                        }
                        return
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep20(callbackBType, connectResult)
                    }
                    return
                }
            }
            6-> {
                //这里去请求录像
                val queryDevicePtzRecordResult =
                    DeviceSettingManagerImpl.queryDeviceRecord(deviceId, channel)
                if (queryDevicePtzRecordResult.error == 0) {
                    // The successful record result is handed to notifyResponseB before the success
                    // callback runs on the main thread.
                    DeviceSettingManagerImpl.notifyResponseB(queryDevicePtzRecordResult)
                    //这里是请求录像的结果了
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep21(callbackBType)
                    }
                    return
                } else {
                    withContext(Dispatchers.Main) {
                        reqUpgradePlugStep22(callbackBType, queryDevicePtzRecordResult)
                    }
                    return
                }
            }
        }
    }
}

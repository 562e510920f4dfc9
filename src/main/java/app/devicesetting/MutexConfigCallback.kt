/*
 * Turns the string result of a mutex configuration query into a switch mutex bean for the
 * listener. On success the message is read as a one-based index into the mutex configuration list.
 * If that entry does not support the event type, the first entry that does is searched for and its
 * ID is used. An unresolved entry yields -1 with a generic message, and a non-zero code is passed
 * on with its own message.
 */
package app.devicesetting

import android.text.TextUtils
import app.device.callback.ResultListener
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MutexConfigDetail
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SwitchMutexConfigBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class MutexConfigCallback(private val listener: ResultListener<SwitchMutexConfigBean>, private val eventType: Int) :
    ResultListener<String> {
    override fun onResult(errCode: Int, msg: String?, error: String?) {
        if (errCode == 0) {
            if (msg != null) {
                SettingManagerContext.getMutexConfigList()?.let {
                    var swithTypeId = ""
                    // A message of "2" selects index 1. An index outside the list, or an entry
                    // with no support list, falls through to the -1 result below.
                    it.getOrNull(msg.toIntSafe() - 1)?.let { mutexConfigDetail ->
                        mutexConfigDetail.supportList?.let { supportList ->
                            if (!supportList.contains(eventType)) {
                                //优先寻找支持该事件的开关
                                var swithMutexConfigDetail: MutexConfigDetail? =
                                    SettingManagerContext.getMutexConfigList()?.firstOrNull { curDetail ->
                                        curDetail.supportList?.contains(eventType) == true
                                    }
                                swithMutexConfigDetail?.let { mResultDetail ->
                                    swithTypeId = mResultDetail.id ?: ""
                                }
                                //若找不到支持该事件的开关，且存在不支持该事件的开关，则返回错误
                                if (TextUtils.isEmpty(swithTypeId)) {
                                    swithMutexConfigDetail =
                                        SettingManagerContext.getMutexConfigList()?.firstOrNull { curDetail ->
                                            curDetail.unsupportList?.contains(eventType) == true
                                        }
                                    if (swithMutexConfigDetail != null) {
                                        listener.onResult(-1, SwitchMutexConfigBean(swithTypeId, mutexConfigDetail.supportList), BaseApplication.context.getString(StringRes.setting_mutex_switch_not_found))
                                        return
                                    }
                                }
                            }
                            // This is reached with an empty ID when the current entry already
                            // supports the event, or with the ID of the entry found above. Both
                            // results carry the current entry's support list.
                            listener.onResult(0, SwitchMutexConfigBean(swithTypeId, mutexConfigDetail.supportList), "")
                            return
                        }
                    }
                }
            }
            listener.onResult(-1, null, TPNetworkContext.getErrorMessage(-1))
        } else {
            listener.onResult(errCode, null, TPNetworkContext.getErrorMessage(errCode))
        }
    }
}

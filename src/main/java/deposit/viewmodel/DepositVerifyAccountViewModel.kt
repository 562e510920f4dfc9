/*
 * Drives an account verification screen: sendVerifyCode requests a code and, on success, starts a
 * countdown on the main looper, while verifyAccount checks the entered code and, once it is
 * accepted, loads the deposit history into DepositManager.entrustCodes. The countdown state is
 * codeSentTime plus the handler: stopCountdown removes the pending tick, and resumeCountdown
 * restarts ticking only if a code was sent. accountLocked is set by one verification error code
 * and cleared by a successful send, and it decides which message a failed verification shows.
 */
package deposit.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.res.attrs.DepositManager
import com.melsaro.ipc.R.string as StringRes
import callbacks.RequestExecutor
import com.jaltatia.tpdepositimplmodule.GetDepositHistoryCallBack
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DepositVerifyAccountViewModel : BaseViewModel2() {

    companion object {
    }

    /**
     * Starts false and is set true only from the history callback, after a successful
     * verification.
     */
    val historyLoaded = MutableLiveData(false)

    fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    fun resumeCountdown() {
        if (codeSentTime > 0) handler.post(countdownTask)
    }

    /**
     * Holds the elapsed seconds since the send, from 0 to 60, or -1 once the window has passed or
     * no code was sent; it has no value before the first tick.
     */
    val countdownSeconds: MutableLiveData<Long> = MutableLiveData()

    var codeSentTime = 0L  // 记录上次发送验证码的时间（秒）
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each run posts the elapsed time and then schedules itself one second later. For example,
     * with a send at 1000 s, a tick at 1045 posts 45, and a tick at 1061 posts -1 and ends the
     * loop; a diff of exactly 60 still counts.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis() / 1000
            val diff = currentTime - codeSentTime

            if (codeSentTime == 0L || diff > 60) {
                countdownSeconds.value = -1
                handler.removeCallbacks(this)
            } else {
                countdownSeconds.value = diff
                handler.postDelayed(this, 1000)
            }
        }
    }

    private fun requestDepositHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            DepositManager
                .fetchDepositHistory(object : GetDepositHistoryCallBack {
                    override fun onGetDepositHistory(
                        errCode: Int,
                        historyAccountList: java.util.ArrayList<String>
                    ) {
                        // The callback thread is not fixed, and LiveData.value may only be set on
                        // the main thread, so the results are applied there.
                        viewModelScope.launch(Dispatchers.Main) {
                            updateBaseUIState(dismissLoading = true)
                            // The code is already verified, so the next step opens either way. A
                            // failed request shows its message and keeps the accounts held before.
                            historyLoaded.value = true
                            if (errCode != 0) {
                                updateBaseUIState(
                                    showToastMsg = TPNetworkContext.getErrorMessage(errCode)
                                )
                                return@launch
                            }

                            // 更新历史委托账户列表
                            val codesLiveData = DepositManager.entrustCodes
                            // Clearing first replaces the stored accounts instead of appending to
                            // them, so an empty reply leaves the list empty.
                            codesLiveData.clear()
                            if (!historyAccountList.isEmpty()) {
                                codesLiveData.addAll(historyAccountList)
                            }
                        }
                    }
                })
        }
    }


    /**
     * 发送验证码逻辑
     */
    fun sendVerifyCode() {
        updateBaseUIState("")
        RequestExecutor.executeRequest(
            scope = viewModelScope,
            requestCall = { DepositManager.getDepositCountForAccount() },
            onResponse = { errCode: Int ->
                updateBaseUIState(dismissLoading = true)
                if (errCode == 0) {
                    // A fresh code clears the lock, so the next failed check shows the server's
                    // message again.
                    accountLocked = false
                    startCountdown()
                } else {
                    // 错误提示
                    updateBaseUIState(
                        showToastMsg = TPNetworkContext.getErrorMessage(errCode)
                    )
                }
            }
        )
    }

    var accountLocked = false

    fun startCountdown() {
        // Stored in whole seconds to match the division in countdownTask.
        codeSentTime = System.currentTimeMillis() / 1000
        handler.post(countdownTask)
    }

    /**
     * 校验验证码逻辑
     */
    fun verifyAccount(verifyCode: String) {
        updateBaseUIState("")

        RequestExecutor.executeRequest(
            scope = viewModelScope,
            requestCall = {
                DepositManager.checkEntrustCode(verifyCode)
            },
            onResponse = { errCode: Int ->

                if (errCode == 0) {
                    // Loading is not dismissed here, because requestDepositHistory dismisses it
                    // when its own callback arrives.
                    requestDepositHistory()
                } else {
                    updateBaseUIState(dismissLoading = true)
                    // The message is chosen before the lock is set below, so the first failure
                    // with the locking code still shows the server message, and only later
                    // failures show the generic string.
                    if (!accountLocked) {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(errCode)
                        )
                    } else {
                        updateBaseUIState(
                            showToastMsg = BaseApplication.getInstance().getString(StringRes.errorMessage)
                        )
                    }
                    if (errCode == -20676) {
                        accountLocked = true
                    }
                }
            }
        )

    }


}

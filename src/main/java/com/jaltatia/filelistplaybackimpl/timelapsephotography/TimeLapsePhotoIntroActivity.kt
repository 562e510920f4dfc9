/*
 * Introduces time-lapse photography in a web view and opens mission creation only when the device
 * reports a current status of 0. The start button and the device wake-up hook both call
 * checkMissionStatus. It asks the device for its filming mission info, parses the JSON reply, and
 * either opens the add-task screen or shows a toast. The device, channel and list type come from
 * the intent through initData2, and each request reads them back from the view model.
 */
package com.jaltatia.filelistplaybackimpl.timelapsephotography

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.lifecycle.ViewModelProvider
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import databinding.TimeLapsePhotoIntroBinding
import app.obrazo.TimeLapseRequests
import com.melsaro.ipc.R.string as StringRes
import timelapse.BaseTimeLapseViewModel
import app.utils.AppRecoveryUtils

class TimeLapsePhotoIntroActivity : DeviceWakeUpActivity<BaseTimeLapseViewModel, TimeLapsePhotoIntroBinding>() {
    companion object Launcher {
        fun start(
            activity: Activity,
            deviceID: String,
            channelId: Int,
            listType: Int
        ) {
            val intent = Intent(activity, TimeLapsePhotoIntroActivity::class.java)
            intent.putExtra("extra_device_id", deviceID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivity(intent)
        }
    }

    /**
     * Set in onCreate and read in onDestroy to decide whether the base lifecycle calls run.
     */
    private var createIntercepted = false

    override fun createBinding(): TimeLapsePhotoIntroBinding {
        return TimeLapsePhotoIntroBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseTimeLapseViewModel {
        return ViewModelProvider(this)[BaseTimeLapseViewModel::class.java]
    }

    override fun initData2(bundle: Bundle?) {
        viewModel.deviceId = intent.getStringExtra("extra_device_id") ?: ""
        viewModel.channelId = intent.getIntExtra("extra_channel_id", -1)
        viewModel.streamType = intent.getIntExtra("extra_list_type", -1)
    }

    fun checkMissionStatus() {
        // The loading text is shown in onRequest and hidden first thing in onResponse, whatever
        // the outcome.
        TimeLapseRequests.devReqGetFilmingMissionInfo(
            scope, viewModel.deviceId,
            viewModel.channelId,
            viewModel.streamType,
            isGetMission = false,
            callback = object : ResponseHandler<String> {
                override fun onRequest() {
                    showLoadingText("")
                }

                override fun onResponse(errorCode: Int, res: String, error: String) {
                    dismissLoading()

                    // Three failure layers are checked in order: the transport error code, then
                    // the error code inside the parsed reply, then the presence of the current
                    // status.
                    if (errorCode == 0) {
                        val resp: DevGetFilmingMissionResp? =
                            TPGson.fromJson(res, DevGetFilmingMissionResp::class.java)

                        // A reply that fails to parse gives a null resp and falls to the else
                        // branch with code -1.
                        if (resp?.errorCode != null && resp.errorCode == 0) {
                            resp.filmingMissionBean?.filmingMissionStatus?.currentStatus
                                ?.let {
                                    // A current status of 0 opens the add-task screen with the
                                    // last flag set to true. Any other value only shows the busy
                                    // tip.
                                    if (it.toInt() == 0) {
                                        TimeLapseAddTaskActivity.start(
                                            this@TimeLapsePhotoIntroActivity,
                                            viewModel.deviceId,
                                            viewModel.channelId,
                                            viewModel.streamType,
                                            true
                                        )
                                    } else {
                                        showToast(getString(StringRes.mission_busy_tip))
                                    }
                                    // let is inline, so this return leaves onResponse and skips
                                    // the generic error toast below.
                                    return
                                }
                            //code为0时走这里
                            showToast(TPNetworkContext.getErrorMessage(-1))
                        } else {
                            //code为null或非0时走这里
                            showToast(TPNetworkContext.getErrorMessage(resp?.errorCode ?: -1))
                        }
                    } else {
                        // For a transport failure, the handler's error text is shown as it is.
                        showToast(error)
                    }

                }
            }
        )
    }


    override fun initView5(bundle: Bundle?) {

        //tobBar
        binding.topAppBar.updateLeftImage { finish() }
            //隐藏分割线
            .updateDividerVisibility(View.GONE)

        //创建任务
        binding.startTaskBtn.setOnClickListener{
            checkMissionStatus()
        }

        //加载web
        val webview = binding.webview
        webview.webViewClient = IntroWebViewClient()
        webview.loadUrl("")

        val webSettings = webview.settings
        //设置自适应屏幕，两者合用
        webSettings.useWideViewPort = true //将图片调整到适合webview的大小
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true //缩放至屏幕的大小
        webSettings.setSupportZoom(false) //支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false //隐藏原生的缩放控件
        //其他细节操作
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A true result from the recovery helper skips super.onCreate, as in the other screens
        // here.
        createIntercepted = AppRecoveryUtils.tryRecoverActivity(this)
        if (createIntercepted) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, createIntercepted)) {
            return
        }
        super.onDestroy()
    }

    /**
     * The base wake-up hook reruns the same status check that the start button uses.
     */
    override fun onWakeUpFinished() {
        checkMissionStatus()
    }
}

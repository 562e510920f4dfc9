/*
 * Prepares the message layer during the early app-startup stage. onInitAhead initializes the
 * MessageManagerProxyImp singleton with the app's files directory, sets the client info, and opens
 * the long connection. It then registers five push delegates, and each one forwards a PushMsgBean
 * to the application's busManager. The ring, event, tpds and voice-mail delegates each stamp a
 * different mPushType before posting, while the banner delegate posts the message unchanged.
 * onInitLow does no work.
 */
package com.jaltatia.tpmsgimplmodule

import android.app.Application
import app.startup.AppInitCallback
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

class IPCMessageModuleInit:AppInitCallback {
    override fun onInitAhead(application: Application):Boolean {
        // Initialization comes first because every later call goes to the same singleton and
        // relies on the files path set here.
        MessageManagerProxyImp.getInstance().initialize(application.filesDir.absolutePath)
        MessageManagerProxyImp.getInstance().updateClientInfo(TPNetworkContext.getClientInfo())
        MessageManagerProxyImp.getInstance().connectLongConnection()
        // Banner pushes are posted exactly as received, with their own type and subtypes.
        MessageManagerProxyImp.getInstance().registerPushBannerMsgDelegate(delegate = object :PushMsgCallback{
            override fun onMsgPush(msg: PushMsgBean) {
                BaseApplication.instance.busManager.postEvent(msg)
            }
        })

        // Besides its type, a ring push is marked to show an animation and to pop up before it is
        // posted.
        MessageManagerProxyImp.getInstance().registerPushRingMsgDelegate(callback = object :PushMsgCallback{
            override fun onMsgPush(msg: PushMsgBean) {
                msg.mPushType = 5
                msg.mIsShowAnimation = true
                msg.mIsNeedPopup = true

                BaseApplication.instance.busManager.postEvent(msg)
            }
        })
        MessageManagerProxyImp.getInstance().registerPushEventMsgDelegate(callback = object :PushMsgCallback{
            override fun onMsgPush(msg: PushMsgBean) {
                msg.mPushType = 6
                // The subtypes are replaced with an empty array, so subscribers see no subtypes
                // for event pushes; the tpds and voice-mail delegates do the same.
                msg.messageSubType = IntArray(0)
                BaseApplication.instance.busManager.postEvent(msg)
            }
        })
        MessageManagerProxyImp.getInstance().registerPushTpdsMsgDelegate(delegate = object :PushMsgCallback{
            override fun onMsgPush(msg: PushMsgBean) {
                msg.mPushType = 7
                msg.messageSubType = IntArray(0)
                BaseApplication.instance.busManager.postEvent(msg)
            }
        })
        MessageManagerProxyImp.getInstance().registerPushVoiceMailMsgDelegate(callback = object :PushMsgCallback{
            override fun onMsgPush(msg: PushMsgBean) {
                msg.mPushType = 8
                msg.messageSubType = IntArray(0)
                BaseApplication.instance.busManager.postEvent(msg)
            }
        })
        // Returns true on every path; nothing in this method reports failure.
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }
}

/*
 * Hosts the device message list inside a simple container layout. initData2 copies the device and
 * push bean from the launch intent into fields, and initView5 hands those fields to a new
 * MessageListFragment as arguments. So initData2 has to run before initView5, or the fragment gets
 * the defaults. onCreate and onDestroy first consult AppRecoveryUtils and can skip the base
 * lifecycle entirely. handlePushMessage deals with type-0 pushes itself and passes every other
 * push to the base class.
 */
package com.jaltatia.tpmsgimplmodule.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.utils.AppRecoveryUtils
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.tpdatastatistics.annotation.PageRecord
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import app.ui.binding.SimpleContainerBinding
import com.melsaro.ipc.R
import app.message2.MessageViewModelBase

@PageRecord(name = "DeviceMsgList")
class MessageEventListActivity : BaseMessageActivity<MessageViewModelBase, SimpleContainerBinding>() {
    override fun createBinding(): SimpleContainerBinding  = SimpleContainerBinding.inflate(layoutInflater)

    override fun createViewModel(): MessageViewModelBase = ViewModelProvider(this).get(MessageViewModelBase::class.java)

    override fun handlePushMessage(pushInfoBean: PushMsgBean): Boolean {
        // For push type 0 when no upgrade is running, the result is simply whether the screen is
        // both started and attached; any other push, or a type-0 push during an upgrade, goes to
        // the base handling.
        if (pushInfoBean.mPushType == 0 && !BaseApplication.getInstance().isUpgrading()) {
            return isStarted && isAttached
        } else
            return super.handlePushMessage(pushInfoBean)
    }

    override fun initData2(bundle: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            // A missing device extra, or one of another type, leaves the default deviceInfo in
            // place, whereas a missing or mistyped push extra resets pushBean to null.
            extras.get("message_device_info").let { if(it is DeviceBeanForMessageSelect) deviceInfo = it }
            intent.getSerializableExtra("push_bean").let { if(it is PushMsgBean) pushBean = it else pushBean = null }
        }
    }

    private var pushBean: PushMsgBean? = null

    /**
     * Placeholder device with empty strings, -1 and 0, passed to the fragment unchanged when the
     * intent has no device.
     */
    private var deviceInfo = DeviceBeanForMessageSelect("", -1, 0, "")
    override fun initView5(bundle: Bundle?) {
        // The arguments reuse the intent's keys, and a null pushBean is stored as null.
        val fragment = MessageListFragment().apply {
            arguments = Bundle().apply{
                putSerializable("message_device_info", deviceInfo)
                putSerializable("push_bean", pushBean)
            }
        }
        // replace, not add, so a repeated initView5 still leaves just one fragment in the
        // container.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.simpleContainerContentLayout, fragment)
            commit()
        }
    }

    /**
     * The message type filter of the list, as the message type picker reads it from its host (the
     * older list screen's pairs): the list shows every type, the older screen's "no filter" {0}.
     */
    fun getFilterTypes(): IntArray = intArrayOf(0)

    fun getFilterSubtypes(): IntArray = intArrayOf(0)

    companion object {
        val TAG: String = MessageEventListActivity::class.java.simpleName
    }

    private var recovered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // If recovery takes over, super.onCreate never runs; recovered is kept so onDestroy can
        // pass it to restoreActivityState.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState reports it handled teardown, super.onDestroy is skipped,
        // mirroring the skipped onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) {
            return
        }
        super.onDestroy()
    }
}

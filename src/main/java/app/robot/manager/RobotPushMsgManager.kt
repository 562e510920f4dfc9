/*
 * Tracks push messages reported by a robot device and relays them to one registered listener.
 * Incoming ids go through handleMsgId, which looks each one up in DeviceWakeUpType.messages and
 * routes it by rank. Ranks 0 and 1 become add or remove callbacks, rank 2 replaces the current
 * last message, and ranks 3 and 4 join the alarm id list. State snapshots passed to
 * onBasicStateChanged clear whole message groups when certain transitions occur. Before most
 * callbacks, ids the listener reports as pending, alarm or silenced are filtered out, and
 * jumpToMsgTarget opens the screen tied to a message.
 */
package app.robot.manager

import android.app.Activity
import android.os.Bundle
import app.robot.RobotMaintainType
import robotpush.DeviceWakeUpType
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.tprobotimplmodule.ui.RobotBaseStationCleanSinkDetailActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapBannerDetailActivity
import com.jaltatia.tprobotimplmodule.ui.RobotMapEditSetForbidAndWallActivity
import com.jaltatia.tprobotimplmodule.ui.setting.RobotSettingBaseActivity

object RobotPushMsgManager {
    /**
     * Ordered alarm ids with no duplicates; re-adding an id moves it to the end, so the last
     * element is the most recently raised alarm.
     */
    val alarmMsgIDList = ArrayList<Int>()
    /**
     * -1 means no current message; in that case addChangeListener sends an empty bean to the new
     * listener.
     */
    private var lastMsgId = -1
    private var changeListener: ChangeListener? = null
    /**
     * Previous snapshot used to detect transitions; it stays null until the first
     * onBasicStateChanged call.
     */
    private var basicState: RobotBasicStateBean? = null

    /**
     * Replaces any earlier listener rather than keeping several. The null argument makes
     * notifyMsgsChanged report the whole alarm list at once, so the new listener starts in sync.
     */
    fun addChangeListener(changeListener: ChangeListener) {
        this.changeListener = changeListener
        notifyMsgsChanged(null)
        if (lastMsgId == -1) {
            dispatchMsgUpdated(RobotPushMsgBean())
        }
    }

    fun removeChangeListener(changeListener: ChangeListener) {
        // Identity check, so a stale listener that unregisters late does not drop a newer one.
        if (this.changeListener === changeListener) {
            this.changeListener = null
        }
    }

    fun handleMsgId(msgId: Int) {
        val isHandled: Boolean
        // Ids above 10000 clear the message with id (msgId - 10000)
        if (msgId > 10000) {
            val alarmId = msgId - 10000
            removeAlarmMsg(alarmId)
            if (alarmId == lastMsgId) {
                updateLastMsg(RobotPushMsgBean())
            }
            return
        } else {
            // Ids with no entry in the message table are ignored.
            val msgPushBean = DeviceWakeUpType.messages[msgId]
            if (msgPushBean == null) {
                return
            }
            // A message the listener was waiting for counts as handled: onMsgHandled fires, and
            // ranks 0 and 1 skip their callback. Ranks 2 to 4 still update state, but without
            // notifying.
            isHandled = changeListener?.getPendingIds()?.contains(msgId) == true
            if (isHandled) {
                changeListener?.onMsgHandled(msgPushBean)
            }
            when (msgPushBean.rank) {
                0 -> if (!isHandled) dispatchMsgAdded(msgPushBean)
                1 -> if (!isHandled) dispatchMsgRemoved(msgPushBean)
                2 -> updateLastMsg(msgPushBean, !isHandled)
                // Example: id 7 with rank 3 moves 7 to the end of alarmMsgIDList and, unless
                // pending, calls notifyMsgsChanged([7], true).
                3, 4 -> updateAlarmList(msgId, true, !isHandled)
            }
        }
    }

    /**
     * Wraps the single id in a list so the shared alarm and silent filter can drop it; the
     * callback runs only if the id survives.
     */
    private fun notifyListener(msgId: Int, onSuccess: (ChangeListener) -> Unit) {
        val msgIds = arrayListOf(msgId)
        removeMatchedIds(msgIds)
        if (msgIds.isNotEmpty()) {
            changeListener?.let(onSuccess)
        }
    }

    private fun dispatchMsgAdded(msgPushBean: RobotPushMsgBean) {
        notifyListener(msgPushBean.msgID) { it.onMsgAdded(msgPushBean) }
    }

    private fun dispatchMsgUpdated(msgPushBean: RobotPushMsgBean) {
        // A bean with msgID -1 bypasses the filter, so a cleared last message is still delivered.
        if (msgPushBean.msgID != -1) {
            notifyListener(msgPushBean.msgID) { it.onMsgUpdated(msgPushBean) }
        } else {
            changeListener?.onMsgUpdated(msgPushBean)
        }
    }

    private fun dispatchMsgRemoved(msgPushBean: RobotPushMsgBean) {
        notifyListener(msgPushBean.msgID) { it.onMsgRemoved(msgPushBean) }
    }

    /**
     * Only touches the alarm list, never the last message, and still notifies the listener.
     */
    fun removeAlarmMsg(msgId: Int) {
        updateAlarmList(msgId, false)
    }

    /**
     * Clears the last message if it is among the ids, then drops matching alarm ids. When nothing
     * matched, the empty list makes notifyMsgsChanged skip its callback.
     */
    private fun removeMsgIds(msgIds: IntArray) {
        if (msgIds.contains(lastMsgId)) {
            updateLastMsg(RobotPushMsgBean())
        }

        val removeIterator = alarmMsgIDList.iterator()
        val removedMsgIds = ArrayList<Int>()
        while (removeIterator.hasNext()) {
            val id = removeIterator.next()
            if (msgIds.contains(id)) {
                removeIterator.remove()
                removedMsgIds.add(id)
            }
        }
        notifyMsgsChanged(removedMsgIds)
    }

    /**
     * With postMsgUpdated false the id is recorded without any callback.
     */
    fun updateLastMsg(msgPushBean: RobotPushMsgBean, postMsgUpdated: Boolean = true) {
        lastMsgId = msgPushBean.msgID
        if (postMsgUpdated) {
            dispatchMsgUpdated(msgPushBean)
        }
    }

    private fun updateAlarmList(msgId: Int, add: Boolean, postMsgAdded: Boolean = true) {
        if (add) {
            // Remove then add keeps each id once and moves it to the end of the list.
            alarmMsgIDList.remove(msgId)
            alarmMsgIDList.add(msgId)
        }
        if (!add && alarmMsgIDList.contains(msgId)) {
            alarmMsgIDList.remove(msgId)
        }
        if (postMsgAdded) {
            // On removal, add is false, so the listener gets no new id.
            notifyMsgsChanged(arrayListOf(msgId), add)
        }
    }

    /**
     * A null newMsgIds forces a full report. A non-null list is first stripped of pending, alarm
     * and silenced ids, and if it ends up empty nothing is sent. Otherwise the listener receives
     * every remaining alarm as a bean, plus the first surviving new id when isNew. Example: alarms
     * [3,7], pending [7], new [3] with isNew gives onMsgsRemoved([bean 3], 3).
     */
    private fun notifyMsgsChanged(newMsgIds: ArrayList<Int>?, isNew: Boolean = false) {
        val pendingIds = changeListener?.getPendingIds()?.asList() ?: emptyList()
        if (newMsgIds != null) {
            // Mutates the caller's list; every caller passes a freshly built one.
            newMsgIds.removeAll(pendingIds.toSet())
            removeMatchedIds(newMsgIds)
        }

        if (newMsgIds?.isNotEmpty() != false) {
            val msgIds = ArrayList(alarmMsgIDList)
            msgIds.removeAll(pendingIds.toSet())
            removeMatchedIds(msgIds)
            changeListener?.let { listener ->
                val removedMsg = msgIds.mapNotNull { DeviceWakeUpType.messages[it] }
                val newMsgId = if (isNew) newMsgIds?.firstOrNull() else null
                listener.onMsgsRemoved(ArrayList(removedMsg), newMsgId)
            }
        }
    }

    /**
     * Alarm ids are matched against the id itself, silent ids against its group; ids missing from
     * the table get group -1.
     */
    private fun removeMatchedIds(newMsgIds: ArrayList<Int>) {
        changeListener?.let { listener ->
            val alarmIds = listener.getAlarmIds()
            val silentIds = listener.getSilentIds()
            if (alarmIds != null || silentIds != null) {
                newMsgIds.removeAll {
                    alarmIds?.contains(it) == true ||
                            silentIds?.contains(getMsgGroup(it)) == true }
            }
        }
    }

    private fun getMsgGroup(msgId: Int): Int {
        val msgBean = DeviceWakeUpType.messages[msgId]
        return msgBean?.group ?: -1
    }

    /**
     * The first snapshot is only stored. Each flag below is an edge detector that is true only
     * when a field changes between the two snapshots, so repeating the same state clears nothing.
     */
    fun onBasicStateChanged(curBasicState: RobotBasicStateBean) {
        val oldBasicState = basicState
        basicState = curBasicState
        if (oldBasicState == null) return

        // Also counts as a pause when isCleanFinish goes from true back to false.
        val pause = oldBasicState.mainState != 0 && curBasicState.mainState == 0
                || oldBasicState.isCleanFinish && !curBasicState.isCleanFinish
        val noready = oldBasicState.mainState != 2 && curBasicState.mainState == 2
        val unpause = oldBasicState.mainState == 2 && curBasicState.mainState != 2
        val crumbOn = oldBasicState.mainState != 8 && curBasicState.mainState == 8
        val crumbOff = oldBasicState.mainState != 6 && curBasicState.mainState == 6
        val cleanComplete = !oldBasicState.isCleanFinish && curBasicState.isCleanFinish
        val charge = !oldBasicState.isOnCharge && curBasicState.isOnCharge //充电
        val uncharge = oldBasicState.isOnCharge && !curBasicState.isOnCharge //取消充电

        val emptying = oldBasicState.collectDustState != 1 && curBasicState.collectDustState == 1
        val washing = oldBasicState.washMopState != 1 && curBasicState.washMopState == 1
        val closeWashing = oldBasicState.washMopState != 0 && curBasicState.washMopState == 0
        val cleanSink = oldBasicState.cleanSinkState != 1 && curBasicState.cleanSinkState == 1
        val dryMop = oldBasicState.dryMopState != 1 && curBasicState.dryMopState == 1
        val pumpWater = oldBasicState.pumpWaterState != 1 && curBasicState.pumpWaterState == 1

        // The set collapses ids shared by several groups while keeping insertion order.
        val removeIds = LinkedHashSet<Int>()

        collectGroupIds(removeIds, 0, pause)
        collectGroupIds(removeIds, 1, cleanComplete)
        collectGroupIds(removeIds, 2, noready)
        collectGroupIds(removeIds, 12, unpause)
        collectGroupIds(removeIds, 3, charge)
        collectGroupIds(removeIds, 4, uncharge)
        collectGroupIds(removeIds, 5, emptying)
        collectGroupIds(removeIds, 6, washing)
        collectGroupIds(removeIds, 10, closeWashing)
        collectGroupIds(removeIds, 7, cleanSink)
        collectGroupIds(removeIds, 8, dryMop)
        collectGroupIds(removeIds, 11, pumpWater)

        // This group is cleared by any of several transitions, not by a single one.
        collectGroupIds(removeIds, 9, pause || noready || uncharge || crumbOn || crumbOff || charge)
        collectGroupIds(removeIds, 13, crumbOn || crumbOff)
        if (removeIds.isNotEmpty()) {
            // All matched groups are removed in one batch, so the listener gets a single
            // onMsgsRemoved call.
            removeMsgIds(removeIds.toIntArray())
        }
    }

    /**
     * A group index with no entry in groupIds adds nothing.
     */
    private fun collectGroupIds(removeIds: MutableSet<Int>, groupIndex: Int, condition: Boolean) {
        if (condition) {
            val groupIds = DeviceWakeUpType.groupIds[groupIndex]
            if (groupIds != null) {
                removeIds.addAll(groupIds.asList())
            }
        }
    }

    /**
     * Drops the listener as well. The next onBasicStateChanged call only records a baseline and
     * clears nothing.
     */
    fun reset() {
        alarmMsgIDList.clear()
        changeListener = null
        lastMsgId = -1
        basicState = null
    }

    /**
     * Only the four callbacks without bodies are required. The id getters default to null, which
     * turns that filter off, and onMsgHandled defaults to a no-op.
     */
    interface ChangeListener {
        fun onMsgsRemoved(bannerRemoved: ArrayList<RobotPushMsgBean>, newMsgId: Int?)
        fun onMsgAdded(msgPushBean: RobotPushMsgBean)
        fun onMsgUpdated(msgPushBean: RobotPushMsgBean)
        fun getAlarmIds(): IntArray? = null // optional
        fun getPendingIds(): IntArray? = null // optional
        fun onMsgHandled(msgPushBean: RobotPushMsgBean) {}
        fun getSilentIds(): IntArray? = null // optional
        fun onMsgRemoved(msgPushBean: RobotPushMsgBean)
    }

    /**
     * Does nothing when the id is unknown, has no jumpTo, or matches none of the branches.
     * position is used only by the forbid and wall page and defaults to 0 there.
     */
    fun jumpToMsgTarget(msgId: Int, activity: Activity, devID: String, childCtrlId: Int, channelId: Int, position: Int? = null) {
        val messages = DeviceWakeUpType.messages[msgId]
        val jumpPage = messages?.jumpTo
        if (jumpPage == null) {
            return
        } else if ((jumpPage == DeviceWakeUpType.bannerPage1 || jumpPage == DeviceWakeUpType.bannerPage2
                    || jumpPage == DeviceWakeUpType.bannerPage3 || jumpPage == DeviceWakeUpType.bannerPage4
                    || jumpPage == DeviceWakeUpType.bannerPage5 || jumpPage == DeviceWakeUpType.bannerPage6
                    || jumpPage == DeviceWakeUpType.bannerPage7 || jumpPage == DeviceWakeUpType.bannerPage8
                    || jumpPage == DeviceWakeUpType.bannerPage9 || jumpPage == DeviceWakeUpType.bannerPage10
                    || jumpPage == DeviceWakeUpType.bannerPage11 || jumpPage == DeviceWakeUpType.bannerPage12
                    || jumpPage == DeviceWakeUpType.bannerPage13 || jumpPage == DeviceWakeUpType.bannerPage14
                    || jumpPage == DeviceWakeUpType.bannerPage15 || jumpPage == DeviceWakeUpType.bannerPage16
                    || jumpPage == DeviceWakeUpType.bannerPage17 || jumpPage == DeviceWakeUpType.bannerPage18
                    || jumpPage == DeviceWakeUpType.bannerPage19 || jumpPage == DeviceWakeUpType.bannerPage20
                    || jumpPage == DeviceWakeUpType.bannerPage21 || jumpPage == DeviceWakeUpType.bannerPage22)
            && jumpPage != DeviceWakeUpType.excludedBannerPage
        ) {
            openBannerDetail(activity, devID, channelId, childCtrlId, jumpPage)
        } else if (jumpPage == DeviceWakeUpType.sideBrush) {
            openMaintainPage(activity, devID, channelId, childCtrlId, RobotMaintainType.SIDE_BRUSH)
        } else if (jumpPage == DeviceWakeUpType.hepaClean) {
            openMaintainPage(activity, devID, channelId, childCtrlId, RobotMaintainType.HEPA_CLEAN)
        } else if (jumpPage == DeviceWakeUpType.mop) {
            openMaintainPage(activity, devID, channelId, childCtrlId, RobotMaintainType.MOP)
        } else if (jumpPage == DeviceWakeUpType.dustBox) {
            openMaintainPage(activity, devID, channelId, childCtrlId, RobotMaintainType.DUST_BOX)
        } else if (jumpPage == DeviceWakeUpType.cleanSink) {
            RobotBaseStationCleanSinkDetailActivity.launch(activity, devID, channelId, childCtrlId)
        } else if (jumpPage == DeviceWakeUpType.forbidAndWall) {
            RobotMapEditSetForbidAndWallActivity.start(activity, devID, position ?: 0)
        }
    }

    /**
     * The whole jumpTo pair is forwarded unchanged to the banner detail screen.
     */
    private fun openBannerDetail(activity: Activity, deviceId: String, channelId: Int, childCtrlId: Int, jumpPage: Pair<Int, String>)
            = RobotMapBannerDetailActivity.startFromActivity(activity, deviceId, channelId, childCtrlId, jumpPage)


    /**
     * The maintain type travels as its ordinal, so the value depends on the declaration order of
     * RobotMaintainType.
     */
    private fun openMaintainPage(activity: Activity, deviceId: String, channelId: Int, childCtrlId: Int, type: RobotMaintainType) {
        val bundle = Bundle()
        bundle.putInt("extra_maintain_type", type.ordinal)
        bundle.putBoolean("extra_maintain_need_refresh", true)
        RobotSettingBaseActivity.startFromActivity(activity, deviceId, channelId, childCtrlId, 601, bundle)
    }
}

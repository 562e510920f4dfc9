/*
 * Bottom dialog listing a device's robot push messages, highest rank first. The constructor list
 * is copied and sorted into alarmMsgList, which feeds the ObvaDorAdapter built in onViewCreated.
 * Clicks and removals from the adapter go to the caller's listener, and a removal refreshes the
 * title count first. updateAlarms refills alarmMsgList in place and asks the recycler's adapter to
 * redraw. Dismissing calls the optional dismissListener, and pause, resume and hidden changes are
 * reported to TrackProxy.
 */
package com.jaltatia.tprobotimplmodule.ui

import app.map.manage.ObvaDorAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tprobotexportmodule.bean.RobotPushMsgBean
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.melsaro.ipc.R.layout as LayoutIds
import com.melsaro.ipc.R.string as ResourceIds
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy

/**
 * 设备当前的地图警告列表
 */
class RobotMapBannerListDialog(
    alarmMsgList: ArrayList<RobotPushMsgBean>,
    private val onBannerListItemClickedListener: ObvaDorAdapter.BannerItemListener,
    private val dismissListener: ((RobotMapBannerListDialog) -> Unit)? = null
) : CustomLayoutDialog() {

    /**
     * Holds a sorted copy of the constructor argument, so sorting leaves the caller's list
     * unchanged.
     */
    private val alarmMsgList = sortAlarms(alarmMsgList)

    /**
     * Orders by rank, highest first, because the arguments are swapped in compareValues; for
     * example, ranks 1, 5, 3 sort to 5, 3, 1.
     */
    class RankComparator<T> : Comparator<RobotPushMsgBean> {

        override fun compare(o1: RobotPushMsgBean, o2: RobotPushMsgBean): Int {
            return compareValues(o2.rank, o1.rank)
        }
    }

    private fun updateTitleCount() {
        // Acts only when the view exists, so calls made before onViewCreated or after the view is
        // destroyed do nothing.
        view?.findViewById<TextView>(ViewIds.bannerListTitle)?.text =
            getString(ResourceIds.bannerListCount, alarmMsgList.size)
    }

    override fun intLayoutId(): Int = LayoutIds.dialog_robot_map_banner_list

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        // Runs after the base dismiss handling and passes this instance, so the owner can tell
        // which dialog closed.
        dismissListener?.invoke(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(
            this,
            hidden
        )
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        TrackProxy.hideFragment(this)
        super.onPause()
    }

    override fun onResume() {
        TrackProxy.showFragment(this)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(ViewIds.bannerListClose).setOnClickListener {
            dismiss()
        }

        updateTitleCount()

        val adapter = ObvaDorAdapter(
            alarmMsgList, object : ObvaDorAdapter.BannerItemListener {
                override fun onMsgClicked(adapterPosition: Int) {
                    onBannerListItemClickedListener.onMsgClicked(adapterPosition)
                }

                override fun onMsgRemoved(adapterPosition: Int) {
                    // The count is read again from alarmMsgList's current size before the caller
                    // hears of the removal.
                    updateTitleCount()
                    onBannerListItemClickedListener.onMsgRemoved(adapterPosition)
                }

            })

        view.findViewById<RecyclerView>(ViewIds.bannerListRecycler).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        // The dialog sits at the bottom, and a tap outside it cancels it.
        setShowBottom(true)
        setOutCancel(true)
    }

    //region ================================== 其他接口 ==================================

    private fun sortAlarms(argAlarmIDList: ArrayList<RobotPushMsgBean>): ArrayList<RobotPushMsgBean> {
        // Reverses before sorting because sortWith is stable, so among equal ranks the later input
        // items come first. For example, A(2), B(2), C(5) becomes C, B, A.
        val alarmIDList = ArrayList<RobotPushMsgBean>(argAlarmIDList)
        alarmIDList.reverse()
        // Lists of zero or one item are returned as they are.
        if (alarmIDList.size > 1) {
            alarmIDList.sortWith(RankComparator<RobotPushMsgBean>())
        }

        return alarmIDList
    }

    fun updateAlarms(newAlarmIDList: ArrayList<RobotPushMsgBean>) {
        val sortedAlarmList = sortAlarms(newAlarmIDList)
        // Compares the lists element by element with the beans' equals, so an update with the same
        // items in the same order skips the clear and redraw.
        if (alarmMsgList != sortedAlarmList) {
            alarmMsgList.clear()
            alarmMsgList.addAll(sortedAlarmList)

            updateTitleCount()
            // Redraws the whole list, since an update can change any position.
            view?.findViewById<RecyclerView>(ViewIds.bannerListRecycler)?.adapter?.notifyDataSetChanged()
        }
    }

    //endregion -----------------------------------------------------------------------
}

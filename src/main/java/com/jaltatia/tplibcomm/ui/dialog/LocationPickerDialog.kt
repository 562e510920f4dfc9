/*
 * Dialog wrapping an AddressPickerView for choosing up to four address levels. The first column is
 * filled locally from the locationInfoList entry whose code is 0. Deeper columns are not computed
 * here: loadColumnItems turns the selected indexes into a level and code, reports them through
 * PickerListener.onLevelSelected, and returns an empty list. The caller later supplies the items
 * through updateAddressList. The list and bean setters must be called before the view is created,
 * because onCreateView reads both.
 */
package com.jaltatia.tplibcomm.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melsaro.ipc.R.layout as LayoutIds
import app.ids.ResourceIdTable
import com.melsaro.ipc.R.id as ViewIds
import app.track.TrackProxy
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tplibcomm.bean.LocationSubInfoBean
import com.jaltatia.tplibcomm.ui.view.AddressPickerView
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog

/**
 *Description: 地址选择器
 *
 */
class LocationPickerDialog : CustomLayoutDialog(),AddressPickerView.DataReloadListener,
    AddressPickerView.AddressClickedListener {

    private var addressPickerView: AddressPickerView? = null
    /**
     * Acts as a lookup table: each entry's code keys its subInfoList, and code 0 holds the top
     * level.
     */
    private var locationInfoList: List<LocationInfoBean> = ArrayList<LocationInfoBean>()
    private var locationBean: LocationBean = LocationBean()
    private var listener: PickerListener? = null

    fun setLocationInfoList(locationInfoList: List<LocationInfoBean>) {
        this.locationInfoList = locationInfoList
    }

    fun setLocationBean(locationBean: LocationBean) {
        this.locationBean = locationBean
    }

    fun setPickerListener(listener: PickerListener) {
        this.listener = listener
    }

    override fun intLayoutId(): Int {
        return LayoutIds.location_picker_dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            //初始化地址选择控件
            addressPickerView = findViewById(ViewIds.addressPickerView)
            addressPickerView?.run {
                setDataReloadListener(this@LocationPickerDialog)
                setAddressClickedListener(this@LocationPickerDialog)
                // If no entry has code 0, the first column starts empty.
                val v1List = locationInfoList.find { it.code == 0 }?.getInfoNameList() ?: ArrayList()
                setColumnItems(0, v1List)
                //录入回选
                val p = locationBean.province
                val c = locationBean.city
                val d = locationBean.district
                val s = locationBean.street
                // Passes the bean's four stored names back to the picker so an earlier choice is
                // shown again.
                restoreSelection(p, c, d, s)
            }
        }
    }

    //进入滚动地址列表时切换最新选项
    override fun loadColumnItems(
        provinceIndex: Int,
        areaIndex: Int,
        streetIndex: Int,
    ): ArrayList<String> {
        // These defaults survive when an index is out of range. A first-column scroll then reports
        // level 1 with code 0, and deeper scrolls report their level with code 0.
        var code = 0
        var level = 1
        // A value of -1 marks a column with no selection yet. For example, (2, -1, -1) reports
        // level 1 with the code of top-level entry 2. (2, 1, -1) looks up that code's sub-list and
        // reports level 2 with the code of its entry 1.
        if (areaIndex == -1) {
            val v1List = findSubInfoList(0)
            //此时默认是触发v1滚动
            if (provinceIndex < v1List.size) {
                code = v1List[provinceIndex].code
                level = 1
            }
        } else if (streetIndex == -1) {
            val v1List = findSubInfoList(0)
            //此时默认是触发v2滚动，先获取v1选中信息
            if (provinceIndex < v1List.size) {
                //省
                val v2List = findSubInfoList(v1List[provinceIndex].code)
                if (areaIndex < v2List.size) {
                    code = v2List[areaIndex].code
                }
            }
            level = 2
        } else {
            val v1List = findSubInfoList(0)
            //此时默认是触发v3滚动，先获取v1选中信息
            if (provinceIndex < v1List.size) {
                //省
                val v2List = findSubInfoList(v1List[provinceIndex].code)
                if (areaIndex < v2List.size) {
                    //省市
                    val v3List = findSubInfoList(v2List[areaIndex].code)
                    if (streetIndex < v3List.size) {
                        code = v3List[streetIndex].code
                    }
                }
            }
            level = 3
        }
        // The empty return means the picker gets no items here; they arrive later through
        // updateAddressList.
        listener?.onLevelSelected(level, code)
        //实际数据的更新需要接口返回进行处理。界面在返回时进行更新
        return ArrayList()
    }


    //点击确定回调
    override fun onAddressSelected(
        provinceAddress: String?,
        cityAddress: String?,
        areaAddress: String?,
        streetAddress: String?,
    ) {
        // Without a province the dialog closes and the listener is not called.
        if (provinceAddress.isNullOrEmpty()) {
            dismiss()
            return
        }
        var displayAddress: String = provinceAddress

        // A city equal to the province is skipped. Area is compared with the city, and street with
        // the area. Example: "P", "P", "A", "S" gives "P" + sep + "A" + sep + "S".
        if (!cityAddress.isNullOrEmpty() && cityAddress != provinceAddress) {
            // The separator is read from resources each time a part is appended.
            displayAddress = displayAddress.plus("${context?.getString(com.melsaro.ipc.R.string.addressSeparator)}$cityAddress")
        }
        if (!areaAddress.isNullOrEmpty() && areaAddress != cityAddress) {
            displayAddress = displayAddress.plus("${context?.getString(com.melsaro.ipc.R.string.addressSeparator)}$areaAddress")
        }
        if (!streetAddress.isNullOrEmpty() && streetAddress != areaAddress) {
            displayAddress = displayAddress.plus("${context?.getString(com.melsaro.ipc.R.string.addressSeparator)}$streetAddress")
        }

        // Besides the joined text, the listener receives the four raw parts unchanged, including
        // any repeated ones that were skipped in displayAddress.
        listener?.onAddressSelected(displayAddress, provinceAddress, cityAddress, areaAddress, streetAddress)
        //关闭当前弹窗
        dismiss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        TrackProxy.trackFragmentVisibility(this, hidden)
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

    /**
     * Returns an empty list when no entry has the code, so the chained lookups in loadColumnItems
     * simply fall through. If codes repeat, only the first match is used.
     */
    private fun findSubInfoList(code: Int): List<LocationSubInfoBean> {
        return locationInfoList.find { it.code == code }?.subInfoList ?: ArrayList()
    }

    //接口数据返回进行赋值
    fun updateAddressList(columnIndex: Int, addressStrList: ArrayList<String>) {
        // Column 0 is the one filled in onCreateView, so later columns use higher indexes.
        addressPickerView?.setColumnItems(columnIndex, addressStrList)
    }

    interface PickerListener {
        fun onAddressSelected(
            displayAddress: String?,
            provinceAddress: String?,
            cityAddress: String?,
            areaAddress: String?,
            streetAddress: String?
        )

        /**
         * level is 1 to 3 and code is the value worked out in loadColumnItems.
         */
        fun onLevelSelected(level: Int, code: Int)
    }
}

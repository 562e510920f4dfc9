/*
 * Shows a province/city/county picker in a dialog and feeds an AddressPickerView from an in-memory
 * list of AddressProvinceBean. Callers set the list, the header flag and the default address
 * before the view is created. onCreateView then registers this dialog as the view's data-reload
 * and district-click listener and loads the province names. While the user drills down, the view
 * asks onDataReload for city or county names by index. A district click builds the address text,
 * looks up coordinates for the deepest level chosen, notifies the listener and dismisses the
 * dialog.
 */
package com.jaltatia.uifoundation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.bean.AddressCityBean
import com.jaltatia.bean.AddressCountyBean
import com.jaltatia.bean.AddressProvinceBean
import com.jaltatia.uifoundation.R

class AddressPickerDialog : CustomLayoutDialog(),
    AddressPickerView.OnDataReloadListener,
    AddressPickerView.OnDistrictClickedListener {

    /**
     * Default selection is kept here so onCreateView can apply it to a view created later;
     * setDefaultAddress also pushes it to a view that already exists.
     */
    private var province: String? = null
    private var city: String? = null
    private var county: String? = null
    var addresssPickerView: AddressPickerView? = null
    /**
     * Only onCreateView reads this, so it must be set before the view is created; changing it
     * afterwards does not update the view.
     */
    var isShowHeader: Boolean = true
    /**
     * This list is read on every name request and click, so a list replaced through setProviceList
     * after creation affects later lookups but not the province names already loaded.
     */
    var addressList: ArrayList<AddressProvinceBean>? = null
    var listener: OnAddressSelectedListener? = null
    private var loading: Boolean = false
    override fun intLayoutId(): Int {
        return R.layout.dialog_address_select
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.apply {
            addresssPickerView =
                this.findViewById(R.id.address_picker_view)
            val isShow = isShowHeader
            addresssPickerView?.apply {
                this.setIsShowHeader(isShow)
                this.setDataReloadListener(this@AddressPickerDialog)
                this.setDistrictClickedListener(this@AddressPickerDialog)
                this.loadData(loadProvinceNames())
                this.updateInitAddress(province, city, county)
            }
        }
        return view
    }

    /**
     * Province names keep list order, so index i of the result matches addressList[i], which the
     * indices in onDataReload depend on; an unset list gives an empty list.
     */
    private fun loadProvinceNames(): ArrayList<String> {
        val provinceNames = arrayListOf<String>()
        addressList?.forEach {
            provinceNames.add(it.provinceName)
        }
        return provinceNames
    }

    /**
     * Returns the cities of the province at provinceIndex in list order, or an empty list when
     * addressList is null.
     */
    private fun loadCityNames(provinceIndex: Int): ArrayList<String> {
        val cityNames = arrayListOf<String>()
        addressList?.get(provinceIndex)?.cityList?.forEach {
            cityNames.add(it.cityName)
        }
        return cityNames
    }

    /**
     * Returns the counties of one city, or an empty list when addressList is null or provinceIndex
     * is not below its size.
     */
    private fun loadCountyNames(provinceIndex: Int, cityIndex: Int): ArrayList<String> {
        return if (addressList != null) {
            val countyNames = arrayListOf<String>()
            addressList?.apply {
                if (this.size > provinceIndex) {
                    val districtList = this[provinceIndex].cityList[cityIndex].districtList
                    districtList.forEach {
                        countyNames.add(it.countyName)
                    }
                }
            }
            countyNames
        } else {
            arrayListOf()
        }
    }



    fun setAddressSelectListener(listener: OnAddressSelectedListener?) {
        this.listener = listener
    }

    /**
     * 监听Dialog的回调
     */
    interface OnAddressSelectedListener {

        /**
         *
         * @param address 拼接后的完整地址
         */
        fun onAddressSelected(address: String)


        /**
         *
         * @param province: String
         * @param city: String?
         * @param county: String?
         * @param longitude: String
         * @param dimension: String
         */
        fun onAddressSelected(
            province: String,
            city: String?,
            county: String?,
            longitude: String,
            dimension: String
        )
    }

    /**
     * A null province dismisses without notifying anyone. Otherwise location joins the parts with
     * no separator and skips the city when it equals the province: province "A", city "A" and
     * county "X" give "AX". Coordinates come from the deepest non-null level. With a county, the
     * lookup walks province, then city, then county by name, and any miss leaves longitude and
     * dimension empty.
     */
    override fun onDistrictClicked(province: String?, city: String?, county: String?) {
        if (province == null) {
            dismiss()
            return
        }
        var location: String = province
        if (province != city && city != null) {
            location += city
        }
        county?.apply{
            location += this
        }
        //根据地址信息获取对应的经纬度信息
        var provinceFind: AddressProvinceBean? = null
        var cityFind: AddressCityBean? = null
        var countyFind: AddressCountyBean? = null
        var longitude: String = ""
        var dimension: String = ""
        if (county != null) {
            addressList?.apply {
                provinceFind = this.find {
                    it.provinceName == province
                }
            }
            val cityList = provinceFind?.cityList
            provinceFind?.apply {
                if (cityList != null) {
                    cityFind = cityList.find {
                        it.cityName == city
                    }
                }
            }
            cityFind?.apply {
                val countyList = this.districtList
                if (countyList != null) {
                    countyFind = countyList.find {
                        it.countyName == county
                    }
                }
            }
            longitude = if (countyFind != null) countyFind?.longitude ?: "" else ""
            dimension = if (countyFind != null) countyFind?.dimension ?: "" else ""
        } else if (city != null) {
            addressList?.apply {
                provinceFind = this.find {
                    it.provinceName == province
                }
            }
            provinceFind?.apply {
                val cityList = this.cityList
                if (cityList != null) {
                    cityFind = cityList.find {
                        it.cityName == city
                    }
                }
            }
            longitude = if (cityFind != null) cityFind?.longitude ?: "" else ""
            dimension = if (cityFind != null) cityFind?.dimension ?: "" else ""
        } else {
            addressList?.apply {
                provinceFind = this.find {
                    it.provinceName == province
                }
            }
            longitude = if (provinceFind != null) provinceFind?.longitude ?: "" else ""
            dimension = if (provinceFind != null) provinceFind?.dimension ?: "" else ""
        }
        // Both callbacks run before the dialog closes: the joined text first, then the separate
        // parts with coordinates.
        listener?.onAddressSelected(location)
        listener?.onAddressSelected(
            province,
            city,
            county,
            longitude,
            dimension
        )
        dismiss()
    }


    /**
     * A cityIndex of -1 asks for the cities of provinceIndex; any other value asks for counties,
     * so (2, 0) gives the counties of the first city of the third province.
     */
    override fun onDataReload(provinceIndex: Int, cityIndex: Int): ArrayList<String> {
        return if (cityIndex == -1) {
            loadCityNames(provinceIndex)
        } else {
            loadCountyNames(provinceIndex, cityIndex)
        }
    }

    /**
     * The flag is stored even when no view exists; the view only changes if it was created and not
     * released.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.loading = isLoading
        addresssPickerView?.apply {
            if (isLoading) {
                this.showLoading()
            } else {
                this.dismissLoading()
            }
        }
    }

    fun setDefaultAddress(province: String?, city: String?, county: String?) {
        this.province = province
        this.city = city
        this.county = county
        addresssPickerView?.updateInitAddress(province, city, county)
    }

    /**
     * Returns this so the call can be chained before the dialog is shown.
     */
    fun setIsShowHeader(isShowHeader: Boolean): AddressPickerDialog {
        this.isShowHeader = isShowHeader
        return this
    }

    fun setProviceList(addressList: ArrayList<AddressProvinceBean>?) {
        this.addressList = addressList
    }

    /**
     * Drops the listener and the view reference; after this, clicks notify no one and the setters
     * only change fields.
     */
    fun release() {
        listener = null
        addresssPickerView = null
    }

}

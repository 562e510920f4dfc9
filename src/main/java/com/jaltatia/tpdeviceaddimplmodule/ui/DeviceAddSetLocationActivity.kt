/*
 * Lets the user set where a device is located, either from a location fix or by picking it level
 * by level. A tap on the locate icon checks location services and permissions, then registers this
 * activity for GPS and network updates. The first fix is turned into an address by the device
 * setting service. The `step` field drives the screen through `updateStateUi`. `locationBean` is
 * shared by three paths: the address lookup result, picker selections and the final
 * `setDeviceAddress` submission. The picker dialog is created once and fed from the cached
 * location info list, which is fetched from the service when a level is missing.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import binding.DeviceAddSetLocationBinding
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import app.deviceadd.DeviceAddRepository
import com.melsaro.ipc.R.drawable as DrawableRes
import app.deviceadd.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.phone.permission.requestPermission
import com.jaltatia.phone.system.TPSystemUtils
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tplibcomm.ui.dialog.LocationPickerDialog
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

class DeviceAddSetLocationActivity : BaseDeviceAddActivity<DeviceAddSetLocationBinding>(),
    LocationListener,LocationPickerDialog.PickerListener{
    companion object {
        private val TAG = DeviceAddSetLocationActivity::class.java.simpleName

        /**
         * UI states: idle (`STEP_ORIGIN`), waiting for a fix or address (`STEP_GETTING`), and
         * address known (`STEP_GOT`).
         */
        private val STEP_ORIGIN = 0
        private val STEP_GETTING = 1
        private val STEP_GOT = 2

        /**
         * The extra keys written here must match the ones `readIntentExtras` reads back; missing
         * extras fall back to -1 and 0.
         */
        @JvmStatic
        fun launch(activity: Activity, deviceId: Long, listType: Int) {
            val intent = Intent(activity, DeviceAddSetLocationActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivity(intent)
        }
    }

    private var deviceId = -1L
    private var listType = 0
    private var locationManager: LocationManager? = null

    private var step = STEP_ORIGIN
    private var locationBean = LocationBean()
    private var locationPickerDialog: LocationPickerDialog? = null

    /**
     * Remember the picker column and level code of the last `onLevelSelected` so the asynchronous
     * `loadProvinces` callback can update the right column.
     */
    private var selectedIndex = -1
    private var selectedCode = 0

    /**
     * Result of the recovery check in `onCreate`, passed back to the recovery helper in
     * `onDestroy`.
     */
    private var isHandled = false

    override fun createBinding(): DeviceAddSetLocationBinding {
        return DeviceAddSetLocationBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // When the recovery helper handles the activity, all setup, including `super.onCreate`, is
        // skipped.
        isHandled = AppRecoveryUtils.tryRecoverActivity(this)
        if (isHandled) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // Cleanup runs only when the recovery helper does not claim this destroy.
        if (AppRecoveryUtils.restoreActivityState(this, isHandled)) {
            return
        }
        setLoadingVisible(false)

        super.onDestroy()

        // Unregisters this listener from both providers so no fix arrives after the activity is
        // gone.
        locationManager?.removeUpdates(this)
        locationManager = null
    }

    override fun shouldFitsSystemWindows(): Boolean {
        return true
    }

    /**
     * Both title bar buttons and a successful submit route through here, so they all end in
     * `checkPendingDialogs`.
     */
    override fun onBackPressed() {
        checkPendingDialogs(deviceId, listType)
    }

    /**
     * Every click is tracked before it is dispatched.
     */
    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        binding.apply {
            when (v) {
                btnConfirm -> {
                    submitLocation()
                }

                ivLocate -> {
                    // No branch handles `STEP_GETTING`; the icon is disabled in that state anyway.
                    when (step) {
                        STEP_ORIGIN -> {
                            // 先判断手机是否有开启定位服务
                            if (!(locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
                                        || locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true)
                            ) {
                                // A null `locationManager` makes both checks false, so the tips
                                // dialog appears as if location services were off.
                                showLocationServiceTips()
                                return@apply
                            }

                            if (hasPermissions(
                                    this@DeviceAddSetLocationActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            ) {
                                requestLocation()
                                return@apply
                            }

                            // The flag is keyed by the same string `onPermissionDialogDismissed`
                            // passes to `requestPermissions`. One branch asks the system directly;
                            // the other shows the rationale first.
                            if (getPermissionRequested(
                                    this@DeviceAddSetLocationActivity,
                                    "permission_tips_known_wifi_connect_location"
                                )
                            ) {
                                requestPermission(
                                    this@DeviceAddSetLocationActivity, this@DeviceAddSetLocationActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                            } else {
                                showDevice(getString(StringRes.permission_tips_rationale_location))
                            }
                        }

                        STEP_GOT -> {
                            // An empty cache means no level has been loaded yet. A null code
                            // fetches the top level, and `loadProvinces` then opens the picker
                            // because it is not yet showing.
                            if (loadLocationInfos().isEmpty()) {
                                loadProvinces(null)
                            }else{
                                showLocationPicker()
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Both providers share this listener, so the first fix from either one wins. `removeUpdates`
     * detaches it from both providers at once.
     */
    override fun onLocationChanged(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude

        // 停止定位
        locationManager?.removeUpdates(this)

        // Coordinates are sent as decimal strings, e.g. 22.5 becomes "22.5".
        resolveAddress(latitude.toString(), longitude.toString())
    }

    override fun onPermissionGranted(permissions: List<String>) {
        // Permissions are checked again because the granted list may hold only one of the two.
        if (hasPermissions(
                this@DeviceAddSetLocationActivity,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            requestLocation()
        }
    }

    override fun onPermissionDenied(permissions: List<String>, showSettingsDialog: Boolean) {
        // Button 1 only closes the dialog; button 2 opens the app settings, see
        // `onPermissionTipsClick`.
        TipsDialog.newInstance(
            getString(StringRes.permission_tips_title),
            getString(StringRes.permission_tips_content_location),
            false,
            false
        ).addButton(
            1,
            getString(StringRes.common_cancel)
        ).addButton(
            2,
            getString(StringRes.permission_tips_settings), ColorRes.dialog_button_highlight
        ).setOnClickListener { id, tipsDialog -> onPermissionTipsClick(id, tipsDialog) }.show(
            supportFragmentManager,
            TAG
        )
    }

    override fun onPermissionDialogDismissed() {
        requestPermissions(
            "permission_tips_known_wifi_connect_location",
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    private fun requestLocation() {
        // Switching to `STEP_GETTING` first disables the locate icon, so a second tap cannot
        // register the listener again.
        updateStateUi(STEP_GETTING)
        // 请求定位
        locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this)
        locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this)
    }

    /**
     * On success, the service's bean replaces `locationBean` and its address is rebuilt from the
     * parts. With province A, city B, district C, street D and unit string U, it becomes
     * "AUBUCUD". On error the screen goes back to idle with a toast. Either way, the UI is
     * refreshed from `step`.
     */
    private fun resolveAddress(latitude: String, longitude: String) {
        ServiceLocator.getDeviceSettingService()
            .getAddressByLatLng(scope, latitude, longitude) { error: Int, locationBean: LocationBean ->
                if (error == 0) {
                    this.locationBean = locationBean
                    this.locationBean.address = locationBean.province + getString(StringRes.location_province_unit) +
                                locationBean.city + getString(StringRes.location_province_unit) +
                                locationBean.district + getString(StringRes.location_province_unit) +
                                locationBean.street
                    step = STEP_GOT
                }else{
                    step = STEP_ORIGIN
                    showToast2(TPNetworkContext.getErrorMessage(error))
                }
                updateStateUi(step)
            }
    }
    private fun showLocationServiceTips() {
        // Button 2 leads to the system location service settings page; button 1 just dismisses.
        TipsDialog.newInstance(
            getString(StringRes.permission_location_service_content),
            getString(StringRes.permission_location_service_title),
            false,
            false
        )
            .addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.common_continue))
            .setOnClickListener { id, tipsDialog -> onLocationServiceTipsClick(id, tipsDialog) }
            .show(supportFragmentManager, TAG)
    }
    /**
     * Returns whatever the service has cached so far; it may lack levels that were never fetched.
     */
    private fun loadLocationInfos(): List<LocationInfoBean> {
        return ServiceLocator.getDeviceSettingService().getLocationInfoList()
    }

    private fun initViews() {
        setupTitleBar()
        // `step` starts at `STEP_ORIGIN`, so the screen opens in its idle form.
        updateStateUi(step)
        TPViewUtils.setOnClickListenerTo(this, binding.btnConfirm, binding.ivLocate)
        TPViewUtils.setElevation(8, binding.ivLocate)
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage { onTitleBackClick(it) }
            updateRightText(getString(StringRes.add_step_one)) { onRightTextClick(it) }
        }
    }

    /**
     * Showing the spinner attaches and starts a rotate animation. Hiding it cancels the animation
     * and clears it from the view.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            TPViewUtils.setVisibility(View.VISIBLE, binding.ivLoading)

            val anim = AnimationUtils.loadAnimation(this, AnimRes.loading_rotate)
            binding.ivLoading.animation = anim
            binding.ivLoading.animation.start()
        } else {
            TPViewUtils.setVisibility(View.GONE, binding.ivLoading)

            binding.ivLoading.animation?.cancel()
            binding.ivLoading.animation = null
        }
    }

    private fun updateStateUi(step: Int) {
        when (step) {
            STEP_ORIGIN -> {
                TPViewUtils.setEnabled(true, binding.ivLocate)
                TPViewUtils.setVisibility(View.VISIBLE, binding.ivLocateSetting)
                TPViewUtils.setImageSource(binding.ivLocateSetting, DrawableRes.location_origin)
                setLoadingVisible(false)
                binding.tvAddress.text = getString(StringRes.location_geting)
            }

            STEP_GETTING -> {
                TPViewUtils.setEnabled(false, binding.ivLocate)
                TPViewUtils.setVisibility(View.GONE, binding.ivLocateSetting)
                setLoadingVisible(true)
                binding.tvAddress.text = getString(StringRes.location_getting)
            }

            STEP_GOT -> {
                TPViewUtils.setEnabled(true, binding.ivLocate)
                TPViewUtils.setVisibility(View.VISIBLE, binding.ivLocateSetting)
                TPViewUtils.setImageSource(binding.ivLocateSetting, DrawableRes.location_got)
                setLoadingVisible(false)
                binding.tvAddress.text = locationBean.address
            }
        }
        // Confirm is enabled only once an address exists, so `submitLocation` never runs from the
        // idle or waiting state.
        TPViewUtils.setEnabled(step == STEP_GOT, binding.btnConfirm)
    }

    /**
     * A null code fetches the top level; otherwise it fetches the children of the given level
     * code. The loading indicator is dismissed on both outcomes.
     */
    private fun loadProvinces(code: String?) {
        showLoadingText("")
        ServiceLocator.getDeviceSettingService().reqLoadLocationInfo(scope, code) { error: Int ->
            dismissLoading()
            if (error == 0) {
                val shown = locationPickerDialog?.isShowing()
                // If the picker is open, only the column `selectedIndex` is refreshed, with the
                // names of the entry whose code equals `selectedCode`. If no entry matches,
                // nothing changes. For example, after `onLevelSelected(1, 42)`, column 1 gets the
                // name list of entry 42.
                if (shown==true){
                    val provinceBean=loadLocationInfos().firstOrNull { code -> code.code==selectedCode }
                    provinceBean?.apply {
                        locationPickerDialog?.updateAddressList(selectedIndex,getInfoNameList())
                    }
                }else{
                    showLocationPicker()
                }

            }else{
                showToast2(TPNetworkContext.getErrorMessage(error))
            }
        }
    }

    private fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1L)
        listType = intent.getIntExtra("extra_list_type", 0)

        // `locationManager` is obtained once. A failed cast leaves it null, which later shows the
        // location service tips.
        if (locationManager == null) {
            locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        }
    }

    private fun showLocationPicker() {
        // The dialog is built and configured only once; each later call reuses it. Before showing,
        // it is given the current cached list and `locationBean`.
        if (locationPickerDialog==null){
            locationPickerDialog= LocationPickerDialog()

            locationPickerDialog?.setPickerListener(this)
            locationPickerDialog?.setDimAmount(0.3f)
            locationPickerDialog?.setShowBottom(true)
        }
        locationPickerDialog?.apply {
            setLocationInfoList(loadLocationInfos())
            setLocationBean(locationBean)
            show(supportFragmentManager)
        }

    }

    private fun submitLocation() {
        showLoadingText("")

        // The cloud device ID comes from the add-flow settings for this `deviceId` and `listType`.
        // The street is sent only as part of the address text.
        val settings = DeviceAddRepository.getSettings(deviceId, listType)
        ServiceLocator.getDeviceSettingService().setDeviceAddress(
            scope,
            settings.cloudDeviceID,
            locationBean.address,
            null,
            locationBean.province,
            locationBean.city,
            locationBean.district
        ) { error: Int ->
            dismissLoading()
            if (error == 0) {
                // On success, the activity leaves through the same path as the back key.
                this@DeviceAddSetLocationActivity.onBackPressed()
            }else{
                showToast2(TPNetworkContext.getErrorMessage(error))
            }

        }
    }




    private fun onTitleBackClick(v: View?) {
        onBackPressed()
    }

    private fun onRightTextClick(v: View?) {
        onBackPressed()
    }

    private fun onPermissionTipsClick(id: Int, dialog: TipsDialog) {
        // The dialog is dismissed whichever button is pressed.
        if (id == 2) {
            openAppSettings()
        }
        dialog.dismiss()
    }

    private fun onLocationServiceTipsClick(id: Int, dialog: TipsDialog) {
        dialog.dismiss()
        if (id == 2) {
            TPSystemUtils.goToLocationServiceSettingPage(this)
        }
    }

    override fun onAddressSelected(
        currentId: String?,
        province: String?,
        city: String?,
        district: String?,
        street: String?
    ) {
        // A null `currentId` leaves everything unchanged. Otherwise it becomes the displayed
        // address, and null parts are stored as empty strings. `step` is not changed.
        if (currentId != null) {
            locationBean.address=currentId
            locationBean.province=province?:""
            locationBean.city=city?:""
            locationBean.district=district?:""
            locationBean.street=street?:""
            binding.tvAddress.text=locationBean.address
        }
    }

    override fun onLevelSelected(index: Int, currentId: Int) {
        selectedIndex=index
        selectedCode=currentId
        val provinceBean=loadLocationInfos().firstOrNull { code -> code.code==selectedCode }
        // Fetches by code when the cache lacks that level or the picker was never created.
        // Otherwise it fills the column straight from the cache.
        if (provinceBean == null || locationPickerDialog == null) {
            loadProvinces(selectedCode.toString())
        }else{
            locationPickerDialog?.apply {
                updateAddressList(selectedIndex,provinceBean.getInfoNameList())
            }

        }
    }


}

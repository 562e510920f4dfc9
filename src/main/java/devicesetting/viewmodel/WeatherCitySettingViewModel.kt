/*
 * Backs a weather city picker. cityList holds the full list or search results from the
 * WeatherSettingManager singleton. changeCity sends the chosen city to the device and, on success,
 * saves it and posts true to successState.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.SettingWeatherForecastImp
import app.devicesetting.AlarmTimeState
import com.jaltatia.tpdevicesettingimplmodule.bean.CityGroupBean
import com.jaltatia.tpdevicesettingimplmodule.bean.WeatherCityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import weather.city.WeatherSettingManager

class WeatherCitySettingViewModel : SettingBaseViewModel() {

    private var successValue = MutableLiveData<Boolean>()

    val successState: LiveData<Boolean>
        get() = successValue

    /**
     * Null until loadCityList or searchCities runs; each call replaces it with a new mutable copy.
     */
    var cityList: MutableList<WeatherCityBean>? = null
        private set

    val weatherInfo: WeatherInfoBean get() = AlarmTimeState.getInstance().weatherInfo

    val cityGroups: List<CityGroupBean> get() = weatherRepository.cityGroupInfos

    /**
     * Rebuilt on every read from the repository's current groups, so callers get a fresh list each
     * time.
     */
    val cityGroupIndexes: ArrayList<String> get() = cityGroups.map { it.index }.toCollection(arrayListOf())

    val weatherRepository: WeatherSettingManager get() = WeatherSettingManager.getInstance()

    val device by lazy {
        getDeviceSetting()
    }

    fun loadCityList() {
        cityList = weatherRepository.getCityList().toMutableList()
    }

    fun searchCities(keyword: String) {
        cityList = weatherRepository.searchCities(keyword).toMutableList()
    }

    fun changeCity(cityId: String) {
        updateBaseUIState("", false, null)
        // The shared weather info takes the new id before the request is sent, whatever the
        // result, while saveCity runs only when the callback's code is 0.
        weatherInfo.cityId = cityId
        SettingWeatherForecastImp.devReqSetWeatherForecastInfo(
            viewModelScope,
            this@WeatherCitySettingViewModel.device.getCloudDeviceID(),
            channelIndex,
            streamIndex,
            weatherRepository.isCityEnabled,
            cityId
        ) {
            updateBaseUIState(null, true, null)
            if (it == 0) {
                weatherRepository.saveCity(cityId)
                successValue.value = true
            } else {
                updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(it))
            }
        }
    }
}

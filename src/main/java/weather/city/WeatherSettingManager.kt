package weather.city

import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.CityGroupBean
import com.jaltatia.tpdevicesettingimplmodule.bean.WeatherCityBean
import com.jaltatia.tplibcomm.app.BaseApplication
import java.util.concurrent.Executors

/**
 * The weather repository of the weather-report settings: the city list (the app's
 * weather_city_list.json asset), its groups by initial, the search, the device's chosen city and
 * whether the report is on. The list loads on a worker thread; requestLocation tells the caller's
 * handler (message 0) once the chosen city's name can be read.
 */
class WeatherSettingManager private constructor() {

    companion object {
        private const val CITY_LIST_ASSET = "weather_city_list.json"
        private const val MSG_LOCATION_READY = 0

        private val sharedInstance by lazy { WeatherSettingManager() }

        @JvmStatic
        fun getInstance(): WeatherSettingManager = sharedInstance
    }

    private val loader = Executors.newSingleThreadExecutor()

    @Volatile
    private var cities: List<WeatherCityBean>? = null

    @Volatile
    private var pendingHandler: Handler? = null

    private var cityId: String = ""

    /**
     * Whether the weather report is on, as the settings page last passed it.
     */
    var isCityEnabled = false
        private set

    val cityGroupInfos: List<CityGroupBean>
        get() = getCityList()
            .groupBy { it.pinyin.orEmpty().take(1).uppercase() }
            .toSortedMap()
            .map { (index, list) -> CityGroupBean(index, list.toMutableList()) }

    init {
        loader.execute { loadCities() }
    }

    @Synchronized
    private fun loadCities(): List<WeatherCityBean> {
        cities?.let { return it }
        val json = BaseApplication.getInstance().assets.open(CITY_LIST_ASSET).bufferedReader().use { it.readText() }
        val list: List<WeatherCityBean> = TPGson.fromJson<List<WeatherCityBean>>(
            json, object : TypeToken<List<WeatherCityBean>>() {}.type
        ) ?: emptyList()
        cities = list
        return list
    }

    fun getCityList(): List<WeatherCityBean> = cities ?: loadCities()

    fun searchCities(keyword: String): List<WeatherCityBean> = getCityList().filter {
        it.city.orEmpty().contains(keyword, true) || it.pinyin.orEmpty().contains(keyword, true)
    }

    fun setWeatherEnabled(enabled: Boolean) {
        isCityEnabled = enabled
    }

    fun setCityId(id: String?) {
        cityId = id.orEmpty()
    }

    fun getCityId(): String = cityId

    /**
     * Keeps the city the device now reports on.
     */
    fun saveCity(id: String) {
        setCityId(id)
    }

    fun getCityName(): String = getCityList().firstOrNull { it.cityId == cityId }?.city.orEmpty()

    fun isLocationReady(): Boolean = cities != null

    fun getLocationName(): String = getCityName()

    fun requestLocation(handler: Handler) {
        pendingHandler = handler
        loader.execute {
            loadCities()
            pendingHandler?.sendEmptyMessage(MSG_LOCATION_READY)
        }
    }

    /**
     * Drops the handler waiting for the location, so no message reaches a closed page.
     */
    fun release() {
        pendingHandler = null
    }
}

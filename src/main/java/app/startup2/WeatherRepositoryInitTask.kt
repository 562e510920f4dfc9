package app.startup2

import weather.city.WeatherSettingManager

/**
 * Builds the weather repository (the chosen city and the city list) ahead of the weather
 * settings.
 */
class WeatherRepositoryInitTask : StartupTask("task_init_weather_repository", true) {
    override fun execute(name: String) {
        WeatherSettingManager.getInstance()
    }
}

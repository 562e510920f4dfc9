package devicesetting

/** The switch of the settings' advanced feature entry (the call notification page); off until set. */
object SettingFeatureSwitch {

    private var featureEnabled = false

    fun isFeatureEnabled(): Boolean = featureEnabled
}

/*
 * Maps readiness and state to "on" or "off", or to null when not ready.
 */
package app.devicesetting

object OnOffStringMapper {
    fun toOnOffString(ready: Boolean, on: Boolean): String? {
        return if (!ready) null else if (on) "on" else "off"
    }
}

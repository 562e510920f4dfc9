package app.startup2

/**
 * What the registry builds for a name it doesn't hold: nothing to start, only its duration is
 * recorded (as TpwLogInitTask's).
 */
class DefaultTask : StartupTask("task_default", false) {
    override fun execute(name: String) {
    }
}

package app.startup2

import com.jaltatia.superapp.app.IPCApplication

/**
 * Listens for the home key (the system's close-dialogs broadcast).
 */
class HomeReceiverInitTask : StartupTask("task_init_home_receiver", false) {
    override fun execute(name: String) {
        IPCApplication.instance.registerCloseDialogReceiver()
    }
}

package app.startup2

import app.module.init.ModuleInitLoader

/**
 * Runs the modules' own initialisation (ModuleInitConfig), the early part before the late one.
 */
class ModuleInitTask : StartupTask("task_init_module", false) {
    override fun execute(name: String) {
        ModuleInitLoader.getInstance().initAhead(application)
        ModuleInitLoader.getInstance().initLow(application)
    }
}

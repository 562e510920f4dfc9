/*
 * Lists, in order, the fully qualified names of the module init classes that ModuleInitLoader
 * creates by reflection at startup. initAhead walks aheadInitClasses and initLow walks
 * lowInitClasses, calling each instance's matching AppInitCallback hook in array order. The two
 * arrays hold the same fifteen names, and only DeviceListModuleInit and UrlManagerModuleInit trade
 * places between them.
 */
package app.module.init

object ModuleInitConfig {
    /**
     * Read by initAhead. A name whose class can't be loaded is only logged, so a typo here drops
     * that module's early step with nothing more than a log line.
     */
    val aheadInitClasses = arrayOf(
        "com.jaltatia.tplibcomm.app.BaseModuleInit",
        "com.jaltatia.tpaccountimplmodule.AccountModuleInit",
        "com.jaltatia.devmanager.ui.DeviceListModuleInit",
        "com.jaltatia.tpurlmanager.UrlManagerModuleInit",
        "com.jaltatia.tpserviceimplmodule.ServiceModuleInit",
        "com.jaltatia.tpplayimplement.IPCPlayModuleInit",
        "com.jaltatia.tpmsgimplmodule.IPCMessageModuleInit",
        "com.jaltatia.tpdevicesettingimplmodule.DeviceSettingModuleInit",
        "com.jaltatia.tpdeviceaddimplmodule.DeviceAddModuleInit",
        "com.jaltatia.tpshareimplmodule.IPCShareModuleInit",
        "com.jaltatia.tpalbumimplmodule.core.AlbumModuleInit",
        "com.jaltatia.tpdepositimplmodule.DepositModuleInit",
        "com.jaltatia.tprobotimplmodule.RobotModuleInit",
        "com.jaltatia.tplinkageimplmodule.LinkageModuleInit",
        "com.jaltatia.tpmineimplmodule.MineModuleInit",
    )

    /**
     * Read by initLow. Here UrlManagerModuleInit's hook runs before DeviceListModuleInit's, which
     * is the reverse of the ahead order.
     */
    val lowInitClasses = arrayOf(
        "com.jaltatia.tplibcomm.app.BaseModuleInit",
        "com.jaltatia.tpaccountimplmodule.AccountModuleInit",
        "com.jaltatia.tpurlmanager.UrlManagerModuleInit",
        "com.jaltatia.devmanager.ui.DeviceListModuleInit",
        "com.jaltatia.tpserviceimplmodule.ServiceModuleInit",
        "com.jaltatia.tpplayimplement.IPCPlayModuleInit",
        "com.jaltatia.tpmsgimplmodule.IPCMessageModuleInit",
        "com.jaltatia.tpdevicesettingimplmodule.DeviceSettingModuleInit",
        "com.jaltatia.tpdeviceaddimplmodule.DeviceAddModuleInit",
        "com.jaltatia.tpshareimplmodule.IPCShareModuleInit",
        "com.jaltatia.tpalbumimplmodule.core.AlbumModuleInit",
        "com.jaltatia.tpdepositimplmodule.DepositModuleInit",
        "com.jaltatia.tprobotimplmodule.RobotModuleInit",
        "com.jaltatia.tplinkageimplmodule.LinkageModuleInit",
        "com.jaltatia.tpmineimplmodule.MineModuleInit",
    )
}

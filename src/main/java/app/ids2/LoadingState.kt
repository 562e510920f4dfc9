/*
 * Lists the stages of a loading sequence in order: idle, begin, cache read, the device, group and
 * cloud lists, the connected-device steps, the cloud service and firmware lists, and all finished.
 */
package app.ids2

/**
 * Has twelve constants, so ordinals run from 0 for NO_LOADING to 11 for LOADING_ALL_FINISH, in
 * declared order.
 */
enum class LoadingState {
    /**
     * 非加载状态
     */
    NO_LOADING,

    /**
     * 开始加载
     */
    LOADING_BEGIN,

    /**
     * 从缓存中读取成功
     */
    LOADING_CACHE_READ,

    /**
     * 设备列表加载完毕
     */
    LOADING_HOME_LIST_FINISH,

    /**
     * 分组列表加载完毕
     */
    LOADING_GROUP_LIST_FINISH,

    /**
     * 云列表加载完毕
     */
    LOADING_CLOUD_DEVICE_LIST_FINISH,

    /**
     * 获取连接设备模块加载完毕
     */
    LOADING_DEV_CONNECT_GET_MODULE_SPEC_FINISH,

    /**
     * 获取连接设备所有信息加载完毕
     */
    LOADING_DEV_CONNECT_GET_ALL_INFO_FINISH,

    /**
     * 检测设备固件版本完毕
     */
    LOADING_DEV_CONNECT_CHECK_FIRMWARE_UPGRADE,

    /**
     * 升级云端服务信息
     */
    LOADING_CLOUD_SERVICE_INFO_FINISH,

    /**
     * 升级云端固件列表信息
     */
    LOADING_CLOUD_FIRMWARE_LIST_FINISH,

    /**
     * 所有加载之完成
     */
    LOADING_ALL_FINISH,

    ;
}

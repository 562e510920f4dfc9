/*
 * Four stages of loading local-network devices: database read, discovery, info fetch and
 * intersection.
 */
package app.ids2

/**
 * @description 局域网设备加载流程状态
 */
enum class LocalDeviceState {
    /**
     * 从数据库中读取成功
     */
    LOCAL_DEV_READ_FROM_DB_FINISH,

    /**
     * 发现过设备
     */
    LOCAL_DEV_DISCOVER_FINISH,

    /**
     * 获取所有设备的信息
     */
    LOCAL_DEV_GET_ALL_INFO_FINISH,

    /**
     * 取相交部分
     */
    LOCAL_DEV_INTERSEC_RETAIN,
    ;
}

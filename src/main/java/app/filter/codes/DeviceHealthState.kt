/*
 * Device health states with their string values. FAILED carries fail, not failed, so matching must
 * use value.
 */
package app.filter.codes

/**
 * @brief 健康状态枚举
 * @details 定义各种设备异常状态的标识符
 */
enum class DeviceHealthState(val value: String) {
    NORMAL("normal"),
    DETECTING("detecting"),
    DILATANT("dilatant"),
    DILATANT_SUSPECT("dilatant_suspect"),
    LOW_SPEED("low_speed"),
    FAILED("fail"),
    CID_ILLEGAL("cid_illegal"),
    BROKEN("broken"),
    ABNORMAL("abnormal")
}

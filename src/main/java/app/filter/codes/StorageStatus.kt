package app.filter.codes

/**
 * @brief 存储设备状态枚举
 * @details 定义存储设备的各种状态标识符
 */
enum class StorageStatus(val value: String) {
    /**
     * Values are lowercase snake_case, as in "data_error". NONE, MISS and OFFLINE are separate
     * states with separate values.
     */
    NONE("none"),                    // 无存储设备
    UNFORMATTED("unformatted"),      // 未格式化
    NORMAL("normal"),                // 正常
    INSUFFICIENT("insufficient"),    // 容量不足
    FORMATTING("formatting"),        // 格式化中
    OFFLINE("offline"),              // 离线
    ABNORMAL("abnormal"),            // 异常
    FULL("full"),                    // 已满
    MISS("miss"),                    // 缺失
    DATA_ERROR("data_error"),        // 数据异常
    HIBERNATION("hibernation")       // 休眠中
}

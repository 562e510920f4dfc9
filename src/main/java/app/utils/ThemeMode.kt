package app.utils

/**
 * 主题模式
 */
enum class ThemeMode {

    /**
     * 深色主题
     */
    DARK,

    /**
     * 浅色主题
     */
    LIGHT
}

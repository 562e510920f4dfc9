package app.utils

/**
 * Upper-case device brand names that resolveMarketPackage compares against the upper-cased
 * Build.BRAND.
 */
enum class MarketBrand(val brandName: String) {
    HUAWEI_BRAND("HUAWEI"),
    HONOR_BRAND("HONOR"),
    OPPO_BRAND("OPPO"),
    MEIZU_BRAND("MEIZU"),
    VIVO_BRAND("VIVO"),
    XIAOMI_BRAND("XIAOMI"),
    LENOVO_BRAND("LENOVO"),
    NUBIA_BRAND("NUBIA"),
    ONE_PLUS_BRAND("ONEPLUS"),
    GOOGLE_BRAND("GOOGLE"),
    SAMSUNG_BRAND("SAMSUNG");
}

package app.utils

/**
 * Android平台下知名商店应用集合
 * 核心设计：通过包名唯一标识不同品牌的应用商店
 * @property packageName 商店应用的包名（系统内唯一标识）
 */
enum class StorePackage(val packageName: String) {

    // 欢太商店
    HEYTAP_PACKAGE_NAME("com.heytap.market"),

    // OPPO官方应用商店
    OPPO_PACKAGE_NAME("com.oppo.market"),

    // VIVO官方应用商店
    VIVO_PACKAGE_NAME("com.bbk.appstore"),

    // 华为应用市场
    HUAWEI_PACKAGE_NAME("com.huawei.appmarket"),

    // 荣耀应用商店
    HONOR_PACKAGE_NAME("com.hihonor.appmarket"),

    // 小米应用商店
    XIAOMI_PACKAGE_NAME("com.xiaomi.market"),

    // 魅族应用商店
    MEIZU_PACKAGE_NAME("com.meizu.mstore"),

    // 联想应用商店
    LENOVO_PACKAGE_NAME("com.lenovo.leos.appstore"),

    // Google Play商店
    GOOGLE_PACKAGE_NAME("com.android.vending"),

    // 努比亚应用商店
    NUBIA_PACKAGE_NAME("com.nubia.neostore"),

    // 三星应用商店
    SAMSUNG_PACKAGE_NAME("com.sec.android.app.samsungapps"),
}

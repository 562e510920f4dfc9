package com.jaltatia.push.bean;

/**
 * The phone makers whose push services the app can receive through, with the id and name the
 * app's server knows them by.
 */
public enum TPMobilePhoneBrand {
    Xiaomi(1, "Xiaomi"),
    Huawei(2, "Huawei"),
    Honor(3, "Honor"),
    OPPO(4, "OPPO"),
    VIVO(5, "VIVO"),
    Meizu(6, "Meizu");

    private final int id;
    private final String brandName;

    TPMobilePhoneBrand(int id, String brandName) {
        this.id = id;
        this.brandName = brandName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return brandName;
    }

    /**
     * The brand of the given id, or null.
     */
    public static TPMobilePhoneBrand ofId(int id) {
        for (TPMobilePhoneBrand brand : values()) {
            if (brand.id == id) {
                return brand;
            }
        }
        return null;
    }
}

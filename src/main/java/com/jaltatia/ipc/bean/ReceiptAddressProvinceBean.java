/*
 * Models a two-level address list: a province holding its cities, and each city holding its
 * district names. Both classes keep the lists they are given and return those same list objects,
 * so edits made through a getter change the bean itself.
 */
package com.jaltatia.ipc.bean;

import java.util.ArrayList;

/**
 * 二级列表中父列表内容
 */
public class ReceiptAddressProvinceBean {
    String mProvinceName;
    ArrayList<ReceiptAddressCity> mCityList;

    public ReceiptAddressProvinceBean(String provinceName, ArrayList<ReceiptAddressCity> cityList) {
        this.mProvinceName = provinceName;
        this.mCityList = cityList;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public ArrayList<ReceiptAddressCity> getCityList() {
        return mCityList;
    }

    /**
     * 用于子列表内容
     */
    public static class ReceiptAddressCity {
        String mCityName;
        ArrayList<String> mDistrictList;
        public ReceiptAddressCity(String cityName, ArrayList<String> districtList) {
            this.mCityName = cityName;
            this.mDistrictList = districtList;
        }

        public String getCityName() {
            return mCityName;
        }

        public ArrayList<String> getDistrictList() {
            return mDistrictList;
        }
    }
}

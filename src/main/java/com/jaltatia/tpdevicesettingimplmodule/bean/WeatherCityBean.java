/*
 * Serializable city record for weather settings, with five string fields mapped to JSON keys
 * through Gson's SerializedName, so a Gson parse fills them by key rather than by field name. The
 * constructor takes the values in the same order as the fields, and every field can be replaced
 * later through its setter. No field is checked for null or empty values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherCityBean implements Serializable {

    @SerializedName("id")
    private String mCityId;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;
    /**
     * The JSON key here is county. getCountry and setCountry therefore read and write that county
     * value under the field name mCountry.
     */
    @SerializedName("county")
    private String mCountry;
    @SerializedName("pinyin")
    private String mPinyin;

    /**
     * Arguments map one-to-one onto the fields in declaration order: id, province, city, county,
     * pinyin.
     */
    public WeatherCityBean(String mCityId, String mProvince, String mCity, String mCountry, String mPinyin) {
        this.mCityId = mCityId;
        this.mProvince = mProvince;
        this.mCity = mCity;
        this.mCountry = mCountry;
        this.mPinyin = mPinyin;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setCityId(String cityId) {
        this.mCityId = cityId;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public void setPinyin(String pinyin) {
        this.mPinyin = pinyin;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    @Override
    public String toString() {
        // Includes all five fields. A null field prints as the word null.
        return "WeatherCityBean{" +
                "mCityId=" + mCityId +
                ", mProvince=" + mProvince +
                ", mCity=" + mCity +
                ", mCountry=" + mCountry +
                ", mPinyin=" + mPinyin +
                '}';
    }

}

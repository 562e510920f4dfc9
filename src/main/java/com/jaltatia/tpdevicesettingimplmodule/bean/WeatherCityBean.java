package com.jaltatia.tpdevicesettingimplmodule.bean;

import i5.c_2;

import java.io.Serializable;

public class WeatherCityBean implements Serializable {

    /**
     * The constructor takes its values in the order id, province, city, county, pinyin, and every
     * one may be null.
     */
    @c_2("id")
    private String mCityId;
    @c_2("province")
    private String mProvince;
    @c_2("city")
    private String mCity;
    @c_2("county")
    private String mCountry;
    @c_2("pinyin")
    private String mPinyin;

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
        // A null field prints as "null" here, because Java string concatenation does that, so
        // toString never throws on an unset field.
        return "WeatherCityBean{" +
                "mCityId=" + mCityId +
                ", mProvince=" + mProvince +
                ", mCity=" + mCity +
                ", mCountry=" + mCountry +
                ", mPinyin=" + mPinyin +
                '}';
    }

}

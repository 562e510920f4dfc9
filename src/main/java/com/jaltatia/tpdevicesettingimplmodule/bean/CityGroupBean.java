/*
 * Groups weather cities under an index string, keeping the list reference it is given rather than
 * a copy.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean;

import java.io.Serializable;
import java.util.List;

public class CityGroupBean implements Serializable {
    private List<WeatherCityBean> mCityInfos;
    private String mIndex;

    public CityGroupBean(String index, List<WeatherCityBean> cityInfos) {
        this.mIndex = index;
        this.mCityInfos = cityInfos;
    }

    /**
     * Appends to that shared list, so the list must be non-null and modifiable, and the caller's
     * list sees the addition as well.
     */
    public void addCityInfo(WeatherCityBean weatherCityBean) {
        mCityInfos.add(weatherCityBean);
    }

    public List<WeatherCityBean> getCityInfos() {
        return mCityInfos;
    }

    public String getIndex() {
        return this.mIndex;
    }

    public void setCityInfos(List<WeatherCityBean> cityInfos) {
        this.mCityInfos = cityInfos;
    }

    public void setIndex(String index) {
        this.mIndex = index;
    }


}

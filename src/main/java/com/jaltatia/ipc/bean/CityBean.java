/*
 * A city name with a checked flag, sortable by name ignoring case and able to pass through a
 * Parcel. Only the name is written to the Parcel, so a city read back from one has the checked
 * flag false.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class CityBean implements Parcelable, Comparable<CityBean> {
    private String mCityName;
    private boolean mIsChecked;

    public CityBean(String name) {
        mCityName = name;
    }

    public String getCityName() {
        return mCityName;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    @NonNull
    @Override
    public String toString() {
        return "CityBean{" +
                "mCityName='" + mCityName + '\'' +
                ", mIsChecked=" + mIsChecked +
                '}';
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCityName);
    }

    /**
     * Ignores case, so "paris" and "Paris" compare equal and "berlin" sorts before "Paris". A null
     * name on either side throws.
     */
    @Override
    public int compareTo(CityBean cityBean) {
        return getCityName().compareToIgnoreCase(cityBean.getCityName());
    }

    protected CityBean(Parcel in) {
        mCityName = in.readString();
    }
}

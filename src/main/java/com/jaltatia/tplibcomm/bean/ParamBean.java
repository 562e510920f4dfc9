/*
 * Packs two ints and a string into an Android Parcelable so they can be passed between components.
 * CREATOR rebuilds an instance from a Parcel through the Parcel constructor.
 */
package com.jaltatia.tplibcomm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamBean implements Parcelable {

    public static final Creator<ParamBean> CREATOR = new Creator<ParamBean>() {
        @Override
        public ParamBean createFromParcel(Parcel in) {
            return new ParamBean(in);
        }

        @Override
        public ParamBean[] newArray(int size) {
            return new ParamBean[size];
        }
    };
    /**
     * The only field fixed at construction; the other two have setters.
     */
    private final int mIParam0;
    private int mIParam1;
    private String mStrParam0;

    /**
     * The second int starts at 0 and can be set later with setIParam1.
     */
    public ParamBean(int IParam0, String strParam0) {
        mIParam0 = IParam0;
        mIParam1 = 0;
        mStrParam0 = strParam0;
    }

    public ParamBean(Parcel in) {
        // Reads in the order writeToParcel writes: int, int, string. Changing one order without
        // the other shifts every field.
        mIParam0 = in.readInt();
        mIParam1 = in.readInt();
        mStrParam0 = in.readString();
    }

    /**
     * Leaves the string null.
     */
    public ParamBean(int IParam0, int iParam1) {
        mIParam0 = IParam0;
        mIParam1 = iParam1;
    }

    public ParamBean(int IParam0, int iParam1, String strParam0) {
        mIParam0 = IParam0;
        mIParam1 = iParam1;
        mStrParam0 = strParam0;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    public int getIParam0() {
        return mIParam0;
    }

    public int getIParam1() {
        return mIParam1;
    }

    public String getStrParam0() {
        return mStrParam0;
    }

    public void setIParam1(int IParam1) {
        mIParam1 = IParam1;
    }

    public void setStrParam0(String strParam0) {
        mStrParam0 = strParam0;
    }

    @Override
    public String toString() {
        return "ParamBean{" +
                "mIParam0=" + mIParam0 +
                ", mIParam1=" + mIParam1 +
                ", mStrParam0='" + mStrParam0 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIParam0);
        dest.writeInt(mIParam1);
        dest.writeString(mStrParam0);
    }
}

/*
 * Holds one address entry (name, address, phone number and an in-use flag) and lets it travel
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and CREATOR uses that constructor to rebuild instances on the receiving side.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressManageBean implements Parcelable {
    private String mName;
    private String mAddress;
    private String mPhoneNumber;
    private boolean mUse;

    public AddressManageBean(String name, String address, String phoneNumber, boolean use) {
        mName = name;
        mAddress = address;
        mPhoneNumber = phoneNumber;
        mUse = use;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public boolean isUse() {
        return mUse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mPhoneNumber);
        // The boolean is stored as a byte of 1 or 0, because the Parcel constructor reads it back
        // as "byte is not zero".
        dest.writeByte(mUse ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them: name, address, phone, flag.
     * Reordering either side would put each value into the wrong field.
     */
    protected AddressManageBean(Parcel in) {
        mName = in.readString();
        mAddress = in.readString();
        mPhoneNumber = in.readString();
        mUse = in.readByte() != 0;
    }

    public static final Creator<AddressManageBean> CREATOR = new Creator<AddressManageBean>() {
        @Override
        public AddressManageBean createFromParcel(Parcel in) {
            return new AddressManageBean(in);
        }

        @Override
        public AddressManageBean[] newArray(int size) {
            return new AddressManageBean[size];
        }
    };
}

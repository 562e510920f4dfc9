/*
 * Models a device share entry on top of ShareInfoBean, adding the sharer contact, a list of daily
 * time periods, a weekday bitmask, a permission value and two UI flags. Summary and permission
 * text come from these fields through DateUtils formatters and one localized resource string. The
 * object crosses components as a Parcelable: the parent state is written first, then this class's
 * fields in a fixed order that the Parcel constructor reads back. clone returns a copy with its
 * own period list, and equals and hashCode agree on the name, periods, permissions, weekdays and
 * enable flag.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsaro.ipc.R;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.ipc.util.DateUtils;

import java.util.ArrayList;

public class ShareInfoDeviceBean extends ShareInfoBean implements Cloneable{

    /**
     * Only the full constructor, buildLocalBean, setSharer and the Parcel constructor set this;
     * the shorter constructors leave it null, and then getSharerNameString and getDescription
     * throw a NullPointerException.
     */
    private ShareContactsBean mSharerInfo;

    /**
     * Left null by the two shorter constructors; getPeriodsSize, getPeriodsItem, getSummaryString
     * and clone all dereference it.
     */
    private ArrayList<SharePeriodBean> mPeriods;
    /**
     * mWeekdays is a bitmask whose low seven bits all set (0x7F, the default) count as every day
     * in getSummaryString; mPermissions is passed unchanged to DateUtils.formatPermissions.
     */
    private int mPermissions, mWeekdays;

    /**
     * Held only in memory: it is neither parcelled nor compared, so an unparcelled copy starts
     * unchecked and the flag does not affect equality.
     */
    private boolean mChecked;
    private boolean mEnable;

    /**
     * permissions comes before weekdays here, while buildLocalBean takes them in the opposite
     * order and swaps them back when calling this.
     */
    public ShareInfoDeviceBean(String shareInfoName, ShareContactsBean shareOwner, ShareDeviceBean shareDeviceBean, String sharerName, long createTimeUTC, int status, int type, boolean isSharer, ArrayList<SharePeriodBean> periods, ShareContactsBean sharerInfo, int permissions, int weekdays) {
        super(shareInfoName, shareOwner, shareDeviceBean, sharerName, createTimeUTC, status, type, isSharer);
        mPeriods = periods;
        mSharerInfo = sharerInfo;
        mPermissions = permissions;
        mWeekdays = weekdays;
    }

    public ShareInfoDeviceBean(String shareInfoName, String sharerName, long createTimeUTC) {
        super(shareInfoName, sharerName, createTimeUTC);
    }

    public ShareInfoDeviceBean(String shareInfoName, ShareContactsBean shareOwner, String sharerName, long createTimeUTC) {
        super(shareInfoName, shareOwner, sharerName, createTimeUTC);
    }

    private String getDefaultShareInfoName() {
        String name = mShareDevice.getName();
        String decodeName = "";
        for (int i = 0; i <= name.length(); i++) {
            decodeName = name.substring(0, i);
            if (decodeName.getBytes().length > 32) {
                decodeName = name.substring(0, i - 1);
                break;
            }
        }
        return decodeName;
    }

    @Override
    public boolean isHanging() {
        return false;
    }

    @Override
    public String getSharerNameString() {
        return mSharerInfo.toString();
    }

    @Override
    public String getDescription() {
        return getSharerNameString();
    }

    public ShareContactsBean getSharer() {
        return mSharerInfo;
    }

    public void setSharer(ShareContactsBean sharerInfo) {
        mSharerInfo = sharerInfo;
    }

    public ArrayList<SharePeriodBean> getPeriods() {
        return mPeriods;
    }

    public void setPeriods(ArrayList<SharePeriodBean> sharePeriods) {
        mPeriods = sharePeriods;
    }

    public int getWeekdays() {
        return mWeekdays;
    }

    public void setWeekdays(int weekdays) {
        mWeekdays = weekdays;
    }

    public int getPermissions() {
        return mPermissions;
    }

    public void setPermissions(int permissions) {
        mPermissions = permissions;
    }

    public int getPeriodsSize() {
        return mPeriods.size();
    }

    public SharePeriodBean getPeriodsItem(int index) {
        return mPeriods.get(index);
    }

    public String getSummaryString() {
        return getSummaryString(mPeriods, mWeekdays);
    }

    /**
     * With weekdays 0x7F and one period 00:00 to 00:00, every period is full-day, so the localized
     * all-time string is returned. With weekdays 0x3F, or with any period that is not full-day,
     * the text comes from DateUtils.formatSharePeriods. An empty list with 0x7F also yields the
     * all-time string, because isAll starts true and nothing clears it.
     */
    public static String getSummaryString(ArrayList<SharePeriodBean> periods, int weekdays) {

        if((weekdays & 0x7F) == 0x7F) {
            boolean isAll = true;
            for(SharePeriodBean period : periods) {
                if(!period.isFullDay()) {
                    isAll = false;
                }
            }
            if(isAll) {
                return BaseApplication.instance.getString(R.string.share_setting_time_all);
            }
        }

        return DateUtils.formatSharePeriods(periods, weekdays);
    }

    public String getPermissionString() {
        return DateUtils.formatPermissions(mPermissions);
    }

    public static int getDefaultWeekday() {
        return 0x007F;
    }

    public static int getDefaultPermission() {
        return 0x001;
    }

    public String getShareTimePeriodString() {
        return getSummaryString();
    }

    public String getPermissionsString() {
        return DateUtils.formatPermissions(mPermissions);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Builds a bean with an empty name, no owner, zero create time, status and type 0 and isSharer
     * true, keeping only the device, sharer, periods and masks the caller supplies.
     */
    public static ShareInfoDeviceBean buildLocalBean(ShareDeviceBean shareDevice, ShareContactsBean sharerInfo, ArrayList<SharePeriodBean> periods, int weekdays, int permissions) {
        return new ShareInfoDeviceBean("", null, shareDevice, "", 0L, 0, 0, true, periods, sharerInfo,
                permissions, weekdays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a mismatch would shift every later value.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mPeriods);
        dest.writeInt(this.mWeekdays);
        dest.writeInt(this.mPermissions);
        dest.writeParcelable(this.mSharerInfo, flags);
        dest.writeInt(this.mEnable ? 1 : 0);
    }

    protected ShareInfoDeviceBean(Parcel in) {
        super(in);
        this.mPeriods = in.createTypedArrayList(SharePeriodBean.CREATOR);
        this.mWeekdays = in.readInt();
        this.mPermissions = in.readInt();
        // The ShareContactsBean class loader is passed so the nested parcelable can be rebuilt.
        this.mSharerInfo = (ShareContactsBean) in.readParcelable(ShareContactsBean.class.getClassLoader());
        this.mEnable = in.readInt() == 1;
    }

    public static final Parcelable.Creator<ShareInfoDeviceBean> CREATOR = new Parcelable.Creator<ShareInfoDeviceBean>() {
        @Override
        public ShareInfoDeviceBean createFromParcel(Parcel source) {
            return new ShareInfoDeviceBean(source);
        }

        @Override
        public ShareInfoDeviceBean[] newArray(int size) {
            return new ShareInfoDeviceBean[size];
        }
    };


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; only the period list is replaced by
        // ArrayList.clone, a shallow copy, so adding or removing periods in the copy leaves the
        // original list alone while both still share the same SharePeriodBean objects and sharer
        // contact.
        ShareInfoDeviceBean bean = (ShareInfoDeviceBean)super.clone();
        bean.mPeriods = (ArrayList<SharePeriodBean>)this.mPeriods.clone();
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareInfoDeviceBean bean = (ShareInfoDeviceBean) o;

        boolean equalsFields = true;

        equalsFields &= (mShareInfoName != null) ? (mShareInfoName.equals(bean.mShareInfoName)) : (bean.mShareInfoName == null);
        equalsFields &= (mPermissions == bean.mPermissions);
        equalsFields &= (mWeekdays == bean.mWeekdays);
        equalsFields &= (mEnable == bean.mEnable);

        return equalsFields && (mPeriods != null ? mPeriods.equals(bean.mPeriods) : bean.mPeriods == null);
    }

    @Override
    public int hashCode() {
        int result = mShareInfoName != null ? mShareInfoName.hashCode() : 0;
        result = 31 * result + (mPeriods != null ? mPeriods.hashCode() : 0);
        result = 31 * result + mPermissions;
        result = 31 * result + mWeekdays;
        result = 31 * result + (mEnable ? 1 : 0);
        return result;
    }

}

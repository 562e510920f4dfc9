/*
 * Holds one device share to a contact: the shared device and base share data from the parent, plus
 * a list of weekly time periods, a weekday bitmask, a permission bitmask and the contact.
 * getSummaryString turns the periods and weekdays into display text. It picks a single full-day
 * string when all seven weekday bits are set and every period is full-day, and otherwise uses
 * ShareDeviceUtils. Beans are passed as Parcelables, with the parcel constructor reading fields in
 * the same order writeToParcel writes them. clone gives the copy its own period list and device.
 */
package com.jaltatia.tpshareimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.utils.CommonHelper;
import app.resources.ShareDeviceUtils;
import com.melsaro.ipc.R;

public class ShareInfoDeviceBean extends BaseShareInfoBean {

    private ArrayList<SharePeriodBean> mPeriods;
    /**
     * Bit flags; bit 0x4 is tested by isSupportMsgPermission, and getPermissionsString turns the
     * flags into names through CommonHelper.
     */
    private int mPermissions;
    /**
     * Weekday bitmask in the low seven bits; 0x7F sets all of them and is what getDefaultWeekday
     * returns.
     */
    private int mWeekdays;
    private boolean mEnable;
    /**
     * Not compared in equals, not hashed and not parceled, so it is false again after a parcel
     * round trip.
     */
    private boolean mChecked;
    /**
     * Has no setter; it is only set when read from a parcel and is false otherwise.
     */
    private boolean mIsShareToVMS;

    private ShareContactsBean mSharerInfo;

    /**
     * Builds a local share that has not been sent yet: empty cloud ID and create time, null sharer
     * info, share time, config and state all 0, marked accepted, and the contact stored as
     * mSharerInfo.
     */
    public static ShareInfoDeviceBean buildLocalBean(ShareDeviceBean bean, ShareContactsBean contact, ArrayList<SharePeriodBean> periodBean, int weekdays, int permissions) {
        return new ShareInfoDeviceBean("", null, bean, "", 0L, 0, 0, true, periodBean, contact, permissions, weekdays);
    }

    public ShareInfoDeviceBean(String cloudID, String name, long createTimestampUTC) {
        super(cloudID, name, createTimestampUTC);
    }

    public ShareInfoDeviceBean(String cloudID, ShareContactsBean sharerInfo, String createTimestamp, long shareTimestampUTC) {
        super(cloudID, sharerInfo, createTimestamp, shareTimestampUTC);
    }

    public ShareInfoDeviceBean(String cloudID, ShareContactsBean sharerInfo, ShareDeviceBean shareDevice, String createTimestamp, long shareTimestampUTC,
                                  int shareConfig, int shareState, boolean isShareAccepted,
                                  ArrayList<SharePeriodBean> periods, ShareContactsBean localInfo, int permissions, int weekdays) {
        super(cloudID, sharerInfo, shareDevice, createTimestamp, shareTimestampUTC, shareConfig, shareState, isShareAccepted);

        this.mPeriods = periods;
        this.mSharerInfo = localInfo;
        this.mPermissions = permissions;
        this.mWeekdays = weekdays;
    }

    public static String getSummaryString(ArrayList<SharePeriodBean> periods, int weekdays) {
        // Only when all seven weekday bits are set can the full-day text apply; an empty period
        // list leaves isAllDays true, so it also yields the full-day text.
        if ((weekdays & 0x7F) == 0x7F) {
            boolean isAllDays = true;
            for (SharePeriodBean singleBean : periods) {
                isAllDays &= singleBean.isFullDay();
            }
            if (isAllDays) {
                return BaseApplication.instance.getString(R.string.fullDayEveryWeekday);
            }
        }
        return ShareDeviceUtils.formatSharePeriods(periods, weekdays);
    }

    public static int getDefaultPermission() {
        return 1;
    }

    // Longest prefix of the device name that fits in 32 UTF-8 bytes
    private String getDefaultShareInfoName() {
        String hardwareNameString = mShareDevice.getName();
        String newHardwareName = "";
        for (int i = 0; i <= hardwareNameString.length(); i++) {
            newHardwareName = hardwareNameString.substring(0, i);
            byte[] bytesHardwareName = newHardwareName.getBytes(StandardCharsets.UTF_8);
            // Example: a name of eleven 3-byte characters reaches 33 bytes at i = 11, so the
            // ten-character, 30-byte prefix is kept; a name that never passes 32 bytes is returned
            // whole because i runs up to the length.
            if (bytesHardwareName.length > 32) {
                newHardwareName = hardwareNameString.substring(0, i - 1);
                break;
            }
        }
        return newHardwareName;
    }

    public static int getDefaultWeekday() {
        return 0x7F;
    }

    public ArrayList<SharePeriodBean> getPeriods() {
        return mPeriods;
    }

    public void setPeriods(ArrayList<SharePeriodBean> periods) {
        mPeriods = periods;
    }

    public SharePeriodBean getPeriodsItem(int index) {
        return mPeriods.get(index);
    }

    public int getPeriodsSize() {
        return mPeriods.size();
    }

    public int getPermissions() {
        return mPermissions;
    }

    public String getPermissionsString() {
        return CommonHelper.joinFlagNames(mPermissions);
    }

    public boolean isSupportMsgPermission() {
        return (mPermissions & 0x00000004) != 0;
    }

    public void setPermissions(int permissions) {
        this.mPermissions = permissions;
    }

    public int getWeekdays() {
        return mWeekdays;
    }

    public void setWeekdays(int weekdays) {
        this.mWeekdays = weekdays;
    }

    public ShareContactsBean getSharer() {
        return mSharerInfo;
    }

    public void setSharer(ShareContactsBean sharerInfo) {
        this.mSharerInfo = sharerInfo;
    }

    public String getShareTimePeriodString() {
        // Goes through the instance getSummaryString, so null or empty periods give an empty
        // string.
        return getSummaryString();
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    @Override
    public String getDescription() {
        return getSharerNameString();
    }

    @Override
    public String getSharerNameString() {
        // Needs mSharerInfo to be set; the two shorter constructors leave it null, and
        // getDescription depends on this method too.
        return mSharerInfo.toString();
    }

    public boolean isShareToVMS() {
        return mIsShareToVMS;
    }

    public static int getRobotDefaultPermission() {
        // 772 is 0x304, bits 0x4, 0x100 and 0x200, so it includes the bit isSupportMsgPermission
        // checks.
        return 772;
    }


    public String getSummaryString() {
        // Null or empty periods return an empty string instead of reaching the static version.
        if (mPeriods != null && mPeriods.size() > 0) {
            return getSummaryString(mPeriods, mWeekdays);
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareInfoDeviceBean that = (ShareInfoDeviceBean) o;

        // Equality covers the share name, permissions, weekdays, enable and VMS flags and the
        // period list; the sharer contact and mChecked are not compared.
        if (mShareInfoName != null ? !mShareInfoName.equals(that.mShareInfoName) : that.mShareInfoName != null) {
            return false;
        }
        if (mPermissions != that.mPermissions) {
            return false;
        }
        if (mWeekdays != that.mWeekdays) {
            return false;
        }
        if (mEnable != that.mEnable) {
            return false;
        }
        if (mIsShareToVMS != that.mIsShareToVMS) {
            return false;
        }
        // mPeriods must be non-null here, as it must be in hashCode.
        return mPeriods.equals(that.mPeriods);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mPeriods.hashCode();
        result = 31 * result + mPermissions;
        result = 31 * result + mWeekdays;
        result = 31 * result + (mEnable ? 1 : 0);
        result = 31 * result + (mIsShareToVMS ? 1 : 0);
        return result;
    }

    @Override
    public ShareInfoDeviceBean clone() throws CloneNotSupportedException {
        ShareInfoDeviceBean cloned = (ShareInfoDeviceBean) super.clone();
        // A new list holding the same SharePeriodBean elements; mSharerInfo stays shared with the
        // original.
        cloned.mPeriods = new ArrayList<>(mPeriods);
        if (mShareDevice != null) {
            cloned.mShareDevice = (ShareDeviceBean) mShareDevice.clone();
        }
        return cloned;
    }

    public static final Parcelable.Creator<ShareInfoDeviceBean> CREATOR
            = new Parcelable.Creator<ShareInfoDeviceBean>() {
        public ShareInfoDeviceBean createFromParcel(Parcel in) {
            return new ShareInfoDeviceBean(in);
        }

        public ShareInfoDeviceBean[] newArray(int size) {
            return new ShareInfoDeviceBean[size];
        }
    };

    public ShareInfoDeviceBean(Parcel parcel) {
        super(parcel);

        // Reads must follow writeToParcel's order exactly: periods, weekdays, permissions, sharer,
        // enable, VMS; the booleans travel as ints, 1 for true.
        mPeriods = parcel.createTypedArrayList(SharePeriodBean.CREATOR);
        mWeekdays = parcel.readInt();
        mPermissions = parcel.readInt();
        mSharerInfo = parcel.readParcelable(ShareContactsBean.class.getClassLoader());
        mEnable = parcel.readInt() == 1;
        mIsShareToVMS = parcel.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(mPeriods);
        out.writeInt(mWeekdays);
        out.writeInt(mPermissions);
        out.writeParcelable(mSharerInfo, flags);
        out.writeInt(mEnable ? 1 : 0);
        out.writeInt(mIsShareToVMS ? 1 : 0);
    }
}

/*
 * Describes a share of one device channel to social platforms: an end date and time, an optional
 * password, a platform bitmask and the device's ID, channel, type and name. setPlatforms turns the
 * platform bits into the share name that getSharerNameString returns. getDescription combines the
 * creation time from the parent with the end time and uses shorter formats when both fall in the
 * current year. The public constructor sets a default end about one day ahead, and getNewLocalBean
 * sets type and multi-sensor support on top of it. Cover URL and fish-eye support are looked up on
 * demand from the device manager by device ID and channel.
 */
package com.jaltatia.tpshareimplmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl;
import com.jaltatia.util.TPTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.resources.DeviceManagerAccessor;
import com.melsaro.ipc.R;

public class ShareInfoSocialBean extends BaseShareInfoBean {
    private int mEndHour;
    private int mEndMinute;
    private int mEndYear;
    /**
     * Month is 1-based, as set from Calendar.MONTH + 1 in the public constructor.
     */
    private int mEndMonth;
    private int mEndDay;
    private boolean mNeedPassword;
    private String mPassword;
    /**
     * Bitmask of platforms: 1, 2, 4, 8 and 0x10 each add one label in generateSharerNameString.
     */
    private int mPlatforms;
    private final String mDeviceName;
    private long mDeviceID;
    private int mChannelID;
    /**
     * Device type; type 0 without multi-sensor support counts as a device with no channel in
     * isIPCWithoutChannel.
     */
    private int mType;
    private boolean mIsSupportMultiSensor;

    private ShareInfoSocialBean(String cloudID, String sharerName, long createTimestampUTC, long deviceID, int channelID, int type,
                               int endTimeYear, int endTimeMonth, int endTimeDay, int endTimeHour, int endTimeMinute,
                               String password, boolean needPassword, int platform, String deviceName, boolean isSupportMultiSensor) {
        super(cloudID, sharerName, createTimestampUTC);
        mDeviceName = deviceName;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mType = type;
        mPassword = password;
        mEndYear = endTimeYear;
        mEndMonth = endTimeMonth;
        mEndMinute = endTimeMinute;
        mEndHour = endTimeHour;
        mEndDay = endTimeDay;
        mNeedPassword = needPassword;
        mPlatforms = platform;
        // Of the constructors shown, only this one sets the share type to 1.
        mShareType = 1;
        mIsSupportMultiSensor = isSupportMultiSensor;
    }

    /**
     * Joins the label of each set bit with '、' and drops the trailing separator. Bits are visited
     * in the order 1, 2, 8, 4, 0x10, so 9 gives the link label then the WeChat chat label, and 0
     * gives an empty string.
     */
    private String generateSharerNameString(int platforms) {
        String platformsString = "";
        if ((platforms & 1) != 0) {
            platformsString += BaseApplication.instance.getString(R.string.sharePlatformLink);
            platformsString += "、";
        }
        if ((platforms & 2) != 0) {
            platformsString += BaseApplication.instance.getString(R.string.sharePlatformQq);
            platformsString += "、";
        }
        if ((platforms & 8) != 0) {
            platformsString += BaseApplication.instance.getString(R.string.sharePlatformWechatChat);
            platformsString += "、";
        }
        if ((platforms & 4) != 0) {
            platformsString += BaseApplication.instance.getString(R.string.sharePlatformSinaWeibo);
            platformsString += "、";
        }
        if ((platforms & 0x10) != 0) {
            platformsString += BaseApplication.instance.getString(R.string.sharePlatformWechatTimeline);
            platformsString += "、";
        }
        if (!platformsString.isEmpty()) {
            platformsString = platformsString.substring(0, platformsString.length() - 1);
        }
        return platformsString;
    }

    /**
     * Starts from the public constructor's default end time, then sets the two fields that
     * constructor does not take.
     */
    public static ShareInfoSocialBean getNewLocalBean(int type, long devID, int channelID, String deviceName, boolean isSupportMultiSensor) {
        ShareInfoSocialBean newBean = new ShareInfoSocialBean(devID, channelID, deviceName);
        newBean.mType = type;
        newBean.mIsSupportMultiSensor = isSupportMultiSensor;
        return newBean;
    }

    public ShareInfoSocialBean(long devID, int channelID, String deviceName) {
        super("", "", 0L);
        mDeviceName = deviceName;
        mChannelID = channelID;
        mDeviceID = devID;
        // Default end: next ten-minute mark, one day later, minus ten minutes
        Calendar endCalendar = TPTimeUtils.getCalendarInGMTByTimeZone();
        // Rounds up to the next multiple of ten minutes: 14:23 gains 7 minutes to 14:30, and 14:20
        // gains none.
        endCalendar.add(Calendar.MINUTE, (10 - endCalendar.get(Calendar.MINUTE) % 10) % 10);
        mEndHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        mEndMinute = endCalendar.get(Calendar.MINUTE);
        // If rounding lands on midnight (23:55 rolls to 00:00 of the next date), the end is 23:50
        // on that already advanced date and no day is added.
        if (mEndHour == 0 && mEndMinute == 0) {
            mEndHour = 23;
            mEndMinute = 50;
        } else {
            // Otherwise the end is one day later and ten minutes earlier: 14:30 becomes 14:20 the
            // next day and 14:00 becomes 13:50. Hour 0 with minute 0 was handled above, so the
            // hour decrement never goes below zero.
            endCalendar.add(Calendar.DATE, 1);
            if (mEndMinute == 0) {
                mEndMinute = 50;
                mEndHour--;
            } else {
                mEndMinute -= 10;
            }
        }
        mEndYear = endCalendar.get(Calendar.YEAR);
        mEndMonth = endCalendar.get(Calendar.MONTH) + 1;
        mEndDay = endCalendar.get(Calendar.DATE);
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long deviceID) {
        this.mDeviceID = deviceID;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public int getChannelIDForPreview() {
        // Returns -1 as the channel for previews when isIPCWithoutChannel holds.
        return isIPCWithoutChannel() ? -1 : mChannelID;
    }

    public boolean isIPCWithoutChannel() {
        return mType == 0 && !mIsSupportMultiSensor;
    }

    public void setChannelID(int channelID) {
        this.mChannelID = channelID;
    }

    public String getDeviceNameString() {
        return mDeviceName;
    }

    public int getEndYear() {
        return mEndYear;
    }

    public void setEndYear(int year) {
        mEndYear = year;
    }

    public int getEndMonth() {
        return mEndMonth;
    }

    public void setEndMonth(int month) {
        mEndMonth = month;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public void setEndDay(int day) {
        mEndDay = day;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public void setEndHour(int hour) {
        mEndHour = hour;
    }

    public int getEndMinute() {
        return mEndMinute;
    }

    public void setEndMinute(int minute) {
        mEndMinute = minute;
    }

    public boolean isNeedPassword() {
        return mNeedPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.mNeedPassword = needPassword;
    }

    /**
     * Picks one of two fixed strings from mNeedPassword alone, not from whether a password is
     * stored.
     */
    public String getPermissionsString() {
        if (mNeedPassword) {
            return "\u9884\u89c8\uff0c\u9700\u8981\u5bc6\u7801";
        } else {
            return "\u9884\u89c8";
        }
    }

    @Override
    public int getPlatforms() {
        return mPlatforms;
    }

    public void setPlatforms(int platforms) {
        mPlatforms = platforms;
        // mShareInfoName, which getSharerNameString returns, is rebuilt here from the new bits.
        mShareInfoName = generateSharerNameString(platforms);
    }

    public boolean hasPassword() {
        // Null and empty both count as no password.
        return mPassword != null && !mPassword.isEmpty();
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        // Marks a password as needed even when the value is null or empty, so isNeedPassword and
        // hasPassword can differ.
        this.mNeedPassword = true;
        this.mPassword = password;
    }

    public String getCoverUri() {
        // Queries the device by ID with 0 and the channel, then builds the URL from its cloud
        // device ID, passing -1 as the channel for channel-less devices.
        DeviceForCover deviceForCover = DeviceManagerAccessor.INSTANCE.getDeviceManager().queryDeviceForCover(mDeviceID, 0, mChannelID);
        return ShareManagerImpl.Companion.getInstance().getDeviceCoverUrl(deviceForCover.getCloudDeviceID(), isIPCWithoutChannel() ? -1 : mChannelID);
    }

    public boolean isSupportFishEye() {
        // Queries with channel -1, so the answer is per device, not per channel.
        return DeviceManagerAccessor.INSTANCE.getDeviceManager().queryDeviceForCover(mDeviceID, 0, -1).isSupportFishEye();
    }

    @Override
    public String getDescription() {
        Calendar currentCal = TPTimeUtils.getCalendarInGMTByTimeZone();
        int curYear = currentCal.get(Calendar.YEAR);
        // currentCal is reused: its year goes into curYear first, then it is reset to the creation
        // time. mCreateTimeUTC is in seconds, so it is multiplied by 1000 to get milliseconds.
        Date creatTime = TPTimeUtils.getCalendarInGMTByTimeZone().getTime();
        creatTime.setTime(mCreateTimeUTC * 1000L);
        currentCal.setTime(creatTime);
        // The same-year formats apply only when both the end year and the creation year equal the
        // current year. Otherwise the full formats add the year, passed as its last two digits
        // through mEndYear % 100.
        if (mEndYear == curYear && currentCal.get(Calendar.YEAR) == curYear) {
            String formatStr = BaseApplication.instance.getString(R.string.shareDateFormatSameYear);
            SimpleDateFormat formatter = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(formatStr);
            String beginTime = formatter.format(creatTime);
            formatStr = BaseApplication.instance.getString(R.string.shareEndTimeFormatSameYear);
            String endTime = String.format(formatStr, mEndMonth, mEndDay, mEndHour, mEndMinute);
            return beginTime + " " + "-" + " " + endTime;
        } else {
            String formatStr = BaseApplication.instance.getString(R.string.shareDateFormatFull);
            SimpleDateFormat formatter = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(formatStr);
            String beginTime = formatter.format(creatTime);
            formatStr = BaseApplication.instance.getString(R.string.shareEndTimeFormatFull);
            String endTime = String.format(formatStr, mEndYear % 100, mEndMonth, mEndDay, mEndHour, mEndMinute);
            return beginTime + " " + "-" + " " + endTime;
        }
    }

    @Override
    public String getSharerNameString() {
        return mShareInfoName;
    }

    public String getShareTimePeriodString() {
        // Uses the default locale; the five numbers appear in year, month, day, hour, minute
        // order.
        return String.format(Locale.getDefault(), "%d年%d月%d日%d时%d分", mEndYear, mEndMonth, mEndDay, mEndHour, mEndMinute);
    }

    public static final Parcelable.Creator<ShareInfoSocialBean> CREATOR
            = new Parcelable.Creator<ShareInfoSocialBean>() {
        public ShareInfoSocialBean createFromParcel(Parcel in) {
            return new ShareInfoSocialBean(in);
        }

        public ShareInfoSocialBean[] newArray(int size) {
            return new ShareInfoSocialBean[size];
        }
    };

    public ShareInfoSocialBean(Parcel parcel) {
        super(parcel);
        // Reads must match writeToParcel's order; the booleans travel here as single bytes, 0 for
        // false.
        mDeviceName = parcel.readString();
        mDeviceID = parcel.readLong();
        mChannelID = parcel.readInt();
        mType = parcel.readInt();

        mEndYear = parcel.readInt();
        mEndMonth = parcel.readInt();
        mEndDay = parcel.readInt();
        mEndHour = parcel.readInt();
        mEndMinute = parcel.readInt();
        mNeedPassword = parcel.readByte() != 0;
        mPassword = parcel.readString();
        mPlatforms = parcel.readInt();
        mIsSupportMultiSensor = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mDeviceName);
        out.writeLong(mDeviceID);
        out.writeInt(mChannelID);
        out.writeInt(mType);
        out.writeInt(mEndYear);
        out.writeInt(mEndMonth);
        out.writeInt(mEndDay);
        out.writeInt(mEndHour);
        out.writeInt(mEndMinute);
        out.writeByte(mNeedPassword ? (byte)1 : (byte)0);
        out.writeString(mPassword);
        out.writeInt(mPlatforms);
        out.writeByte(mIsSupportMultiSensor ? (byte)1 : (byte)0);
    }
}

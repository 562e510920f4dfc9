/*
 * Models a share of one device or channel to social platforms, holding an end time split into
 * year, month, day, hour and minute, an optional password and a platform bitmask. The short
 * constructor builds a local draft whose end time is derived from the current clock, and
 * setPlatforms rebuilds the display name from the bitmask, which getSharerNameString then returns.
 * Cover and fish-eye lookups go through the application context, and preview passes -1 instead of
 * the channel when the type is 0. Parcel writing and reading follow one fixed field order after
 * the parent's state.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsaro.ipc.R;
import com.jaltatia.superapp.app.IPCApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShareInfoSocialBean extends ShareInfoBean{
    private String mDeviceName;
    private long mDeviceID;
    private int mChannelID;
    private boolean mNeedPassword;
    /**
     * Bitmask read by generateSharerNameString, which checks bits 1, 2, 4 and 8.
     */
    private int mPlatforms;
    private String mPassword;
    /**
     * mEndMonth is 1-based: the clock-derived constructor adds 1 to Calendar.MONTH before storing
     * it.
     */
    private int mEndYear,  mEndMonth,  mEndDay,  mEndHour,  mEndMinute;
    private int mType; //0: the device itself, previewed without a channel (-1)

    /**
     * Marks the share type as 1 in the parent; the short constructor leaves the parent's value.
     */
    public ShareInfoSocialBean(String shareInfoName, String sharerName, long createTimeUTC,
                               long deviceID, int channelID, int type,
                               int endYear, int endMonth, int endDay, int endHour, int endMinute,
                               String password, boolean needPassword, int platforms,
                               String deviceName) {
        super(shareInfoName, sharerName, createTimeUTC);
        mDeviceName = deviceName;
        mDeviceID = deviceID;
        mChannelID = channelID;
        mType = type;
        mPassword = password;
        mEndYear = endYear;
        mEndMonth = endMonth;
        mEndDay = endDay;
        mEndHour = endHour;
        mEndMinute = endMinute;
        mNeedPassword = needPassword;
        mPlatforms = platforms;
        mShareType = 1;
    }

    public ShareInfoSocialBean(long deviceID, int channelID, String deviceName) {
        super("", "", 0L);
        mDeviceName = deviceName;
        mChannelID = channelID;
        mDeviceID = deviceID;
        Calendar calendar = Calendar.getInstance();
        // Rounds the current minute up to the next multiple of ten: at 14:23 it adds (10 - 3) % 10
        // = 7 to reach 14:30, and at 14:30 it adds 0; a carry past the hour or day is handled by
        // Calendar.
        calendar.add(Calendar.MINUTE, (10 - calendar.get(Calendar.MINUTE) % 10) % 10);
        mEndHour = calendar.get(Calendar.HOUR_OF_DAY);
        mEndMinute = calendar.get(Calendar.MINUTE);
        // A rounded time of exactly 00:00 ends the share at 23:50 on that same calendar day.
        if (mEndHour == 0 && mEndMinute == 0) {
            mEndHour = 23;
            mEndMinute = 50;
        } else {
            // Otherwise the end is the next day, ten minutes before the rounded time: 14:30
            // becomes 14:20 tomorrow and 15:00 becomes 14:50 tomorrow. The hour minus one cannot
            // go negative here, since hour 0 with minute 0 was taken by the branch above.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (mEndMinute == 0) {
                mEndHour = mEndHour - 1;
                mEndMinute = 50;
            } else {
                mEndMinute = mEndMinute - 10;

            }
        }
        // The date is read after the optional day shift, so it belongs to the end time rather than
        // to today.
        mEndYear = calendar.get(Calendar.YEAR);
        mEndMonth = calendar.get(Calendar.MONTH) + 1;
        mEndDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public String getShareInfoName() {
        return mShareInfoName;
    }

    /**
     * The type is assigned after construction because the short constructor does not take one;
     * without this step it would stay 0.
     */
    public static ShareInfoSocialBean getNewLocalBean(int type, long deviceID, int channelID, String deviceName) {
        ShareInfoSocialBean socialBean =  new ShareInfoSocialBean(deviceID, channelID, deviceName);
        socialBean.mType = type;
        return socialBean;
    }

    public String getCoverUri() {
        // Asks the application context for the cover, substituting channel -1 when the type is 0,
        // the same rule getChannelIDForPreview applies.
        return IPCApplication.instance.getAppContext().devGetCoverUri(mDeviceID, mType == 0 ? -1 : mChannelID);
    }

    public boolean isSupportFishEye() {
        return IPCApplication.instance.getAppContext().devGetDeviceBeanById(mDeviceID,0).isSupportFishEye();
    }

    public String getDeviceNameString() {
        return mDeviceName;
    }

    public String getShareTimePeriodString() {
        return String.format("%d年%d月%d日%d时%d分", mEndYear, mEndMonth, mEndDay, mEndHour, mEndMinute);
    }

    public String getPermissionsString() {
        return mNeedPassword ? "预览，需要密码" : "预览";
    }

    public long getDeviceID() {
        return mDeviceID;
    }

    public void setDeviceID(long deviceID) {
        mDeviceID = deviceID;
    }

    public int getChannelID() {
        return mChannelID;
    }

    public int getChannelIDForPreview() {
        return mType == 0 ? -1 : mChannelID;
    }

    public void setChannelID(int channelID) {
        mChannelID = channelID;
    }

    public int getEndYear() {
        return mEndYear;
    }

    public void setEndYear(int endYear) {
        mEndYear = endYear;
    }

    public int getEndMonth() {
        return mEndMonth;
    }

    public void setEndMonth(int endMonth) {
        mEndMonth = endMonth;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public void setEndDay(int endDay) {
        mEndDay = endDay;
    }

    public int getEndHour() {
        return mEndHour;
    }

    public void setEndHour(int endHour) {
        mEndHour = endHour;
    }

    public int getEndMinute() {
        return mEndMinute;
    }

    public void setEndMinute(int endMinute) {
        mEndMinute = endMinute;
    }

    public boolean isNeedPassword() {
        return mNeedPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        mNeedPassword = needPassword;
    }

    /**
     * Independent of mNeedPassword: this checks only that a non-empty password is stored.
     */
    public boolean hasPassword() {
        return mPassword != null && !mPassword.isEmpty();
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Turns the password requirement on whatever value is given, including null or an empty
     * string.
     */
    public void setPassword(String password) {
        mNeedPassword = true;
        mPassword = password;
    }

    @Override
    public int getPlatforms() {
        return mPlatforms;
    }

    /**
     * Keeps the display name in step with the bitmask; changing mPlatforms any other way leaves
     * the name stale.
     */
    public void setPlatforms(int platforms) {
        mPlatforms = platforms;
        mShareInfoName = generateSharerNameString(mPlatforms);
    }

    @Override
    public void setShareOwner(ShareContactsBean shareOwner) {
        mShareOwner = shareOwner;
    }

    /**
     * Appends one localized label per set bit, in the fixed order of bits 1, 2, 8 and 4, each
     * followed by the separator. For platforms = 5 the result is the bit-1 label, the separator,
     * then the bit-4 label; for 0 it is the empty string.
     */
    private String generateSharerNameString(int platforms) {

        String name = "";
        if ((platforms & 1) != 0) {
            name += IPCApplication.instance.getString(R.string.share_socail_wechat);
            name += "、";
        }
        if ((platforms & 2) != 0) {
            name += IPCApplication.instance.getString(R.string.share_socail_friends);
            name += "、";
        }
        if ((platforms & 8) != 0) {
            name += IPCApplication.instance.getString(R.string.share_socail_blog);
            name += "、";
        }
        if ((platforms & 4) != 0) {
            name += IPCApplication.instance.getString(R.string.share_socail_qq);
            name += "、";
        }

        // Removes the one-character separator left after the last label.
        if (name.length() != 0) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    public String getSharerNameString() {
        return mShareInfoName;
    }

    /**
     * mCreateTimeUTC is in seconds, so it is multiplied by 1000 for Date. Date.getYear counts from
     * 1900, hence the subtraction. When both the creation year and the end year are the current
     * year, the year is dropped from both halves; otherwise the with-year formats are used.
     */
    @Override
    public String getDescription() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        Date timeUTC = new Date(mCreateTimeUTC * 1000L);
        if(mEndYear == currentYear && timeUTC.getYear() == currentYear - 1900){
            String format = IPCApplication.instance.getString(R.string.share_detail_info_social_description_date_format_without_year);
            return new SimpleDateFormat(format).format(timeUTC) + " - " + String.format(IPCApplication.instance.getString(R.string.share_detail_info_social_description_string_format_without_year), mEndMonth, mEndDay, mEndHour, mEndMinute);
        }
        // The end year is reduced to its last two digits with % 100 to fit the with-year format.
        // SimpleDateFormat uses the default locale and time zone.
        return new SimpleDateFormat(IPCApplication.instance.getString(R.string.share_detail_info_social_description_date_format_with_year)).format(timeUTC) + " - " + String.format(IPCApplication.instance.getString(R.string.share_detail_info_social_description_string_format_with_year), mEndYear % 100, mEndMonth, mEndDay, mEndHour, mEndMinute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in exactly this order after the parent's
        // state; any reordering must be made in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mDeviceName);
        dest.writeLong(this.mDeviceID);
        dest.writeInt(this.mChannelID);
        dest.writeInt(this.mType);
        dest.writeInt(this.mEndYear);
        dest.writeInt(this.mEndMonth);
        dest.writeInt(this.mEndDay);
        dest.writeInt(this.mEndHour);
        dest.writeInt(this.mEndMinute);
        // The boolean travels as a single byte, and any non-zero byte reads back as true.
        dest.writeByte(this.mNeedPassword ? (byte) 1 : (byte) 0);
        dest.writeString(this.mPassword);
        dest.writeInt(this.mPlatforms);
    }

    protected ShareInfoSocialBean(Parcel in) {
        super(in);
        this.mDeviceName = in.readString();
        this.mDeviceID = in.readLong();
        this.mChannelID = in.readInt();
        this.mType = in.readInt();
        this.mEndYear = in.readInt();
        this.mEndMonth = in.readInt();
        this.mEndDay = in.readInt();
        this.mEndHour = in.readInt();
        this.mEndMinute = in.readInt();
        this.mNeedPassword = in.readByte() != 0;
        this.mPassword = in.readString();
        this.mPlatforms = in.readInt();
    }

    public static final Parcelable.Creator<ShareInfoSocialBean> CREATOR = new Parcelable.Creator<ShareInfoSocialBean>() {
        @Override
        public ShareInfoSocialBean createFromParcel(Parcel source) {
            return new ShareInfoSocialBean(source);
        }

        @Override
        public ShareInfoSocialBean[] newArray(int size) {
            return new ShareInfoSocialBean[size];
        }
    };
}

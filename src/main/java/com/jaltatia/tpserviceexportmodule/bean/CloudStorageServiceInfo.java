/*
 * Holds one cloud storage service entry as a Parcelable value object. It is filled by one of the
 * constructors or read back from a Parcel, and a few flags can be changed later through setters.
 * The integer codes in mState and mOrigin follow the SERVICE_STATE_* and SERVICE_ORIGIN_*
 * constants, and most predicates (hasService, isExpired, isProbationInUse, the in-use checks) test
 * those two fields. Subscription, renewal and smart-storage checks ask whether
 * mProductPropertyList contains a ServiceType value, and the remaining-day getters round stored
 * time values up to whole days. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.jaltatia.tpserviceexportmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.util.TPTimeUtils;

import com.melsaro.ipc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.flowcard3.ServiceType;

public class CloudStorageServiceInfo implements Parcelable {
    public static final int EXPIRED_DAY       = 7;
    /**
     * Holds 86400, the number of seconds in one day: getCurrentMealRemainDays and getRemainDay
     * divide a second count by it, after dividing by TIMESTAMP_UNIT_RATE (1000) where the value is
     * in milliseconds.
     */
    public static final long MILLS_IN_DAY     = 86400;
    public static final int TIMESTAMP_UNIT_RATE = 1000;

    /**
     * Suffixes removed by getFormatProductName; they are checked in array order, so the monthly
     * renewal suffix is tried before the yearly one.
     */
    private static final String[] FORMAT_PRODUCT_NAME_SUFFIX = {
        "（连续包月）",
        "（连续包年）"
    };

    /**
     * Integer state codes stored in mState; getRequestString maps each one to the matching *_STR
     * request value below.
     */
    public static final int SERVICE_STATE_UNPROBATION = 0;
    public static final int SERVICE_STATE_USING       = 1;
    public static final int SERVICE_STATE_PAUSE       = 2;
    public static final int SERVICE_STATE_EXPIRED     = 3;
    public static final int SERVICE_STATE_UNUSE       = 4;
    public static final int SERVICE_STATE_UNPAID      = 5;

    public static final String SERVICE_STATE_UNPROBATION_STR = "unprobation";
    public static final String SERVICE_STATE_USING_STR       = "using";
    public static final String SERVICE_STATE_PAUSE_STR       = "paused";
    public static final String SERVICE_STATE_EXPIRED_STR     = "expired";
    public static final String SERVICE_STATE_UNUSE_STR       = "unused";
    public static final String SERVICE_STATE_UNPAID_STR      = "unpaid";

    public static final String SERVICE_ORIGIN_PROBATION_STR = "probation";
    public static final String SERVICE_ORIGIN_PAID_STR      = "paid";
    public static final String SERVICE_ORIGIN_FREE_STR      = "free";
    public static final String SERVICE_ORIGIN_STOSERV_STR   = "stoServ";

    /**
     * Origin codes held in mOrigin; isProbationProduct, isProbationInUse and
     * isFreeProductByBuyCloudStorage compare against them.
     */
    public static final int SERVICE_ORIGIN_PROBATION = 0;
    public static final int SERVICE_ORIGIN_PAID      = 1;
    public static final int SERVICE_ORIGIN_FREE      = 2;
    public static final int SERVICE_ORIGIN_STOSERV   = 3;

    /**
     * Ordering of state codes from expired, through paused, using and unprobation, to unpaid;
     * SERVICE_STATE_UNUSE does not appear in it.
     */
    public static final int[] SERVICE_STATE_SHOW_PRIORITY_LIST = {SERVICE_STATE_EXPIRED,SERVICE_STATE_PAUSE,SERVICE_STATE_USING,SERVICE_STATE_UNPROBATION,SERVICE_STATE_UNPAID};

    private String mServiceID;  //服务ID
    private String mServiceDurationUnit;      //单位（年，月等）
    private String mProductName; //产品名（不是服务名）

    private int mServiceDuration; //产品时长
    private int mFileDuration;
    private int mOrigin;   //服务来源
    private int mState;//服务状态
    private int mProductID;
    private int mShareUserNum;
    private int mWatchUserNum;//观看用户数
    //服务类型
    private int mServiceType;
    private int mDeviceNum;//设备个数
    private int mChannelID;
    private int mPhoneCallTotalDegree;//关联服务的云拨号次数
    private int mPhoneCallResidueDegree;//云拨号服务剩余次数

    private int mUsedDays;   //已使用天数
    private int mRemainDays; //剩余天数
    /**
     * Count of packages not yet in use; getUnusedPackageNum returns it unchanged, and the two
     * package-count getters add one on top for the active package.
     */
    private int mAvailablePackageNum;

    /**
     * isProbationProduct compares this with the literal "0"; a null ID compares unequal.
     */
    private String mOrderId; //订单Id，如果为0则是体验档
    private String mCloudDeviceID;

    private long mStartTimeStamp; //时间戳，单位ms
    private long mEndTimeStamp;   //套餐到期时间戳，单位ms，终身套餐时为Long.MAX_VALUE
    /**
     * Raw remaining time; getRemainDay passes -1 through as a no-value marker, treats the value as
     * milliseconds for service types 7 and 16, and otherwise divides it directly by the
     * seconds-per-day constant.
     */
    private long mRemainTime;//剩余时长
    private long mServiceEndTimeStamp;//服务到期时间戳，单位ms，终身服务时为Long.MAX_VALUE，使用isLifeTimeService方法进行判断
    private long mCapacity;  //产品容量
    /**
     * getTotalServiceDays divides this by 86,400,000 ms and rounds up.
     */
    private long mTotalServiceTime; //服务周期内的总时间，单位ms


    /**
     * A non-null value is all isSupportFreeUpgrade checks.
     */
    private UpgradePackageInfo mUpgradePackageInfo;

    //boolean类型
    private boolean mCurrent;
    private boolean mIsSupportLifeTimeService;//是否支持终身服务
    private boolean mIsOthers;//是否是设备的其他终端用户（非管理员）
    private boolean mHasGetInfo = false;//是否已经请求过服务数据
    private boolean mIsProbation;
    private boolean mIsPaid;//是否是付费服务
    /**
     * This flag and the one below are not written to the Parcel, so a copy rebuilt through CREATOR
     * starts with both false.
     */
    private boolean mIsSelected;//是否被选择购买，用于页面内部关系
    private boolean mIsUsedByMyCloudStorage;//是我的云存商品过来的服务信息
    private boolean mPhoneReminderEnable = false;//是否开启电话定时提醒
    private boolean mMessageReminderEnable = false;//是否开启短信定时提醒
    private boolean mHasAIAssistantService = false;//存储服务中是否含有AI管家服务
    private boolean mTimeMiniatureEnable = false;//是否开启时光缩影
    /**
     * isAIAnalyseServiceEnable treats the value 1 as enabled, and only for smart storage products.
     */
    private int mAIState;//报警智能分析权益启用状态
    /**
     * Holds ServiceType value strings; while it is null every property check returns false.
     */
    private List<String> mProductPropertyList;

    /**
     * Leaves every field at its Java default, so mState and mOrigin read as 0, which are
     * SERVICE_STATE_UNPROBATION and SERVICE_ORIGIN_PROBATION.
     */
    public CloudStorageServiceInfo() {

    }

    /**
     * Base constructor that most other overloads chain to; it sets the 18 common fields and leaves
     * the rest at their defaults.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current,
                                   int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo,
                                   int shareUserNum, int watchUserNum, int serviceType) {

        mServiceID = serviceID;
        mAvailablePackageNum = availablePackageNum;
        mServiceDuration = getServiceDuration;
        mServiceDurationUnit = getServiceDurationUnit;
        mFileDuration = fileDuration;
        mStartTimeStamp = startTimeStamp;
        mEndTimeStamp = endTimeStamp;
        mOrigin = origin;
        mState = state;
        mCurrent = current;
        mProductID = productID;
        mProductName = productName;
        mRemainTime = remainTime;
        mServiceEndTimeStamp = serviceEndTimeStamp;
        mHasGetInfo = hasGetInfo;
        mShareUserNum = shareUserNum;
        mWatchUserNum = watchUserNum;
        mServiceType = serviceType;
    }

    /**
     * Adds the probation flag, the paid flag and the capacity on top of the base fields.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit, int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current, int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int shareUserNum, int watchUserNum, int serviceType, boolean isProbation, boolean isPaid, long capacity) {
        this(serviceID, availablePackageNum, getServiceDuration, getServiceDurationUnit, fileDuration, startTimeStamp, endTimeStamp, origin, state, current, productID, productName, remainTime, serviceEndTimeStamp, hasGetInfo, shareUserNum, watchUserNum, serviceType);
        this.mIsProbation = isProbation;
        this.mIsPaid = isPaid;
        this.mCapacity = capacity;
    }

    /**
     * Chains to the capacity overload and also stores the total service time that
     * getTotalServiceDays reads.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit, int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current, int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int shareUserNum, int watchUserNum, int serviceType, boolean isProbation, boolean isPaid, long capacity, long totalServiceTime) {
        this(serviceID, availablePackageNum, getServiceDuration, getServiceDurationUnit, fileDuration, startTimeStamp, endTimeStamp, origin, state, current, productID, productName, remainTime, serviceEndTimeStamp, hasGetInfo, shareUserNum, watchUserNum, serviceType, isProbation, isPaid, capacity);
        this.mTotalServiceTime = totalServiceTime;
    }

    /**
     * Adds the cloud dialing total and remaining counts on top of the base fields.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit, int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current, int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int shareUserNum, int watchUserNum, int serviceType, int phoneCallTotalDegree, int phoneCallResidueDegree) {
        this(serviceID, availablePackageNum, getServiceDuration, getServiceDurationUnit, fileDuration, startTimeStamp, endTimeStamp, origin, state, current, productID, productName, remainTime, serviceEndTimeStamp, hasGetInfo, shareUserNum, watchUserNum, serviceType);
        this.mPhoneCallTotalDegree = phoneCallTotalDegree;
        this.mPhoneCallResidueDegree = phoneCallResidueDegree;
    }

    /**
     * Adds the cloud device ID and the channel on top of the base fields.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current,
                                   int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo,
                                   int shareUserNum, int watchUserNum, int serviceType, String deviceID, int channelID) {

        this(serviceID, availablePackageNum, getServiceDuration, getServiceDurationUnit, fileDuration, startTimeStamp, endTimeStamp, origin, state, current, productID, productName, remainTime, serviceEndTimeStamp, hasGetInfo, shareUserNum, watchUserNum, serviceType);
        this.mCloudDeviceID = deviceID;
        this.mChannelID = channelID;
    }

    /**
     * Adds device, channel, AI state, property list and upgrade info; the list is stored by
     * reference, so later changes to the caller's list affect the subscription checks.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current,
                                   int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo,
                                   int shareUserNum, int watchUserNum, int serviceType, String deviceID, int channelID,
                                   int aiState, List<String> productPropertyList, UpgradePackageInfo upgradePackageInfo) {

        this(serviceID, availablePackageNum, getServiceDuration, getServiceDurationUnit, fileDuration, startTimeStamp, endTimeStamp, origin, state, current, productID, productName, remainTime, serviceEndTimeStamp, hasGetInfo, shareUserNum, watchUserNum, serviceType);
        this.mCloudDeviceID = deviceID;
        this.mChannelID = channelID;
        this.mAIState = aiState;
        this.mProductPropertyList = productPropertyList;
        this.mUpgradePackageInfo = upgradePackageInfo;
    }

    /**
     * Assigns the base fields itself instead of chaining, then adds device count, used and
     * remaining days, order ID, AI state, property list and upgrade info; the cloud device ID and
     * channel stay null and 0.
     */
    public CloudStorageServiceInfo(String serviceID, int availablePackageNum, int getServiceDuration, String getServiceDurationUnit,
                                   int fileDuration, long startTimeStamp, long endTimeStamp, int origin, int state, boolean current,
                                   int productID, String productName, long remainTime, long serviceEndTimeStamp, boolean hasGetInfo, int shareUserNum,
                                   int watchUserNum, int serviceType, int deviceNum, int usedDays, int remainDays, String orderId,
                                   int aiState, List<String> productPropertyList, UpgradePackageInfo upgradePackageInfo) {

        mServiceID = serviceID;
        mAvailablePackageNum = availablePackageNum;
        mServiceDuration = getServiceDuration;
        mServiceDurationUnit = getServiceDurationUnit;
        mFileDuration = fileDuration;
        mStartTimeStamp = startTimeStamp;
        mEndTimeStamp = endTimeStamp;
        mOrigin = origin;
        mState = state;
        mCurrent = current;
        mProductID = productID;
        mProductName = productName;
        mRemainTime = remainTime;
        mServiceEndTimeStamp = serviceEndTimeStamp;
        mHasGetInfo = hasGetInfo;
        mShareUserNum = shareUserNum;
        mWatchUserNum = watchUserNum;
        mServiceType = serviceType;
        mDeviceNum = deviceNum;
        mUsedDays = usedDays;
        mRemainDays = remainDays;
        mOrderId = orderId;
        mAIState = aiState;
        mProductPropertyList = productPropertyList;
        mUpgradePackageInfo = upgradePackageInfo;
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<CloudStorageServiceInfo> CREATOR = new Creator<CloudStorageServiceInfo>() {
        @Override
        public CloudStorageServiceInfo[] newArray(int size) {
            return new CloudStorageServiceInfo[size];
        }

        @Override
        public CloudStorageServiceInfo createFromParcel(Parcel in) {
            return new CloudStorageServiceInfo(in);
        }
    };

    /**
     * Reads fields in the same sequence writeToParcel writes them, and each boolean comes back
     * from a byte where non-zero means true; adding or moving a field means changing both methods
     * together.
     */
    public CloudStorageServiceInfo(Parcel in) {
        mServiceID = in.readString();
        mAvailablePackageNum = in.readInt();
        mServiceDuration = in.readInt();
        mServiceDurationUnit = in.readString();
        mFileDuration = in.readInt();
        mStartTimeStamp = in.readLong();
        mEndTimeStamp = in.readLong();
        mOrigin = in.readInt();
        mState = in.readInt();
        mCurrent = in.readByte() != 0;
        mProductID = in.readInt();
        mProductName = in.readString();
        mRemainTime = in.readLong();
        mServiceEndTimeStamp = in.readLong();
        mHasGetInfo = in.readByte() != 0;
        mShareUserNum = in.readInt();
        mWatchUserNum = in.readInt();
        mServiceType = in.readInt();
        mDeviceNum = in.readInt();
        mCloudDeviceID = in.readString();
        mChannelID = in.readInt();
        mIsOthers = in.readByte() != 0;
        mPhoneCallTotalDegree = in.readInt();
        mPhoneCallResidueDegree = in.readInt();
        mUsedDays = in.readInt();
        mRemainDays = in.readInt();
        mOrderId = in.readString();
        mIsSupportLifeTimeService = in.readByte() != 0;
        mIsProbation = in.readByte() != 0;
        mIsPaid = in.readByte() != 0;
        mCapacity = in.readLong();
        mAIState = in.readInt();
        mPhoneReminderEnable = in.readByte() != 0;
        mMessageReminderEnable = in.readByte() != 0;
        mTimeMiniatureEnable = in.readByte() != 0;
        mHasAIAssistantService = in.readByte() != 0;
        mTotalServiceTime = in.readLong();
        // The list and the upgrade info are read last to match writeStringList and writeParcelable
        // at the end of writeToParcel; the class loader of UpgradePackageInfo is passed so the
        // nested Parcelable can be resolved.
        mProductPropertyList = in.createStringArrayList();
        mUpgradePackageInfo = in.readParcelable(UpgradePackageInfo.class.getClassLoader());
    }


    /**
     * Writes booleans as 1 or 0 bytes; mIsSelected and mIsUsedByMyCloudStorage are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceID);
        dest.writeInt(mAvailablePackageNum);
        dest.writeInt(mServiceDuration);
        dest.writeString(mServiceDurationUnit);
        dest.writeInt(mFileDuration);
        dest.writeLong(mStartTimeStamp);
        dest.writeLong(mEndTimeStamp);
        dest.writeInt(mOrigin);
        dest.writeInt(mState);
        dest.writeByte(mCurrent ? (byte) 1 : (byte) 0);
        dest.writeInt(mProductID);
        dest.writeString(mProductName);
        dest.writeLong(mRemainTime);
        dest.writeLong(mServiceEndTimeStamp);
        dest.writeByte(mHasGetInfo ? (byte) 1 : (byte) 0);
        dest.writeInt(mShareUserNum);
        dest.writeInt(mWatchUserNum);
        dest.writeInt(mServiceType);
        dest.writeInt(mDeviceNum);
        dest.writeString(mCloudDeviceID);
        dest.writeInt(mChannelID);
        dest.writeByte(mIsOthers ? (byte) 1 : (byte) 0);
        dest.writeInt(mPhoneCallTotalDegree);
        dest.writeInt(mPhoneCallResidueDegree);
        dest.writeInt(mUsedDays);
        dest.writeInt(mRemainDays);
        dest.writeString(mOrderId);
        dest.writeByte(mIsSupportLifeTimeService ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsProbation ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsPaid ? (byte) 1 : (byte) 0);
        dest.writeLong(mCapacity);
        dest.writeInt(mAIState);
        dest.writeByte(mPhoneReminderEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mMessageReminderEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mTimeMiniatureEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(mHasAIAssistantService ? (byte) 1 : (byte) 0);
        dest.writeLong(mTotalServiceTime);
        dest.writeStringList(mProductPropertyList);
        dest.writeParcelable(mUpgradePackageInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getServiceID() {
        return this.mServiceID;
    }

    /**
     * Adds one to the unused count when mServiceType is 0, 1 or 5. For example, 2 unused packages
     * give 3 with type 1 and 2 with type 2. This branches on the service type, while
     * getAllPackageNum branches on the state.
     */
    public int getAvailablePackageNum() {
        int state = this.mServiceType;
        return (state == 0 || state == 1 || state == 5) ? 1 + getUnusedPackageNum() : getUnusedPackageNum();
    }

    public int getServiceDuration() {
        return this.mServiceDuration;
    }

    public int getMealUsedDays() {
        return this.mUsedDays;
    }

    public int getMealRemainDays() {
        return this.mRemainDays;
    }

    public String getServiceDurationUnit() {
        return this.mServiceDurationUnit;
    }

    public long getStartTimeStamp() {
        return this.mStartTimeStamp;
    }

    public long getEndTimeStamp() {
        return this.mEndTimeStamp;
    }

    public int getFileDuration() {
        return this.mFileDuration;
    }

    public int getOrigin() {
        return this.mOrigin;
    }

    /**
     * Long.MAX_VALUE marks a lifetime package end; the result is boxed into a Boolean.
     */
    public Boolean isLifeTimePackage(){
        return mEndTimeStamp == Long.MAX_VALUE;
    }

    /**
     * Same Long.MAX_VALUE test, applied to the service end time instead of the package end time.
     */
    public Boolean isLifeTimeService() {
        return this.mServiceEndTimeStamp == Long.MAX_VALUE;
    }

    public long getServiceEndTimeStamp() {
        return this.mServiceEndTimeStamp;
    }

    /**
     * Formats the service end time, not the package end time, using the date pattern from the
     * app's string resources and a formatter obtained from TPTimeUtils.
     */
    public String getEndTimestampStr(){
        SimpleDateFormat ft = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(R.string.dateFormatPattern));
        return ft.format(this.mServiceEndTimeStamp);
    }

    /**
     * Takes the current time from a TPTimeUtils calendar, and a package end at or before now gives
     * 0. Example: 90,000,000 ms left becomes 90,000 s, then (90,000 + 86,399) / 86,400 = 2 days,
     * so any part of a day counts as a full day.
     */
    public long getCurrentMealRemainDays(){
        long currentTimeMillis = TPTimeUtils.getCalendarInGMTByTimeZone().getTimeInMillis();
        if(mEndTimeStamp > currentTimeMillis){
            // 剩余秒数向上取整为天数
            return ((mEndTimeStamp - currentTimeMillis) / TIMESTAMP_UNIT_RATE + MILLS_IN_DAY - 1) / MILLS_IN_DAY;
        }
        return 0;
    }

    public int getState() {
        return this.mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public boolean isCurrent() {
        return this.mCurrent;
    }

    public int getProductID() {
        return this.mProductID;
    }

    /**
     * A null product name comes back as an empty string, so callers can use the result directly.
     */
    public String getProductName() {
        return this.mProductName == null ? "" : this.mProductName;
    }

    /**
     * Starts from the raw name and removes every occurrence of the first suffix found, so only one
     * suffix kind is stripped. A name ending in the monthly suffix loses it, and a name with
     * neither suffix is returned unchanged.
     */
    public String getFormatProductName() {
        String ret = this.mProductName;
        for (String suffix : FORMAT_PRODUCT_NAME_SUFFIX) {
            if (mProductName.contains(suffix)) {
                ret = mProductName.replace(suffix, "");
                break;
            }
        }
        return ret;
    }

    /**
     * True when the property list holds either the monthly or the yearly ServiceType value.
     */
    public boolean isSubscriptionProduct() {
        return isMonthlySubscriptionProduct() || isYearlySubscriptionProduct();
    }

    public boolean isMonthlySubscriptionProduct() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.MONTHLY.getValue());
    }

    public boolean isYearlySubscriptionProduct(){
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.YEARLY.getValue());
    }

    /**
     * Tests the CONSECUTIVE property, which is separate from the monthly and yearly values checked
     * by isSubscriptionProduct.
     */
    public boolean isContinuousProduct(){
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.CONSECUTIVE.getValue());
    }

    public boolean isSmartCloudStorageService() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.INTELLIGENT.getValue());
    }

    /**
     * True for every state except SERVICE_STATE_UNPROBATION.
     */
    public boolean isPelreRexMealNeedPresent() {
        return mState != SERVICE_STATE_UNPROBATION;
    }

    public boolean isSupportLifeTimeService() {
        return mIsSupportLifeTimeService;
    }

    public void setIsSupportLifeTimeService(boolean isSupportLifeTimeService) {
        this.mIsSupportLifeTimeService = isSupportLifeTimeService;
    }

    /**
     * Adds one for the active package when hasService is true, that is in the using or paused
     * state. For example, state 2 with 3 unused packages gives 4, and state 3 gives 3.
     */
    public int getAllPackageNum() {
        return hasService() ? 1 + getUnusedPackageNum() : getUnusedPackageNum();
    }

    public int getUnusedPackageNum() {
        return this.mAvailablePackageNum;
    }

    public int getShareUserNum() {
        return this.mShareUserNum;
    }

    public int getWatchUserNum() {
        return this.mWatchUserNum;
    }

    public boolean hasGetInfo() {
        return this.mHasGetInfo;
    }

    /**
     * Codes 1 and 2 are SERVICE_STATE_USING and SERVICE_STATE_PAUSE, so a paused service still
     * counts as having service.
     */
    public boolean hasService() {
        int i = this.mState;
        return i == 1 || i == 2;
    }

    /**
     * Code 3 is SERVICE_STATE_EXPIRED.
     */
    public boolean isExpired() {
        return this.mState == 3;
    }

    /**
     * 当前是否正在使用体验或免费服务
     */
    public boolean isProbationInUse(){
        // Requires both a probation or free origin and an active state, either using or paused.
        return (mOrigin == CloudStorageServiceInfo.SERVICE_ORIGIN_PROBATION|| mOrigin == CloudStorageServiceInfo.SERVICE_ORIGIN_FREE)
                && (mState == CloudStorageServiceInfo.SERVICE_STATE_USING|| mState == CloudStorageServiceInfo.SERVICE_STATE_PAUSE);
    }

    /**
     * Both in-use checks combine a product property test with hasService, so a paused subscription
     * also counts as in use.
     */
    public boolean isSubscriptionMealInUse() {
        return isSubscriptionProduct() && hasService();
    }

    public boolean isContinuousMealInUse(){
        return isContinuousProduct() && hasService();
    }

    public boolean isFreeProductByBuyCloudStorage(){
        return mOrigin == SERVICE_ORIGIN_STOSERV;
    }

    /**
     * Origin 0 is SERVICE_ORIGIN_PROBATION, and an order ID of "0" also marks a probation product
     * whatever the origin; TextUtils.equals returns false for a null order ID.
     */
    public boolean isProbationProduct() {
        return this.mOrigin == 0 || TextUtils.equals(this.mOrderId, "0");
    }

    /**
     * Returns the flag set by the capacity constructors or read from a Parcel, which is separate
     * from the origin-based isProbationProduct.
     */
    public boolean hasProbation() {
        return this.mIsProbation;
    }

    public void setServiceType(int serviceType) {
        this.mServiceType = serviceType;
    }

    /**
     * A value of -1 means no remaining time and is returned as is. For service types 7 and 16 the
     * value is first divided by 1000, and the result is then rounded up to whole days by adding
     * 86,399 before dividing by 86,400. Example: 86,401,000 for type 7 becomes 86,401 and gives 2;
     * 86,401 for another type also gives 2; 0 gives 0.
     */
    public long getRemainDay() {
        long temp = this.mRemainTime;
        if (temp == -1) {
            return -1L;
        }
        if (this.mServiceType == 7 || this.mServiceType == 16) {
            temp /= 1000;
        }
        return (temp + MILLS_IN_DAY - 1) / MILLS_IN_DAY;
    }

    public long getRemainTime() {
        return this.mRemainTime;
    }

    /**
     * Warns when at most 7 days remain, the product is not a monthly or yearly subscription, and
     * the remaining time is not the -1 marker; 0 remaining days also qualifies.
     */
    public boolean isNeedExpiredWarning() {
        return getRemainDay() <= 7 && !isSubscriptionProduct() && getRemainDay() != -1;
    }

    /**
     * Moves a calendar from now back by 7 days with Calendar.add, then requires the expired state
     * and a service end later than that point.
     */
    public boolean isExpiredWithinSevenDays() {
        Calendar twoWeekBeforeCal = TPTimeUtils.getCalendarInGMTByTimeZone();
        twoWeekBeforeCal.add(Calendar.DATE, -7);
        return isExpired() && this.mServiceEndTimeStamp > twoWeekBeforeCal.getTimeInMillis();
    }

    public boolean isSupportFreeUpgrade() {
        return mUpgradePackageInfo != null;
    }

    public UpgradePackageInfo getUpgradePackageInfo() {
        return mUpgradePackageInfo;
    }

    public void setCurrent(boolean current) {
        this.mCurrent = current;
    }

    public boolean isOthers() {
        return this.mIsOthers;
    }

    public void setIsOthers(boolean othersFlag) {
        this.mIsOthers = othersFlag;
    }

    public int getServiceType() {
        return this.mServiceType;
    }

    public int getDeviceNum() {
        return this.mDeviceNum;
    }

    public String getCloudDeviceID() {
        return this.mCloudDeviceID;
    }

    public int getChannelID() {
        return this.mChannelID;
    }

    public int getPhoneCallTotalDegree() {
        return this.mPhoneCallTotalDegree;
    }

    public int getPhoneCallResidueDegree() {
        return this.mPhoneCallResidueDegree;
    }
    /**
     * Divides milliseconds by 86,400,000 and rounds up: 90,000,000 ms gives ceil(1.04) = 2, and 0
     * gives 0.
     */
    public int getTotalServiceDays() {
        return (int) (Math.ceil(mTotalServiceTime / 86400000.0));
    }

    public int getAIState() {
        return mAIState;
    }

    public void setAIState(int mAIState) {
        this.mAIState = mAIState;
    }

    public boolean isPhoneReminderEnable() {
        return mPhoneReminderEnable;
    }

    public void setPhoneReminderEnable(boolean phoneReminderEnable) {
        this.mPhoneReminderEnable = phoneReminderEnable;
    }

    public boolean isMessageReminderEnable() {
        return mMessageReminderEnable;
    }

    public void setMessageReminderEnable(boolean messageReminderEnable) {
        this.mMessageReminderEnable = messageReminderEnable;
    }

    public boolean hasAIAssistantService() {
        return mHasAIAssistantService;
    }

    public void setHasAIAssistantService(boolean hasAIAssistantService) {
        this.mHasAIAssistantService = hasAIAssistantService;
    }

    public boolean isTimeMiniatureEnable() {
        return mTimeMiniatureEnable;
    }

    public void setTimeMiniatureEnable(boolean timeMiniatureEnable) {
        this.mTimeMiniatureEnable = timeMiniatureEnable;
    }

    /**
     * Requires the smart storage property and an mAIState equal to 1.
     */
    public boolean isAIAnalyseServiceEnable(){
        return isSmartCloudStorageService() && mAIState == 1;
    }

    /**
     * 将获取服务类型的位置转化为获取服务时所需要的服务状态
     * @param state 服务状态
     * @return 用于获取服务时要填充的服务状态
     */
    public static String getRequestString(int state) {
        // Any code outside 0 to 4, including SERVICE_STATE_UNPAID itself, falls through to the
        // unpaid string.
        switch (state) {
            case SERVICE_STATE_UNPROBATION:
                return SERVICE_STATE_UNPROBATION_STR;
            case SERVICE_STATE_USING:
                return SERVICE_STATE_USING_STR;
            case SERVICE_STATE_PAUSE:
                return SERVICE_STATE_PAUSE_STR;
            case SERVICE_STATE_EXPIRED:
                return SERVICE_STATE_EXPIRED_STR;
            case SERVICE_STATE_UNUSE:
                return SERVICE_STATE_UNUSE_STR;
            default:
                return SERVICE_STATE_UNPAID_STR;
        }
    }

    public boolean isUsedInMyCloudStorage() {
        return this.mIsUsedByMyCloudStorage;
    }

    public void setIsUsedInMyCloudStorage(boolean usedByMyCloudStorage) {
        this.mIsUsedByMyCloudStorage = usedByMyCloudStorage;
    }

    public boolean isSelected() {
        return this.mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    public long getCapacity() {
        return this.mCapacity;
    }

}

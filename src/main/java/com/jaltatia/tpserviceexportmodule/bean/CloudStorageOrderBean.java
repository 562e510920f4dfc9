/*
 * Carries one cloud storage order as a Parcelable. It holds the order's state, price and product,
 * the payment parameters, and parallel per-device arrays of IDs, channels, aliases, types, open
 * statuses and ICCIDs. The full constructor reduces the numeric order state to an OrderType, and
 * the shorter constructors fill the trailing arguments with defaults before delegating.
 * getOpenStatus and getDeviceInfos read the alias and open-status arrays by matching index, and
 * the is...Order checks look up ServiceType values in the product property list. writeToParcel and
 * the Parcel constructor must keep the same field order, because fields are read back purely by
 * position.
 */
package com.jaltatia.tpserviceexportmodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.flowcard3.ServiceType;

public class CloudStorageOrderBean implements Parcelable {
    /**
     * Order state codes for the full constructor. Only CANCEL, FINISH and PAY map to their own
     * OrderType; ALL and DELETE, like any other value, become OrderNormal.
     */
    public static final int ORDER_STATE_ALL = 0;
    public static final int ORDER_STATE_FINISH = 120;
    public static final int ORDER_STATE_PAY = 60;
    public static final int ORDER_STATE_CANCEL = 160;
    public static final int ORDER_DELETE = 140;

    public final static int ORDER_TYPE_NEW = 1;      //开通
    public final static int ORDER_TYPE_UPGRADE = 2;  //升级

    /**
     * Holds the same value, 160, as ORDER_STATE_CANCEL.
     */
    public final static int ORDER_CANCEL = 160;

    /**
     * Aggregate results of getOpenStatus. Here 0 means success, whereas inside the per-device
     * status array a 0 counts as a failure.
     */
    public final static int OPEN_STATUS_SUCCESS = 0;
    public final static int OPEN_STATUS_FAIL = 1;
    public final static int OPEN_STATUS_PART_SUCCESS = 2;

    /**
     * The Parcel form stores ordinal(), so reading back depends on this declaration order being
     * the same on the writing and reading sides.
     */
    public enum OrderType {
        OrderFinish,
        OrderPay,
        OrderCancel,
        OrderNormal,
    }

    private OrderType mOrderType;
    private int mPayType;
    private double mTotalPrice;
    private long mCreateTime;
    private String mOrderID;
    private int mProductID;
    private String mProductName;
    private int mIsPaid;
    private int mIsInvoiceRequested;
    /**
     * Per-device arrays indexed in parallel. Only mDeviceAliases and mOpenStatuses are checked
     * against each other, and only in getDeviceInfos.
     */
    private String[] mDeviceIDs;
    private int[] mChannelIDs;
    private String[] mDeviceAliases;
    private int mAmount;
    private String mAppID;
    private String mPartnerID;
    private String mPrePayID;
    private String mPackage;
    private String mNonceStr;
    private String mTimeStamp;
    private String mSignType;
    private String mSign;
    private String mCharSet;
    private String mBizContent;
    private int[] mOpenStatuses;
    private int mProductType;
    private String mIccID;
    private String[] mIccIDs;
    /**
     * Starts as a one-element array holding 0 rather than null, so it has a length to parcel even
     * if setDeviceType is never called.
     */
    private int[] mDeviceTypes = new int[]{0};
    /**
     * mSuppliers and mProductIDs are set only through setters and are not written to the Parcel,
     * so a bean rebuilt from a Parcel has them null.
     */
    private String[] mSuppliers;
    private int[] mProductIDs;
    private boolean mSubscription;
    private String mPayEntry;
    private List<String> mProductPropertyList;

    /**
     * Only the type is set, and every array field except mDeviceTypes stays null. The device ID,
     * channel, alias, open-status and ICCID arrays must be set before writeToParcel, which reads
     * their lengths.
     */
    public CloudStorageOrderBean(OrderType orderType) {
        mOrderType = orderType;
    }

    /**
     * @param orderState          订单状态
     * @param payType             支付方式
     * @param totalPrice          总价
     * @param createTime          创建时间
     * @param orderID             订单号
     * @param deviceIDs           deviceID
     * @param channelIDs          channelID
     * @param deviceAliases       设备别名
     * @param productID           产品ID
     * @param isPaid              是否已付款
     * @param isInvoiceRequested  是否已索要发票
     * @param amount              月数
     * @param openStatus          开通状态
     * @param productType         套餐类型(月、年)
     */
    public CloudStorageOrderBean(int orderState, int payType, double totalPrice, long createTime,
                                 String orderID, String[] deviceIDs, int[] channelIDs, String[] deviceAliases,
                                 int productID, String productName, int isPaid, int isInvoiceRequested,
                                 int amount, String appID, String partnerID, String prePayID,
                                 String packageName, String nonceStr, String timeStamp, String signType,
                                 String sign, String charSet, String bizContent, int productType,
                                 int[] openStatus, String iccID, String[] iccIDs,
                                 boolean subscription, String payEntry) {
        // Delegates with a null product property list, so every is...Order check on the result
        // returns false.
        this(orderState, payType, totalPrice, createTime, orderID, deviceIDs, channelIDs, deviceAliases,
                productID, productName, isPaid, isInvoiceRequested, amount, appID, partnerID, prePayID,
                packageName, nonceStr, timeStamp, signType, sign, charSet, bizContent, productType, openStatus,
                iccID, iccIDs, subscription, payEntry, null);
    }


    public CloudStorageOrderBean(int orderState, int payType, double totalPrice, long createTime,
                                 String orderID, String[] deviceIDs, int[] channelIDs, String[] deviceAliases,
                                 int productID, String productName, int isPaid, int isInvoiceRequested,
                                 int amount, String appID, String partnerID, String prePayID,
                                 String packageName, String nonceStr, String timeStamp, String signType,
                                 String sign, String charSet, String bizContent, int productType,
                                 int[] openStatus, String iccID, String[] iccIDs,
                                 boolean subscription) {
        // Delegates with an empty pay entry, which in turn leads to a null product property list.
        this(orderState, payType, totalPrice, createTime, orderID, deviceIDs, channelIDs, deviceAliases,
                productID, productName, isPaid, isInvoiceRequested, amount, appID, partnerID, prePayID,
                packageName, nonceStr, timeStamp, signType, sign, charSet, bizContent, productType, openStatus,
                iccID, iccIDs, subscription, "");
    }

    /**
     * @param orderState          订单状态
     * @param payType             支付方式
     * @param totalPrice          总价
     * @param createTime          创建时间
     * @param orderID             订单号
     * @param deviceIDs           deviceID
     * @param channelIDs          channelID
     * @param deviceAliases       设备别名
     * @param productID           产品ID
     * @param isPaid              是否已付款
     * @param isInvoiceRequested  是否已索要发票
     * @param amount              月数
     * @param openStatus          开通状态
     * @param productType         套餐类型(月、年)
     */
    public CloudStorageOrderBean(int orderState, int payType, double totalPrice, long createTime,
                                 String orderID, String[] deviceIDs, int[] channelIDs, String[] deviceAliases,
                                 int productID, String productName, int isPaid, int isInvoiceRequested,
                                 int amount, String appID, String partnerID, String prePayID,
                                 String packageName, String nonceStr, String timeStamp, String signType,
                                 String sign, String charSet, String bizContent, int productType,
                                 int[] openStatus, String iccID, String[] iccIDs,
                                 boolean subscription, String payEntry, List<String> productPropertyList) {
        // Example: 60 gives OrderPay, 160 gives OrderCancel, and 140 (ORDER_DELETE) falls through
        // to OrderNormal.
        if (orderState == ORDER_STATE_CANCEL) {
            mOrderType = OrderType.OrderCancel;
        } else if (orderState == ORDER_STATE_FINISH) {
            mOrderType = OrderType.OrderFinish;
        } else if (orderState == ORDER_STATE_PAY) {
            mOrderType = OrderType.OrderPay;
        } else {
            mOrderType = OrderType.OrderNormal;
        }
        mPayType = payType;
        mTotalPrice = totalPrice;
        mCreateTime = createTime;
        mOrderID = orderID;
        // Arrays and the list are stored by reference, so later changes by the caller to those
        // objects show through this bean.
        mDeviceIDs = deviceIDs;
        mChannelIDs = channelIDs;
        mDeviceAliases = deviceAliases;
        mProductID = productID;
        mProductName = productName;
        mIsPaid = isPaid;
        mIsInvoiceRequested = isInvoiceRequested;
        mAmount = amount;
        mAppID = appID;
        mPartnerID = partnerID;
        mPrePayID = prePayID;
        mPackage = packageName;
        mNonceStr = nonceStr;
        mTimeStamp = timeStamp;
        mSignType = signType;
        mSign = sign;
        mCharSet = charSet;
        mBizContent = bizContent;
        mProductType = productType;
        mOpenStatuses = openStatus;
        mIccID = iccID;
        mIccIDs = iccIDs;
        mSubscription = subscription;
        mPayEntry = payEntry;
        mProductPropertyList = productPropertyList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getBizContent() {
        return mBizContent;
    }

    public int[] getChannelIDs() {
        return mChannelIDs;
    }

    public String getCharSet() {
        return mCharSet;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Returns the stored alias array itself, or null when none was set.
     */
    public String[] getDeviceAlias() {
        if (mDeviceAliases != null) {
            return mDeviceAliases;
        }
        return null;
    }

    /**
     * Counts devices by the alias array, not the ID array, and gives 0 when no aliases are set.
     */
    public int getDeviceCount() {
        if (mDeviceAliases != null) {
            return mDeviceAliases.length;
        }
        return 0;
    }

    public String[] getDeviceIDs() {
        return mDeviceIDs;
    }

    /**
     * Returns an empty list unless aliases and open statuses are both present and of equal length.
     * Each device gets a flag that is true for any non-zero status. The first device with status 1
     * gets the success tip and the first with status 0 gets the fail tip, so each tip appears at
     * most once. Example: statuses {0,1,1} give the fail tip to device 0 and the success tip to
     * device 1. A status other than 0 or 1 gets neither tip.
     */
    public ArrayList<OrderDetailDeviceBean> getDeviceInfos() {
        ArrayList<OrderDetailDeviceBean> deviceInfos = new ArrayList<>();
        if (mDeviceAliases != null && mOpenStatuses != null && mDeviceAliases.length == mOpenStatuses.length) {
            boolean hasShownSuccessTip = false;
            boolean hasShownFailedTip = false;
            for (int i = 0; i < mDeviceAliases.length; i++) {
                OrderDetailDeviceBean deviceBean = new OrderDetailDeviceBean(mDeviceAliases[i], mOpenStatuses[i] != 0);
                if (!hasShownSuccessTip && mOpenStatuses[i] == 1) {
                    deviceBean.setShowSuccessTip(true);
                    hasShownSuccessTip = true;
                }
                if (!hasShownFailedTip && mOpenStatuses[i] == 0) {
                    deviceBean.setShowFailTip(true);
                    hasShownFailedTip = true;
                }
                deviceInfos.add(deviceBean);
            }
            // Sorting happens after tips are assigned, so tipped entries keep their tips wherever
            // the natural ordering of OrderDetailDeviceBean places them.
            Collections.sort(deviceInfos);
        }
        return deviceInfos;
    }

    public int[] getDeviceType() {
        return mDeviceTypes;
    }

    public String getIccID() {
        return mIccID;
    }

    public String[] getIccIDs() {
        return mIccIDs;
    }

    public int getIsInvoiceRequested() {
        return mIsInvoiceRequested;
    }

    public int getIsPaid() {
        return mIsPaid;
    }

    public String getNonceStr() {
        return mNonceStr;
    }

    /**
     * Null or empty statuses give 0, the same value as OPEN_STATUS_SUCCESS. Otherwise a 0 entry
     * marks a failure and any other entry a success, and once both have been seen the loop stops
     * with OPEN_STATUS_PART_SUCCESS. Example: {1,0} returns 2 at the second entry, {0,0} returns
     * 1, and {1,3} returns 0.
     */
    public int getOpenStatus() {
        if (mOpenStatuses == null || mOpenStatuses.length == 0) {
            return 0;
        }
        boolean hasFailed = false;
        boolean hasSucceeded = false;
        for (int i = 0; i < mOpenStatuses.length; i++) {
            if (mOpenStatuses[i] == 0) {
                hasFailed = true;
            } else {
                hasSucceeded = true;
            }
            if (hasFailed && hasSucceeded) {
                return OPEN_STATUS_PART_SUCCESS;
            }
        }
        if (hasSucceeded) {
            return OPEN_STATUS_SUCCESS;
        } else {
            return OPEN_STATUS_FAIL;
        }
    }

    public int[] getOpenStatuses() {
        return mOpenStatuses;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public OrderType getOrderType() {
        return mOrderType;
    }

    public String getPackage() {
        return mPackage;
    }

    public String getPartnerID() {
        return mPartnerID;
    }

    public String getPayEntry() {
        return mPayEntry;
    }

    public int getPayType() {
        return mPayType;
    }

    public String getPrePayID() {
        return mPrePayID;
    }

    public int getProductID() {
        return mProductID;
    }

    public int[] getProductIDs() {
        return mProductIDs;
    }

    public String getProductName() {
        return mProductName;
    }

    public int getProductType() {
        return mProductType;
    }

    public String getSign() {
        return mSign;
    }

    public String getSignType() {
        return mSignType;
    }

    public boolean getSubscription() {
        return mSubscription;
    }

    public String[] getSuppliers() {
        return mSuppliers;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    /**
     * Each is...Order check returns false when the product property list is null, and otherwise
     * looks for the matching ServiceType value in it.
     */
    public boolean isCloudReminderOrder() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.REMINDER.getValue());
    }

    public boolean isDalraNiaOrder() {
        return mProductPropertyList != null && (
                mProductPropertyList.contains(ServiceType.CLOUD_SPACE.getValue()) ||
                        mProductPropertyList.contains(ServiceType.CLOUD_SPACE_UPGRADE.getValue()));
    }

    public boolean isMonthlySubscriptionOrder() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.MONTHLY.getValue());
    }

    public boolean isSmartCloudStorageOrder() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.INTELLIGENT.getValue());
    }

    /**
     * True when the property list holds either the monthly or the yearly value.
     */
    public boolean isSubscriptionOrder() {
        return isMonthlySubscriptionOrder() || isYearlySubscriptionOrder();
    }

    public boolean isYearlySubscriptionOrder() {
        return mProductPropertyList != null && mProductPropertyList.contains(ServiceType.YEARLY.getValue());
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setChannelIDs(int[] channelIDs) {
        mChannelIDs = channelIDs;
    }

    /**
     * Overwrites only the first alias in place, so the array must already exist with at least one
     * element or the call throws.
     */
    public void setDeviceAlias(String deviceAlias) {
        mDeviceAliases[0] = deviceAlias;
    }

    public void setDeviceAlias(String[] deviceAlias) {
        mDeviceAliases = deviceAlias;
    }

    public void setDeviceIDs(String[] deviceIDs) {
        mDeviceIDs = deviceIDs;
    }

    public void setDeviceType(int[] deviceType) {
        mDeviceTypes = deviceType;
    }

    public void setIccID(String iccID) {
        mIccID = iccID;
    }

    public void setIccIDs(String[] iccIDs) {
        mIccIDs = iccIDs;
    }

    public void setOpenStatuses(int[] openStatus) {
        mOpenStatuses = openStatus;
    }

    public void setOrderType(OrderType orderType) {
        mOrderType = orderType;
    }

    /**
     * Replaces the pay type and the signing and prepay fields together, leaving order, device,
     * product and pay entry fields untouched.
     */
    public void setPayInfo(int payType, String appID, String sign, String timeStamp,
                           String partnerID, String prePayID, String packageName, String nonceStr,
                           String bizContent, String charSet, String signType) {
        mPayType = payType;
        mAppID = appID;
        mSign = sign;
        mTimeStamp = timeStamp;
        mPartnerID = partnerID;
        mPrePayID = prePayID;
        mPackage = packageName;
        mNonceStr = nonceStr;
        mBizContent = bizContent;
        mCharSet = charSet;
        mSignType = signType;
    }

    public void setProductIDs(int[] productIDs) {
        mProductIDs = productIDs;
    }

    public void setProductType(int productType) {
        mProductType = productType;
    }

    public void setSubscription(boolean subscription) {
        mSubscription = subscription;
    }

    public void setSuppliers(String[] suppliers) {
        mSuppliers = suppliers;
    }

    public void setTotalPrice(double totalPrice) {
        mTotalPrice = totalPrice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null order type is written as -1, which the Parcel constructor turns back into null.
        dest.writeInt(mOrderType == null ? -1 : mOrderType.ordinal());
        dest.writeInt(mPayType);
        dest.writeDouble(mTotalPrice);
        dest.writeLong(mCreateTime);
        dest.writeString(mOrderID);
        // Each array is preceded by its length so the reader can allocate one of the right size
        // before filling it. Every array written here must be non-null, since its length is read.
        dest.writeInt(mDeviceIDs.length);
        dest.writeStringArray(mDeviceIDs);
        dest.writeInt(mChannelIDs.length);
        dest.writeIntArray(mChannelIDs);
        dest.writeInt(mDeviceAliases.length);
        dest.writeStringArray(mDeviceAliases);
        dest.writeInt(mDeviceTypes.length);
        dest.writeIntArray(mDeviceTypes);
        dest.writeInt(mOpenStatuses.length);
        dest.writeIntArray(mOpenStatuses);

        dest.writeInt(mProductID);
        dest.writeString(mProductName);
        dest.writeInt(mIsPaid);
        dest.writeInt(mIsInvoiceRequested);

        dest.writeString(mAppID);
        dest.writeString(mPartnerID);
        dest.writeString(mPrePayID);
        dest.writeString(mPackage);
        dest.writeString(mNonceStr);
        dest.writeString(mTimeStamp);
        dest.writeString(mSignType);
        dest.writeString(mSign);
        dest.writeString(mCharSet);
        dest.writeString(mBizContent);

        dest.writeInt(mProductType);
        dest.writeInt(mAmount);
        dest.writeString(mIccID);
        // mIccIDs uses the same length-then-contents form and must likewise be non-null.
        dest.writeInt(mIccIDs.length);
        dest.writeStringArray(mIccIDs);

        // The boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mSubscription ? 1 : 0));
        dest.writeString(mPayEntry);

        // A null list survives the round trip, because createStringArrayList on the reading side
        // returns null for it.
        dest.writeStringList(mProductPropertyList);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the result.
     */
    public CloudStorageOrderBean(Parcel in) {
        int orderType = in.readInt();
        // Any value other than -1 indexes OrderType.values(), so an ordinal outside the enum would
        // throw.
        mOrderType = orderType == -1 ? null : OrderType.values()[orderType];
        mPayType = in.readInt();
        mTotalPrice = in.readDouble();
        mCreateTime = in.readLong();
        mOrderID = in.readString();

        // The array is sized from the length written just before it; readStringArray then fills it
        // and needs that size to match what was written.
        mDeviceIDs = new String[in.readInt()];
        in.readStringArray(mDeviceIDs);

        mChannelIDs = new int[in.readInt()];
        in.readIntArray(mChannelIDs);

        mDeviceAliases = new String[in.readInt()];
        in.readStringArray(mDeviceAliases);

        mDeviceTypes = new int[in.readInt()];
        in.readIntArray(mDeviceTypes);

        mOpenStatuses = new int[in.readInt()];
        in.readIntArray(mOpenStatuses);

        mProductID = in.readInt();
        mProductName = in.readString();
        mIsPaid = in.readInt();
        mIsInvoiceRequested = in.readInt();

        mAppID = in.readString();
        mPartnerID = in.readString();
        mPrePayID = in.readString();
        mPackage = in.readString();
        mNonceStr = in.readString();
        mTimeStamp = in.readString();
        mSignType = in.readString();
        mSign = in.readString();
        mCharSet = in.readString();
        mBizContent = in.readString();

        mProductType = in.readInt();
        mAmount = in.readInt();
        mIccID = in.readString();
        mIccIDs = new String[in.readInt()];
        in.readStringArray(mIccIDs);

        mSubscription = in.readByte() == 1;
        mPayEntry = in.readString();

        // Last field read, so it must stay last to match writeToParcel.
        mProductPropertyList = in.createStringArrayList();
    }


    /**
     * Lets Android rebuild beans from a Parcel through the Parcel constructor and create typed
     * arrays of them.
     */
    public static final Creator<CloudStorageOrderBean> CREATOR = new Creator<CloudStorageOrderBean>() {
        @Override
        public CloudStorageOrderBean createFromParcel(Parcel in) {
            return new CloudStorageOrderBean(in);
        }

        @Override
        public CloudStorageOrderBean[] newArray(int size) {
            return new CloudStorageOrderBean[size];
        }
    };
}

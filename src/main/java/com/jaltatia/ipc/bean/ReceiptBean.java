/*
 * Holds one receipt record as plain mutable state. The kind, invoice type and state are ints meant
 * to take the constants declared below. The remaining fields are text for the title, taxpayer,
 * company, contact, bank and delivery details. Either constructor fills every field at once. Each
 * setter then overwrites one field without checking it, so nothing stops a value outside the
 * constants.
 */
package com.jaltatia.ipc.bean;

public class ReceiptBean {
    /**
     * Kind codes, stored in mKind through the constructors or setKind.
     */
    public final static int RECEIPT_KIND_NORMAL = 1;
    public final static int RECEIPT_KIND_PRO = 2;
    /**
     * Invoice type codes for mInvoiceType. The person and company values reuse the numbers 1 and 2
     * from the kind codes, so the two fields cannot be told apart by value alone.
     */
    public final static int RECEIPT_TYPE_PERSON = 1;
    public final static int RECEIPT_TYPE_COMPANY = 2;
    /**
     * State codes for mState; neither of them equals 0, which the shorter constructor stores.
     */
    public final static int RECEIPT_STATE_NO = 1;
    public final static int RECEIPT_STATE_SEND = 2;
    private int mKind;
    private int mInvoiceType;
    private int mState;
    /**
     * An int identifier, unlike mDeliveryOrderId, which is a String.
     */
    private int mDeliveryId;
    private String mOrderID;
    private String mTitle;
    private String mTaxpayerId;
    private String mCompany;
    private String mAddress;
    private String mPhone;
    private String mBankName;
    private String mBankAccount;
    private String mDeliveryOrderId;
    private String mDeliveryName;

    /**
     * Assigns all fourteen arguments in the order given, and stores the String arguments exactly
     * as passed, including null.
     */
    public ReceiptBean(int kind, int invoiceType, int state, int deliveryId, String orderId,
                       String title, String taxpayerId, String company, String address,
                       String phone, String bankName, String bankAccount, String deliveryOrderId, String deliveryName) {
        mKind = kind;
        mInvoiceType = invoiceType;
        mState = state;
        mDeliveryId = deliveryId;
        mOrderID = orderId;
        mTitle = title;
        mTaxpayerId = taxpayerId;
        mCompany = company;
        mAddress = address;
        mPhone = phone;
        mBankName = bankName;
        mBankAccount = bankAccount;
        mDeliveryOrderId = deliveryOrderId;
        mDeliveryName = deliveryName;
    }

    /**
     * Delegates with state 0, which matches neither RECEIPT_STATE_NO nor RECEIPT_STATE_SEND, and
     * with a null delivery order ID and delivery name; callers set those afterwards through their
     * setters when needed.
     */
    public ReceiptBean(int kind, int invoiceType, int deliveryId, String orderId, String title,
                       String taxpayerId, String company, String address, String phone, String bankName, String bankAccount) {
        this(kind, invoiceType, 0, deliveryId, orderId, title, taxpayerId, company, address, phone, bankName, bankAccount, null, null);
    }

    public int getKind() {
        return mKind;
    }

    public void setKind(int kind) {
        this.mKind = kind;
    }

    public int getInvoiceType() {
        return mInvoiceType;
    }

    /**
     * Stores any int, with no check against the RECEIPT_TYPE constants.
     */
    public void setInvoiceType(int InvoiceType) {
        this.mInvoiceType = InvoiceType;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public int getDeliveryId() {
        return mDeliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.mDeliveryId = deliveryId;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orderID) {
        this.mOrderID = orderID;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTaxpayerId() {
        return mTaxpayerId;
    }

    public void setTaxpayerId(String taxpayerId) {
        this.mTaxpayerId = taxpayerId;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        this.mCompany = company;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String bankName) {
        this.mBankName = bankName;
    }

    public String getBankAccount() {
        return mBankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.mBankAccount = bankAccount;
    }

    public String getDeliveryOrderId() {
        return mDeliveryOrderId;
    }

    public void setDeliveryOrderId(String deliveryOrderId) {
        this.mDeliveryOrderId = deliveryOrderId;
    }

    public String getDeliveryName() {
        return mDeliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.mDeliveryName = deliveryName;
    }
}

/*
 * Groups call records under a date string for an expandable list. The group keeps the full list
 * and a shown list, which holds at most the first five records while collapsed. setExpand switches
 * the shown list between the full list and that five-item view. getChildren and getChildCount
 * report the shown list, while getTotalChildCount reports the full size. The date, both lists and
 * the expand flag go through a Parcel.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.ipc.common.ExpandableGroups;
import com.jaltatia.ipc.common.TreeNodes;

import java.util.ArrayList;
import java.util.List;

public class CallRecordGroupBean implements ExpandableGroups.GroupNode, TreeNodes.Expandable<CallRecordBean>, Parcelable {

    /**
     * The number of records shown while a group is collapsed and has more records than this.
     */
    public static final int DEFAULT_VISIBLE_COUNT = 5;

    private String mDate;

    private boolean mIsExpand;
    private List<CallRecordBean> mItemInfo = new ArrayList<>();
    private List<CallRecordBean> mShowItemInfo = new ArrayList<>();

    /**
     * The caller's list is kept, not copied, and the shown list is a subList view of it or the
     * list itself. mIsExpand starts false, so with seven records getChildCount gives 5 and
     * getTotalChildCount gives 7.
     */
    public CallRecordGroupBean(String mDate, ArrayList<CallRecordBean> mItemInfo) {
        this.mItemInfo = mItemInfo;
        if (this.mItemInfo.size() > DEFAULT_VISIBLE_COUNT) {
            this.mShowItemInfo = mItemInfo.subList(0, DEFAULT_VISIBLE_COUNT);
        } else {
            this.mShowItemInfo = mItemInfo;
        }

        this.mDate = mDate;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * equals and hashCode stay those of Object, so two groups with the same date and records are
     * not equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public int getChildCount() {
        return mShowItemInfo.size();
    }

    public String getDate() {
        return mDate;
    }

    public List<CallRecordBean> getItemInfos() {
        return mItemInfo;
    }

    public List<CallRecordBean> getShowItemInfos() {
        return mShowItemInfo;
    }

    public int getTotalChildCount() {
        return mItemInfo.size();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    /**
     * Expanding shows the full list. Collapsing cuts the view back to the first five records only
     * when there are more than five.
     */
    public void setExpand(boolean mExpand) {
        this.mIsExpand = mExpand;
        if (!mIsExpand && mItemInfo.size() > DEFAULT_VISIBLE_COUNT) {
            mShowItemInfo = mItemInfo.subList(0, DEFAULT_VISIBLE_COUNT);
        } else {
            mShowItemInfo = mItemInfo;
        }
    }

    /**
     * Replaces only the full list. The shown list is not recomputed until setExpand is called.
     */
    public void setItemList(ArrayList<CallRecordBean> mItemInfo) {
        this.mItemInfo = mItemInfo;
    }

    /**
     * Returns the shown list, so a collapsed group reports at most five children.
     */
    @Override
    public List<CallRecordBean> getChildren() {
        return getShowItemInfos();
    }


    public void setShowItemList(ArrayList<CallRecordBean> mShowItemInfo) {
        this.mShowItemInfo = mShowItemInfo;
    }

    @Override
    public String toString() {
        return "CallRecordGroupBean{" +
                "mDate=" + mDate +
                ", mItemInfo.size=" + mItemInfo.size() +
                ", mShowItemInfo.size=" + mShowItemInfo.size() +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two lists are written separately and are read back as separate objects.
        dest.writeString(mDate);
        dest.writeTypedList(mItemInfo);
        dest.writeTypedList(mShowItemInfo);
        dest.writeByte((byte) (mIsExpand ? 1 : 0));
    }

    public static final Creator<CallRecordGroupBean> CREATOR = new Creator<CallRecordGroupBean>() {
        @Override
        public CallRecordGroupBean createFromParcel(Parcel in) {
            return new CallRecordGroupBean(in);
        }

        @Override
        public CallRecordGroupBean[] newArray(int size) {
            return new CallRecordGroupBean[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: date, full list, shown list, expand flag.
     */
    public CallRecordGroupBean(Parcel in) {
        mDate = in.readString();
        setItemList(in.createTypedArrayList(CallRecordBean.CREATOR));
        setShowItemList(in.createTypedArrayList(CallRecordBean.CREATOR));
        mIsExpand = in.readByte() != 0;
    }

}

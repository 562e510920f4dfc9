/*
 * Groups call records under one date string for an expandable, checkable list, keeping the full
 * list and a visible list side by side. The visible list is either the whole list when expanded or
 * its first DEFAULT_VISIBLE_COUNT entries when collapsed, and setExpand rebuilds it. The adapter
 * reads rows through getChildCount and getChildren, which both use the visible list, while
 * getTotalChildCount reports the full size. Parceling writes the date, both lists and the expand
 * flag, and the Parcel constructor reads them back in that order.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean;
import com.jaltatia.uifoundation.list.adapter.BaseExpandableRecyclerViewAdapter;
import com.jaltatia.uifoundation.list.adapter.CheckableExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallRecordGroupBean implements BaseExpandableRecyclerViewAdapter.GroupNode,
        CheckableExpandableRecyclerViewAdapter.CheckableGroupItem<CallRecordBean>, Parcelable {

    public static final Creator<CallRecordGroupBean> CREATOR = new Creator<CallRecordGroupBean>() {
        @Override
        public CallRecordGroupBean createFromParcel(Parcel source) {
            return new CallRecordGroupBean(source);
        }

        @Override
        public CallRecordGroupBean[] newArray(int size) {
            return new CallRecordGroupBean[size];
        }
    };

    public final static int DEFAULT_VISIBLE_COUNT = 5;

    private final String mDate;

    private List<CallRecordBean> mItemInfo = new ArrayList<>();

    private boolean mIsExpand;

    private List<CallRecordBean> mShowItemInfo = new ArrayList<>();

    /**
     * Starts collapsed, since mIsExpand defaults to false: 8 records show the first 5 through a
     * subList view that shares elements with itemInfo, while 3 records show all 3 through the same
     * list object.
     */
    public CallRecordGroupBean(String date, ArrayList<CallRecordBean> itemInfo) {
        mItemInfo = itemInfo;
        if (itemInfo.size() > DEFAULT_VISIBLE_COUNT) {
            mShowItemInfo = itemInfo.subList(0, DEFAULT_VISIBLE_COUNT);
        } else {
            mShowItemInfo = itemInfo;
        }
        mDate = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getChildCount() {
        return mShowItemInfo.size();
    }

    @Override
    public List<CallRecordBean> getChildren() {
        return getShowItemInfos();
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

    public boolean isExpand() {
        return mIsExpand;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    /**
     * Expanding shows every record, and collapsing trims back to the first five: collapsing a
     * group of 8 leaves 5 visible rows, while a group of 4 keeps all 4.
     */
    public void setExpand(boolean expand) {
        mIsExpand = expand;
        if (!mIsExpand) {
            if (mItemInfo.size() > DEFAULT_VISIBLE_COUNT) {
                mShowItemInfo = mItemInfo.subList(0, DEFAULT_VISIBLE_COUNT);
            } else {
                mShowItemInfo = mItemInfo;
            }
        } else {
            mShowItemInfo = mItemInfo;
        }
    }

    /**
     * Only replaces the full list, so the visible list keeps its old contents until setExpand or
     * setShowItemList runs.
     */
    public void setItemList(ArrayList<CallRecordBean> itemList) {
        mItemInfo = itemList;
    }

    /**
     * Replaces the visible list without checking the expand flag or the full list, so callers keep
     * the two consistent.
     */
    public void setShowItemList(ArrayList<CallRecordBean> itemList) {
        mShowItemInfo = itemList;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeTypedList(mItemInfo);
        dest.writeTypedList(mShowItemInfo);
        dest.writeByte((byte) (mIsExpand ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The visible list comes back as
     * its own list rather than a view of the full list.
     */
    public CallRecordGroupBean(Parcel in) {
        this.mDate = in.readString();
        setItemList(in.createTypedArrayList(CallRecordBean.CREATOR));
        setShowItemList(in.createTypedArrayList(CallRecordBean.CREATOR));
        this.mIsExpand = in.readByte() != 0;
    }
}

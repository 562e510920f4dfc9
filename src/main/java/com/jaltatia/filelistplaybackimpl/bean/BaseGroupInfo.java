package com.jaltatia.filelistplaybackimpl.bean;

import java.util.ArrayList;

/**
 * A dated group of list items, the base of
 * the file lists' group infos (cloud-storage events, people captures): the group's date or name
 * and its items.
 */
public class BaseGroupInfo<T> {

    protected String mDate;

    protected ArrayList<T> mItemInfo;

    public BaseGroupInfo(String date, ArrayList<T> itemInfo) {
        mDate = date;
        mItemInfo = itemInfo;
    }

    public String getDate() {
        return mDate;
    }

    public ArrayList<T> getItemInfos() {
        return mItemInfo;
    }
}

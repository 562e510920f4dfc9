/*
 * Holds the cloud-storage download records of one date as an always-expandable list group whose
 * children are all of its records. The group reports whether any record is still downloading by
 * checking its status, and it is parceled as the date followed by the record list.
 */
package com.jaltatia.filelistplaybackimpl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface;

import java.util.ArrayList;

public class CloudStorageRecordGroupInfo extends BaseGroupInfo<CloudStorageEvent> implements Parcelable, ListNodeInterface.GroupNode {

    public static final Creator<CloudStorageRecordGroupInfo> CREATOR = new Creator<CloudStorageRecordGroupInfo>() {
        @Override
        public CloudStorageRecordGroupInfo createFromParcel(Parcel source) {
            return new CloudStorageRecordGroupInfo(source);
        }

        @Override
        public CloudStorageRecordGroupInfo[] newArray(int size) {
            return new CloudStorageRecordGroupInfo[size];
        }
    };

    public CloudStorageRecordGroupInfo(String date, ArrayList<CloudStorageEvent> itemInfo) {
        super(date, itemInfo);
    }

    /** The download list's groups: each record of the date is a child row. */
    @Override
    public int getChildCount() {
        return mItemInfo.size();
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Casts every element to CloudStorageDownloadItem, so the group must hold only those. It stops
     * at the first match and returns false for an empty group.
     */
    public boolean hasItemDownloading(){
        boolean hasDownloading = false;
        for(CloudStorageEvent event : mItemInfo){
            CloudStorageDownloadItem downloadItem = (CloudStorageDownloadItem) event;
            // statuses 5 and 1 count as a download in progress
            if(downloadItem.getStatus() == 5
                    || downloadItem.getStatus() == 1){
                hasDownloading = true;
                break;
            }
        }
        return hasDownloading;
    }

    /**
     * Writes the date and then the list. The Parcel constructor reads them back in that order
     * through CloudStorageEvent.CREATOR.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeTypedList(mItemInfo);
    }

    public CloudStorageRecordGroupInfo(Parcel in) {
        super(in.readString(), in.createTypedArrayList(CloudStorageEvent.CREATOR));
    }
}

/*
 * A four-int scan tour record (an x-coordinate start and end, a start time and an end time) that
 * can be sent through Android Parcels. writeToParcel writes the four ints in field order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.jaltatia.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCScanTour implements Parcelable{
    public int xCoordStart;
    public int xCoordEnd;
    public int startTime;
    public int endTime;

    public IPCScanTour(int xCoordStart, int xCoordEnd, int startTime, int endTime) {
        this.xCoordStart = xCoordStart;
        this.xCoordEnd = xCoordEnd;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "IPCScanTour{" +
                "xCoordStart=" + xCoordStart +
                ", xCoordEnd=" + xCoordEnd +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    public static final Creator<IPCScanTour> CREATOR = new Creator<IPCScanTour>() {
        @Override
        public IPCScanTour createFromParcel(Parcel source) {
            return new IPCScanTour(source);
        }

        @Override
        public IPCScanTour[] newArray(int size) {
            return new IPCScanTour[size];
        }
    };

    /**
     * Returning 0 tells Android that the parcel carries no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor; swapping lines in only
     * one of them would silently swap field values, for example start and end times.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.xCoordStart);
        dest.writeInt(this.xCoordEnd);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
    }

    protected IPCScanTour(Parcel in) {
        this.xCoordStart = in.readInt();
        this.xCoordEnd = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
    }

}
